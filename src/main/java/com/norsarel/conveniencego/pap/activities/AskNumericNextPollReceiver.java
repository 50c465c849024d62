/*
 * On any broadcast it receives, closes the AskNumeric screen. It then sends a please-wait
 * broadcast through the application context and a next-poll broadcast through the activity.
 */
package com.norsarel.conveniencego.pap.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norsarel.conveniencego.util.Logger;

class AskNumericNextPollReceiver extends BroadcastReceiver {
    final AskNumeric activity;

    AskNumericNextPollReceiver(AskNumeric askNumeric) {
        activity = askNumeric;
    }

    @Override
    public void onReceive(Context context, Intent poll) {
        Logger.getInstance().info(this.activity.logTag, "PLEASE_WAIT_MSG");

        this.activity.finish();
        this.activity.getApplication().sendBroadcast(new Intent("Please wait message"));
        // Receivers match on this exact action string; the intent carries no extras.
        Intent next = new Intent("Next Poll");
        this.activity.sendBroadcast(next);
    }
}
