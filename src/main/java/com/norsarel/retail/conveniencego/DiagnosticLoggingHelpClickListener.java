/*
 * Shows the explanation of the diagnostic logging toggle in the demo settings screen's shared help
 * text, replacing any help shown before.
 */
package com.norsarel.retail.conveniencego;

import android.view.View;

class DiagnosticLoggingHelpClickListener implements View.OnClickListener {
    final DemoSettingsActivity activity;

    DiagnosticLoggingHelpClickListener(DemoSettingsActivity parent) {
        activity = parent;
    } // End constructor

    @Override
    public void onClick(View v) {
        activity.helpTextView.setText("This is a flag to register that diagnostic logging should happen.");
    } // End method onClick
}
