/*
 * Shows the fuel amount choices as a checked-item list dialog when clicked. The labels come from
 * the fuel_amounts_labels string array. A tap on an item is handled by
 * FuelAmountItemClickListener, which receives this listener, the label array and the created
 * dialog so that it can update the text view and close the dialog.
 */
package com.norsarel.conveniencego.pap.activities;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norsarel.conveniencego.ArrayIds;

/**
 * Listener for verifypump fuel amount list click
 */

class FuelAmountListClickListener implements View.OnClickListener {

    final VerifyPump pump;
    final TextView fuelAmountTextView;

    FuelAmountListClickListener(VerifyPump pump, TextView fuelAmountTextView) {
        this.pump = pump;
        this.fuelAmountTextView = fuelAmountTextView;
    }

    @Override
    public void onClick(View view) {
        ListView dialogListView = new ListView(pump);

        String[] labelsList = pump.getResources().getStringArray(ArrayIds.fuel_amounts_labels);
        dialogListView.setAdapter(new ArrayAdapter<>(pump,
                android.R.layout.simple_list_item_checked, labelsList));

        AlertDialog.Builder fuelAmountBuilder = new AlertDialog.Builder(pump);
        fuelAmountBuilder.setView(dialogListView);
        AlertDialog dialog = fuelAmountBuilder.create();

        dialog.show();

        // The item listener is attached only once the dialog exists, because it closes that dialog
        // when a row is tapped.
        dialogListView.setOnItemClickListener(new FuelAmountItemClickListener(this, labelsList, dialog));
    }

}
