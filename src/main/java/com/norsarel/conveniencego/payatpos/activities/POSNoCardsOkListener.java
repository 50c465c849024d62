/*
 * OK handler for the no-cards dialog: cancels the dialog and finishes POSActivity, so no barcode
 * screen remains open.
 */
package com.norsarel.conveniencego.payatpos.activities;

import android.content.DialogInterface;

class POSNoCardsOkListener implements DialogInterface.OnClickListener {
    final POSActivity activity;

    POSNoCardsOkListener(POSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
        activity.finish();
    }
}
