/*
 * Dialog button handler that closes the dialog, stops the ad timer on the advertisements activity,
 * opens TransactionDetails and finishes the advertisements activity.
 */
package com.norsarel.conveniencego.pap.activities;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Listener for transaction details dialog
 */

class TransactionDetailsDialogListener implements DialogInterface.OnClickListener {

    final AdvertisementsReceiver advertisementsReceiver;

    TransactionDetailsDialogListener(AdvertisementsReceiver advertisementsReceiver) {
        this.advertisementsReceiver = advertisementsReceiver;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        // The timer is cancelled before leaving, so it does not keep running once the screen moves
        // to TransactionDetails.
        advertisementsReceiver.advertisements.cancelAdTimer();
        advertisementsReceiver.advertisements.startActivity(new Intent(advertisementsReceiver.advertisements, TransactionDetails.class));
        advertisementsReceiver.advertisements.finish();

    }

}
