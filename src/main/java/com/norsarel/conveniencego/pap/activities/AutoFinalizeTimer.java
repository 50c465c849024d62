package com.norsarel.conveniencego.pap.activities;

import android.content.Intent;
import android.os.CountDownTimer;

import com.norsarel.conveniencego.util.Logger;
import com.norsarel.conveniencego.session.SessionManager;

/**
 * When the timer finishes and the cart has a token, the advertisements
 * screen is opened and this activity is closed. Ticks are ignored.
 */
class AutoFinalizeTimer extends CountDownTimer {

	final TransactionDetails transactionDetails;

	AutoFinalizeTimer(TransactionDetails transactionDetails, 
					  long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.transactionDetails = transactionDetails;
	}

	@Override
	public void onFinish() {
		// A null or empty cart token means nothing is finalized. The screen stays open and only a
		// log line is written.
		if (SessionManager.getInstance().getCartState().getToken() != null 
				&& SessionManager.getInstance().getCartState().getToken().length() != 0) {
			// Really close this activity now
			Intent intent = new Intent(transactionDetails, Advertisements.class);
			intent.putExtra("callerActivity", TransactionDetails.class.getName());
			transactionDetails.startActivity(intent);
			// The idle timer is stopped and cleared before finishing, so it cannot fire for the
			// closed screen.
			transactionDetails.idleTimer.cancel();
			transactionDetails.idleTimer = null;
			transactionDetails.finish();
		} else {
			Logger.getInstance().info(transactionDetails.logTag, "onFinish(): Nothing to do");
		}
	}

	/**
	 * Ticks carry no work; only the end of the countdown acts.
	 */
	@Override
	public void onTick(long millisUntilFinished) {					
	}		
}
