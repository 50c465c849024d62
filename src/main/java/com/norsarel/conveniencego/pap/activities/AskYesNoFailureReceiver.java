/*
 * On any broadcast it receives, logs a verbose failure note and closes the AskYesNo screen. The
 * intent's contents are ignored and no answer is sent.
 */
package com.norsarel.conveniencego.pap.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norsarel.conveniencego.util.Logger;

class AskYesNoFailureReceiver extends BroadcastReceiver {
    final AskYesNo activity;

    AskYesNoFailureReceiver(AskYesNo askYesNo) {
        activity = askYesNo;
    }

    @Override
    public void onReceive(Context context, Intent failure) {

        Logger.getInstance().verbose(this.activity.TAG, "Failure...");

        this.activity.finish();
    }
}
