/*
 * Yes-button handler for the url picker: it copies the spinner's selected url into the url field
 * and closes the dialog; nothing is saved to preferences here.
 */
package com.norsarel.retail.conveniencego;

import android.content.DialogInterface;
import android.widget.Spinner;

class UrlSpinnerConfirmListener implements DialogInterface.OnClickListener {
    final UrlSpinnerClickListener owner;
    final Spinner spinner;

    UrlSpinnerConfirmListener(UrlSpinnerClickListener owner, Spinner spinner) {
        this.owner = owner;
        this.spinner = spinner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.urlText.setText((String) spinner.getSelectedItem());
        dialog.dismiss();
    }
}
