/*
 * Positive-button handler for the fuel amount picker. It copies the picker's index into the pump's
 * selectedFuelIndex, saves it to the session and shows the matching label. FuelAmountClickListener
 * reads the same selectedFuelIndex as the picker's starting value the next time it opens.
 */
package com.norsarel.conveniencego.pap.activities;

import android.content.DialogInterface;
import android.widget.NumberPicker;

import com.norsarel.conveniencego.session.SessionManager;

/**
 * Listener for verifypump fuel amount set
 */

class FuelAmountSetListener implements DialogInterface.OnClickListener {

    final FuelAmountClickListener fuelAmountClickListener;
    final NumberPicker numberPicker;

    FuelAmountSetListener(FuelAmountClickListener fuelAmountClickListener, NumberPicker numberPicker) {
        this.fuelAmountClickListener = fuelAmountClickListener;
        this.numberPicker = numberPicker;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        final SessionManager dsm = SessionManager.getInstance();

        fuelAmountClickListener.pump.selectedFuelIndex = numberPicker.getValue();
        if (fuelAmountClickListener.pump.selectedFuelIndex != -1) {
            dsm.setFuelAmount(fuelAmountClickListener.pump.selectedFuelIndex);
        }

        // The label is looked up by the same index, so index 1 shows labels[1].
        String fuelAmountText = fuelAmountClickListener.labels[fuelAmountClickListener.pump.selectedFuelIndex];
        fuelAmountClickListener.fuelAmountTextView.setText(fuelAmountText);

        dialog.cancel();
    }

}
