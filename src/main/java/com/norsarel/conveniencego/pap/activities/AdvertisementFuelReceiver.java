/*
 * Handles the fueling-complete broadcast on the ads screen. It stops the ad rotation and records
 * analytics timers. It then routes to TransactionDetails when the session has line items or is
 * modified, and to WaitViewFinish otherwise. In both branches the ads activity finishes.
 */
package com.norsarel.conveniencego.pap.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import com.norsarel.conveniencego.analytics.TimerName;
import com.norsarel.conveniencego.session.SessionManager;
import com.norsarel.conveniencego.util.Logger;

/**
 * BrodcastReceiver for handling fueling complete events
 */
class AdvertisementFuelReceiver extends BroadcastReceiver {

  final Advertisements activity;

  AdvertisementFuelReceiver(final Advertisements adActivity) {
    this.activity = adActivity;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    Logger.getInstance().info(activity.logTag2);

    final SessionManager sessionManager = SessionManager.getInstance();

    activity.cancelAdTimer();
    activity.adHandler.removeCallbacks(activity.advanceAdRunnable);
    // The receipt-view timer starts at the same point where the fueling timer stops.
    activity.statsTracker.startTimer(TimerName.FUELING_COMPLETE_RECEIPT_VIEW, System.currentTimeMillis());
    activity.statsTracker.stopTimer(TimerName.FUELING_TIME, System.currentTimeMillis());
    activity.statsTracker.markTimer(TimerName.BACKGROUND_AUTH_COMPLETE_FUEL_COMPLETE);

    if ((sessionManager.getLineItemCount() > 0) || sessionManager.isModified()) {

      // A one-second vibration signals that fueling is done before the details screen opens.
      final Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
      vibrator.vibrate(1000);

      Logger.getInstance().verbose(activity.logTag2, "fuelReceiver - going to Transaction Details Sale items...");
      // AutoFinalizeTimeout is read from the session headers as seconds; a missing or non-numeric
      // header makes parseLong throw.
      final long timeout = Long.parseLong(sessionManager.getHeaders().get("AutoFinalizeTimeout"));
      // The deadline is the end time plus the timeout in ms, less a 10 second margin. For example,
      // a timeout of 60 gives 50*1000 + endTime, while a timeout of 8 keeps all 8 seconds because
      // values of 10 or less are not reduced.
      sessionManager.setTimeoutMillis((timeout > 10 ? timeout - 10 : timeout) * 1000 + sessionManager.getEndTime());

      final Intent details = new Intent(activity, TransactionDetails.class);
      details.putExtra("fueling complete", true);
      activity.startActivity(details);
      activity.finish();
    } else {
      Logger.getInstance().info(activity.logTag2, "fuelReceiver - going to Wait and Finish...");
      final Intent waitFinish = new Intent(activity, WaitViewFinish.class);
      activity.startActivity(waitFinish);
      activity.cancelAdTimer();
      activity.finish();
    }
    Logger.getInstance().verbose(activity.logTag2);
  }
}
