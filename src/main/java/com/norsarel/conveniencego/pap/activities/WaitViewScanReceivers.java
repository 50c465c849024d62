/*
 * Maps names to the WaitViewScan broadcast receivers for toasts, downloads, failures and finished
 * files. The receiver fields are read at construction, so a field that is still null then is
 * stored as null.
 */
package com.norsarel.conveniencego.pap.activities;

import android.content.BroadcastReceiver;

import java.util.HashMap;

/**
 * Local broadcast receivers for WaitViewScan activity
 */

class WaitViewScanReceivers extends HashMap<String, BroadcastReceiver> {

    final WaitViewScan activity;

    WaitViewScanReceivers(WaitViewScan activity) {
        super();
        this.activity = activity;
        put("toastMessage", activity.toastReceiver);
        put("locationReceiver", activity.downloadReceiver);
        put("failReceiver", activity.failureReceiver);
        put("doneFiles", activity.doneReceiver);
    }

}
