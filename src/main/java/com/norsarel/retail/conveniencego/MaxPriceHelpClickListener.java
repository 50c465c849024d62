/*
 * Writes the help for the max price field into the demo settings screen's shared help text view
 * when its label is clicked.
 */
package com.norsarel.retail.conveniencego;

import android.view.View;

class MaxPriceHelpClickListener implements View.OnClickListener {
    final DemoSettingsActivity activity;

    MaxPriceHelpClickListener(DemoSettingsActivity parent) {
        activity = parent;
    } // End constructor

    @Override
    public void onClick(View v) {
        activity.helpTextView.setText("This is the max price that will be allowed to be sold.");
    } // End method onClick
}
