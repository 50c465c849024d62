/*
 * When the dialog's Yes button is pressed, copies the spinner's selected company code into the
 * company field, then closes the dialog.
 */
package com.norsarel.retail.conveniencego;

import android.content.DialogInterface;
import android.widget.Spinner;

class SpinnerConfirmListener implements DialogInterface.OnClickListener {
    final CompanySpinnerClickListener parent;
    final Spinner spinner;

    SpinnerConfirmListener(CompanySpinnerClickListener parent, Spinner spinner) {
        this.parent = parent;
        this.spinner = spinner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Null when no codes were stored and the spinner has no adapter, which empties the field.
        String spinnerSelectionCode = (String) spinner.getSelectedItem();
        parent.text.setText(spinnerSelectionCode);
        dialog.dismiss();
    }
}
