/*
 * When the fueling status flag label is clicked, writes its explanation into the shared help text
 * view of the demo settings screen, replacing earlier help.
 */
package com.norsarel.retail.conveniencego;

import android.view.View;

class FlagHelpClickListener implements View.OnClickListener {
    final DemoSettingsActivity activity;

    FlagHelpClickListener(DemoSettingsActivity parent) {
        activity = parent;
    } // End constructor

    @Override
    public void onClick(View v) {
        activity.helpTextView.setText("This is a flag to update the fueling status with the timing.");
    } // End method onClick
} // End of class FlagHelpClickListener
