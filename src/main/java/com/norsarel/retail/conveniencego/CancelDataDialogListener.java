/*
 * No-button handler for the reset-data prompt: it cancels the dialog, which fires any cancel
 * listener, and leaves the data as it was.
 */
package com.norsarel.retail.conveniencego;

import android.content.DialogInterface;

class CancelDataDialogListener implements DialogInterface.OnClickListener {
    final ResetDataClickListener owner;

    CancelDataDialogListener(ResetDataClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
