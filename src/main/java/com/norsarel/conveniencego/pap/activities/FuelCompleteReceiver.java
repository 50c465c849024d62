/*
 * Runs when the fueling sequence completes. It starts the receipt-view timer, stops the fueling
 * timer and reports the timer from background authorization to fuel complete. It then stops
 * listening for this receiver and asks WaitViewFinish to send the finalize transaction request.
 */
package com.norsarel.conveniencego.pap.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norsarel.conveniencego.analytics.TimerName;

/**
 * Local broadcast receiver that is called when fueling sequence is complete
 */

class FuelCompleteReceiver extends BroadcastReceiver {

    final WaitViewFinish activity;

    FuelCompleteReceiver(WaitViewFinish activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.statsTracker.startTimer(TimerName.FUELING_COMPLETE_RECEIPT_VIEW, Long.valueOf(System.currentTimeMillis()));
        activity.statsTracker.stopTimer(TimerName.FUELING_TIME, System.currentTimeMillis());

        activity.statsTracker.reportTimer(TimerName.BACKGROUND_AUTH_COMPLETE_FUEL_COMPLETE);

        activity.stopListeningFor("fuel receiver", activity.fuelingCompleteReceiver);
        activity.sendFinalizeTransaction();
    }

}
