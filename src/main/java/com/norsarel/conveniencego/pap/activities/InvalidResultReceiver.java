/*
 * Handles an invalid result broadcast. It stops the activity's listeners, starts CongoPAPActivity
 * with the finished, error-dialog and "invalid result" extras, and finishes WaitViewFinish.
 */
package com.norsarel.conveniencego.pap.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Local invalid result received
 */

class InvalidResultReceiver extends BroadcastReceiver {

    final WaitViewFinish activity;

    InvalidResultReceiver(WaitViewFinish activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.stopListening();
        Intent finishIntent = new Intent(activity, CongoPAPActivity.class);
        Bundle bundle = intent.getExtras();

        // The incoming extras are copied only when isError is present and true. A missing bundle,
        // an absent key or a false value leaves only the three fixed extras.
        if (bundle != null) {
            if (bundle.get("isError") != null) {
                if (bundle.getBoolean("isError")) {
                    finishIntent.putExtras(bundle);
                }
            }
        }

        // These extras are put after putExtras, so they replace any keys of the same name that
        // came from the incoming bundle.
        finishIntent.putExtra("finished", true);
        finishIntent.putExtra("dialogType", "error");
        finishIntent.putExtra("messageType", "invalid result");
        activity.startActivity(finishIntent);
        activity.finish();
    }

}
