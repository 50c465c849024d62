/*
 * Map from label to broadcast receiver, prefilled with the AskNumeric screen's failure and
 * cancel-question receivers.
 */
package com.norsarel.conveniencego.pap.activities;

import android.content.BroadcastReceiver;

import java.util.HashMap;

@SuppressWarnings("serial")
class AskNumericReceivers extends HashMap<String, BroadcastReceiver> {
    final AskNumeric activity;

    AskNumericReceivers(AskNumeric askNumeric) {
        activity = askNumeric;
        // The fields are read at construction, so a field that is still null is stored as a null
        // value.
        put("Fail receiver", this.activity.askNumericFailureReceiver);
        put("Cancel question", this.activity.cancelQuestionReceiver);
    }
}
