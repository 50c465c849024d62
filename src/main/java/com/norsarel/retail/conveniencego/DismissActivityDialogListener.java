/*
 * Closes its dialog with dismiss, which, unlike cancel, does not fire a cancel listener; the
 * activity is only held.
 */
package com.norsarel.retail.conveniencego;

import android.content.DialogInterface;

class DismissActivityDialogListener implements DialogInterface.OnClickListener {
    final CongoAppActivity activity;

    DismissActivityDialogListener(CongoAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
