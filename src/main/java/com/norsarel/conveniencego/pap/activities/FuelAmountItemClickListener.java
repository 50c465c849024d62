/*
 * Item click handler for the fuel amount list dialog built by FuelAmountListClickListener. The
 * tapped position is stored as the session fuel amount, its label is shown in the owning
 * listener's text view, and the dialog is closed.
 */
package com.norsarel.conveniencego.pap.activities;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.norsarel.conveniencego.session.SessionManager;

/**
 * Listener for verifypump fuel amount item click
 */

class FuelAmountItemClickListener implements AdapterView.OnItemClickListener {

    final FuelAmountListClickListener fuelAmountListClickListener;
    final String[] labelsList;
    final AlertDialog dialog;

    FuelAmountItemClickListener(FuelAmountListClickListener fuelAmountListClickListener, String[] labelsList, AlertDialog dialog) {
        this.fuelAmountListClickListener = fuelAmountListClickListener;
        this.labelsList = labelsList;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final SessionManager dsm = SessionManager.getInstance();

        // The list position itself is stored, so tapping the third row saves 2 and shows
        // labelsList[2].
        dsm.setFuelAmount(position);
        fuelAmountListClickListener.fuelAmountTextView.setText(labelsList[position]);
        dialog.cancel();
    }

}
