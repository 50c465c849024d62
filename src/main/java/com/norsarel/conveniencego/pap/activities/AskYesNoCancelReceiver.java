/*
 * On any broadcast it receives, closes the AskYesNo screen and sends a please-wait broadcast. It
 * then detaches the cancel receiver and requests the next poll.
 */
package com.norsarel.conveniencego.pap.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norsarel.conveniencego.util.Logger;

class AskYesNoCancelReceiver extends BroadcastReceiver {
    final AskYesNo activity;

    AskYesNoCancelReceiver(AskYesNo askYesNo) {
        activity = askYesNo;
    }

    @Override
    public void onReceive(Context context, Intent poll) {
        Logger.getInstance().info(this.activity.TAG, "PLEASE_WAIT_MSG");

        this.activity.finish();
        this.activity.getApplication().sendBroadcast(new Intent("Please wait message"));
        // Unlike AskNumericNextPollReceiver, this step also passes the cancel receiver to
        // stopListeningFor.
        this.activity.stopListeningFor("cancelQuestion", this.activity.cancelReceiver);
        Intent next = new Intent("Next Poll");
        this.activity.sendBroadcast(next);
    }
}
