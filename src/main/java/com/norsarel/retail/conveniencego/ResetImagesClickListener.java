/*
 * Asks for confirmation before resetting images for a company. Yes goes to
 * ResetImagesConfirmListener, which uses the typed code; No cancels the dialog.
 */
package com.norsarel.retail.conveniencego;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

class ResetImagesClickListener implements View.OnClickListener {
    final CongoPreferencesActivity.CongoPreferencesFragment fragment;
    final EditText companyCodeText;

    ResetImagesClickListener(CongoPreferencesActivity.CongoPreferencesFragment fragment, EditText companyCodeText) {
        this.fragment = fragment;
        this.companyCodeText = companyCodeText;
    }

    @Override
    public void onClick(View v) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
        // The prompt shows the stored company code, while the reset uses the code in
        // companyCodeText, so the two differ if the field was edited.
        builder.setMessage(
                "Are you sure you want to reset the images for: " + CongoPreferencesActivity.settingsStore.getCompanyCode() + "?")
                .setCancelable(true)
                .setPositiveButton("Yes", new ResetImagesConfirmListener(this))
                .setNegativeButton("No", new CancelDialogListener(this));

        builder.create().show();
    }
}
