/*
 * Map from label to receiver, prefilled with the AskYesNo screen's failure and cancel receivers as
 * they stand at construction.
 */
package com.norsarel.conveniencego.pap.activities;

import android.content.BroadcastReceiver;

import java.util.HashMap;

@SuppressWarnings("serial")
class AskYesNoReceivers extends HashMap<String, BroadcastReceiver> {
    final AskYesNo activity;

    AskYesNoReceivers(AskYesNo askYesNo) {
        activity = askYesNo;

        put("Fail receiver", this.activity.failureReceiver);
        put("Cancel question", this.activity.cancelReceiver);
    }
}
