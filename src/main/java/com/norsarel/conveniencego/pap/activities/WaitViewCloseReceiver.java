/*
 * On broadcast, asks WaitViewFinish to send the finalize transaction request; unlike
 * FuelCompleteReceiver, it stops no timers and unregisters nothing.
 */
package com.norsarel.conveniencego.pap.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Local broadcast receiver that triggers the finalize transaction request
 */

class WaitViewCloseReceiver extends BroadcastReceiver {

    final WaitViewFinish activity;

    WaitViewCloseReceiver(WaitViewFinish activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.sendFinalizeTransaction();
    }

}
