/*
 * Shows the "ToastMessage" string from the broadcast extras as a long toast.
 */
package com.norsarel.conveniencego.pap.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * Local broadcast receiver that is called to generate toast messages
 */

class ToastReceiver extends BroadcastReceiver {

    final WaitViewScan activity;

    ToastReceiver(WaitViewScan activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The broadcast must carry extras; getExtras returns null otherwise and this line throws.
        // A missing key gives a null text.
        CharSequence toastText = intent.getExtras().getString("ToastMessage");
        Toast toast = Toast.makeText(context, toastText, Toast.LENGTH_LONG);
        toast.show();
    }

}
