/*
 * Maps names to the WaitViewFinish broadcast receivers, filled in the constructor from the
 * activity's fields. The fields are read only while the map is built, so each receiver must
 * already be set then; a field that is still null is stored as a null entry.
 */
package com.norsarel.conveniencego.pap.activities;

import android.content.BroadcastReceiver;

import java.util.HashMap;

/**
 * Local broadcast receivers for WaitViewFinish activity
 */

class WaitViewFinishReceivers extends HashMap<String, BroadcastReceiver> {

    final WaitViewFinish activity;

    WaitViewFinishReceivers(WaitViewFinish activity) {
        super();
        this.activity = activity;
        put("fuelReceiver", activity.fuelingCompleteReceiver);
        put("sellItemRespond", activity.sellItemReceiver);
        put("finishReceiver", activity.transactionReceiver);
        put("failReceiver", activity.failureReceiver);
        put("showReceipt", activity.showReceiptReceiver);
        put("sendFinalize", activity.finalizeReceiver);
    }

}
