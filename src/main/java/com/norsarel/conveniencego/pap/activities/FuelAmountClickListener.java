/*
 * Opens a dialog with a NumberPicker over the fuel amount options when its view is clicked. The
 * picker works on indexes into values but shows labels, and it starts at the pump's
 * selectedFuelIndex. The Set button hands the picker to FuelAmountSetListener, which writes the
 * choice back, and Cancel only closes the dialog.
 */
package com.norsarel.conveniencego.pap.activities;

import android.app.AlertDialog;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.norsarel.conveniencego.ResourceStrings;

/**
 * Listener for verifypump fuel amount click
 */

class FuelAmountClickListener implements View.OnClickListener {

    final VerifyPump pump;
    final String[] values;
    final String[] labels;
    final TextView fuelAmountTextView;

    FuelAmountClickListener(VerifyPump pump, String[] values, String[] labels, TextView fuelAmountTextView) {
        this.pump = pump;
        this.values = values;
        this.labels = labels;
        this.fuelAmountTextView = fuelAmountTextView;
    }

    @Override
    public void onClick(View view) {
        NumberPicker numberPicker = new NumberPicker(pump);
        numberPicker.setMinValue(0);
        // The range is 0 to values.length - 1, so labels must supply a label for every index; with
        // three values the picker offers indexes 0, 1 and 2.
        numberPicker.setMaxValue(values.length - 1);
        numberPicker.setDisplayedValues(labels);
        //set default value
        numberPicker.setValue(pump.selectedFuelIndex);

        AlertDialog.Builder builder1 = new AlertDialog.Builder(pump);
        builder1.setView(numberPicker);
        builder1.setTitle(pump.getString(ResourceStrings.congo_set_fuel_amount));
        builder1.setPositiveButton(pump.getString(ResourceStrings.congo_verifypump_set),
                new FuelAmountSetListener(this, numberPicker));
        builder1.setNegativeButton(pump.getString(ResourceStrings.congo_verifypump_cancel),
                new FuelAmountCancelListener(this));

        AlertDialog dialog = builder1.create();
        dialog.show();
    }

}
