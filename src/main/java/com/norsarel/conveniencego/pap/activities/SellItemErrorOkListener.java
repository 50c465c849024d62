/*
 * OK-button handler for the sell item error dialog shown by SellItemResponseReceiver; it only
 * cancels the dialog.
 */
package com.norsarel.conveniencego.pap.activities;

import android.content.DialogInterface;

/**
 * Listener for sell item error dialog
 */

class SellItemErrorOkListener implements DialogInterface.OnClickListener {

    final SellItemResponseReceiver sellItemResponseReceiver;

    SellItemErrorOkListener(SellItemResponseReceiver sellItemResponseReceiver) {
        this.sellItemResponseReceiver = sellItemResponseReceiver;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }

}
