/*
 * Puts the help for the duration field into the demo settings screen's shared help text view when
 * the duration label is clicked.
 */
package com.norsarel.retail.conveniencego;

import android.view.View;

class DurationHelpClickListener implements View.OnClickListener {
    final DemoSettingsActivity activity;

    DurationHelpClickListener(DemoSettingsActivity parent) {
        activity = parent;
    } // End constructor

    @Override
    public void onClick(View v) {
        activity.helpTextView.setText("Duration is in seconds for the max $price listed above.");
    } // End method onClick
}
