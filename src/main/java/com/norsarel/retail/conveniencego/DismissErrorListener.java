/*
 * Closes the registration error dialog with dismiss when its OK button is pressed; no other state
 * changes.
 */
package com.norsarel.retail.conveniencego;

import android.content.DialogInterface;

class DismissErrorListener
        implements DialogInterface.OnClickListener {
    final ErrorDialogRunnable owner;

    DismissErrorListener(ErrorDialogRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
