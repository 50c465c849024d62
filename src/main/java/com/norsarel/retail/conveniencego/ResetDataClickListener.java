/*
 * Asks for confirmation before resetting data for a company. Yes hands off to
 * ResetDataConfirmListener, which uses the code typed in companyCodeText; No cancels the dialog.
 */
package com.norsarel.retail.conveniencego;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

class ResetDataClickListener implements View.OnClickListener {
    final CongoPreferencesActivity.CongoPreferencesFragment fragment;
    final EditText companyCodeText;

    ResetDataClickListener(CongoPreferencesActivity.CongoPreferencesFragment fragment, EditText companyCodeText) {
        this.fragment = fragment;
        this.companyCodeText = companyCodeText;
    }

    @Override
    public void onClick(View v) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
        // The prompt names the stored company code, which differs from the typed code the reset
        // uses if the field was edited.
        builder.setMessage(
                "Are you sure you want to reset the data for: " + CongoPreferencesActivity.settingsStore.getCompanyCode() + "?")
                .setCancelable(true)
                .setPositiveButton("Yes", new ResetDataConfirmListener(this))
                .setNegativeButton("No", new CancelDataDialogListener(this));

        builder.create().show();
    }
}
