/*
 * Negative-button handler for the fuel amount picker dialog that FuelAmountClickListener builds;
 * it only cancels the dialog, leaving the pump's selected fuel index and the session unchanged.
 */
package com.norsarel.conveniencego.pap.activities;

import android.content.DialogInterface;

/**
 * Listener for verifypump fuel amount cancel
 */

class FuelAmountCancelListener implements DialogInterface.OnClickListener {

    final FuelAmountClickListener fuelAmountClickListener;

    FuelAmountCancelListener(FuelAmountClickListener fuelAmountClickListener) {
        this.fuelAmountClickListener = fuelAmountClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }

}
