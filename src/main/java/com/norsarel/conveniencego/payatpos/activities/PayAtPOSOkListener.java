/*
 * OK handler for the no-network dialog: cancels the dialog and finishes PayAtPOSActivity, so no
 * load is attempted.
 */
package com.norsarel.conveniencego.payatpos.activities;

import android.content.DialogInterface;

class PayAtPOSOkListener implements DialogInterface.OnClickListener {
    final PayAtPOSActivity activity;

    PayAtPOSOkListener(PayAtPOSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
        activity.finish();
    }
}
