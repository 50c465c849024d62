/*
 * OK-button handler for the sell item dialog shown when a response arrives without extras; it only
 * cancels the dialog.
 */
package com.norsarel.conveniencego.pap.activities;

import android.content.DialogInterface;

/**
 * Listener for sell item unknown error dialog
 */

class SellItemUnknownErrorOkListener implements DialogInterface.OnClickListener {

    final SellItemResponseReceiver sellItemResponseReceiver;

    SellItemUnknownErrorOkListener(SellItemResponseReceiver sellItemResponseReceiver) {
        this.sellItemResponseReceiver = sellItemResponseReceiver;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }

}
