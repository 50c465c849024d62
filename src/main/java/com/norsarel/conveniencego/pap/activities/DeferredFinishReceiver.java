package com.norsarel.conveniencego.pap.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Local broadcast receiver that opens the receipt screen, or defers it while the activity is in the background
 */

class DeferredFinishReceiver extends BroadcastReceiver {

    final WaitViewFinish activity;

    DeferredFinishReceiver(WaitViewFinish activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.stopListening();

        // In the background, only a pending flag is set, leaving the receipt for the activity to
        // open later.
        if (activity.inForeground) {
            activity.openReceiptScreen();
        } else {
            activity.receiptPending = true;
        }
    }

}
