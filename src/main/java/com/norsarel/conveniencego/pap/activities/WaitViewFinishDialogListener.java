/*
 * Button handler for WaitViewFinish's generic dialog; it only cancels the dialog.
 */
package com.norsarel.conveniencego.pap.activities;

import android.content.DialogInterface;

/**
 * Listener for WaitViewFinish generic dialog
 */

class WaitViewFinishDialogListener implements DialogInterface.OnClickListener {

    final WaitViewFinish activity;

    WaitViewFinishDialogListener(WaitViewFinish activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }

}
