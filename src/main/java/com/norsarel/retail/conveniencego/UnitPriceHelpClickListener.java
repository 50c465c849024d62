package com.norsarel.retail.conveniencego;

import android.view.View;

class UnitPriceHelpClickListener implements View.OnClickListener {
    final DemoSettingsActivity activity;

    UnitPriceHelpClickListener(DemoSettingsActivity parent) {
        activity = parent;
    } // End constructor

    @Override
    public void onClick(View v) {
        // Shown when the unit price label is tapped, replacing the current help text.
        activity.helpTextView.setText("Price / gallon");
    } // End method onClick
} // End of class UnitPriceHelpClickListener
