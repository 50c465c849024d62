/*
 * Shows a countdown in a TextView and, when it runs out, ends the basket's hold on items. Each
 * tick rewrites the view with the localized expiry prefix and the remaining minutes and seconds.
 * At the end it records an auto-finalize analytics event, replaces the text with the expired
 * message, and clears the session's wash codes and line items. Ticks read strings through the
 * given context, while the finish reads them through the session's application context.
 */
package com.norsarel.conveniencego.timer;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.norsarel.conveniencego.ResourceStrings;
import com.norsarel.conveniencego.util.Logger;
import com.norsarel.conveniencego.session.SessionManager;
import com.norsarel.conveniencego.analytics.AnalyticsTracker;
import com.norsarel.conveniencego.analytics.EventAction;
import com.norsarel.conveniencego.analytics.EventCategory;

/**
 * A count-down timer that can be used to signify how much time remains before
 * items expire in a shopping basket. It has an onFinish hook that is meant to
 * handle the end of the countdown and to trigger an automatic removal of items.
 */
public class ExpiryTimer extends CountDownTimer {

	private static final String TAG = ExpiryTimer.class.getName();
	private SessionManager session;
	private TextView timerView;
	private Context context;
	private AnalyticsTracker analytics;

	private Logger logger = Logger.getInstance();

	public ExpiryTimer(SessionManager session, Context context,
			AnalyticsTracker analytics, TextView timerView,
			long millisInFuture, int countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.session = session;
		this.context = context;
		this.analytics = analytics;
		this.timerView = timerView;
	}

	/**
	 * When the countdown finishes a hook is called that handles any
	 * post-timer tasks.
	 */
	@Override
	public void onFinish() {
		analytics.sendEvent(EventCategory.TRANSACTION, EventAction.TRANSACTION_AUTO_FINALIZED, "Timeout autofinalize", 0L);
		timerView.setText("");
		timerView.setText(session.getAppContext().getResources().getString(ResourceStrings.congo_items_have_expired));
		
		// Clearing happens after the view update, so the expired message is already shown even if
		// these session calls throw.
		session.clearWashCodes();
		session.resetLineItems();
	}

	/**
	 * If the timer is running every tick will update the expire time in the
	 * TextView. Seconds below 10 are zero padded to ensure the time appears
	 * correctly.
	 */
	@Override
	public void onTick(long millisUntilFinished) {
		// The cast applies to millisUntilFinished before dividing. For 125000 ms, minutes is 2 and
		// seconds is (125000 - 120000) / 1000 = 5, which the branch below shows as 2:05.
		int minutes = (int) millisUntilFinished / (60 * 1000);
		int seconds = (int) (millisUntilFinished - (minutes * 60 * 1000)) / 1000;

		String currentTime = "";
		if (seconds >= 10) {
			currentTime = context.getResources().getString(ResourceStrings.congo_items_will_expire_in) + " " + minutes + ":" + seconds;
		} else {
			currentTime = context.getResources().getString(ResourceStrings.congo_items_will_expire_in) + " " + minutes + ":0" + seconds;
		}
		logger.info(TAG, currentTime);
		timerView.setText("");
		timerView.setText(currentTime);
	}

}
