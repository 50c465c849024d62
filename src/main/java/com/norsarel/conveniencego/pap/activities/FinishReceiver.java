package com.norsarel.conveniencego.pap.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Local broadcast receiver that finishes the WaitViewFinish activity
 */

class FinishReceiver extends BroadcastReceiver {

    final WaitViewFinish activity;

    FinishReceiver(WaitViewFinish activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // stopListeningFor runs before finish, while the activity is still alive.
        activity.stopListeningFor("finish receiver", activity.transactionReceiver);
        activity.finish();
    }

}
