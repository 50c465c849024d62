/*
 * Shows a confirmation dialog when the demo settings control is clicked, built against the
 * fragment's current activity. The Yes button gets the fragment's navigate listener for
 * DemoSettingsActivity with the value 4. The No button gets the fragment's shared dismiss
 * listener. A fresh dialog is built on every click.
 */
package com.norsarel.retail.conveniencego;

import android.app.AlertDialog;
import android.view.View;

class DemoSettingsClickListener implements View.OnClickListener {
    final CongoPreferencesActivity.CongoPreferencesFragment fragment;

    DemoSettingsClickListener(CongoPreferencesActivity.CongoPreferencesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
        builder.setTitle("Demo Settings Confirmation")
                .setMessage(R.string.demoSettingsConfirmMessage)
                .setPositiveButton(android.R.string.yes, CongoPreferencesActivity.CongoPreferencesFragment.createNavigateListener(fragment.getActivity(), DemoSettingsActivity.class, 4))
                .setNegativeButton(android.R.string.no, CongoPreferencesActivity.CongoPreferencesFragment.createDismissListener())
                .setIcon(android.R.drawable.ic_dialog_alert).show();
    }
}
