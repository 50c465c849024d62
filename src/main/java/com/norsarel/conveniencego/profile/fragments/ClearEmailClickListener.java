/*
 * Clears the saved email from the email dialog: it empties the entry, disables the auto email
 * checkbox and saves "" without validation.
 */
package com.norsarel.conveniencego.profile.fragments;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

class ClearEmailClickListener implements View.OnClickListener {

    final PersonalInfoFragment fragment;
    final EditText entryField;
    final AlertDialog dialog;

    ClearEmailClickListener(PersonalInfoFragment fragment, EditText entryField, AlertDialog dialog) {
        this.fragment = fragment;
        this.entryField = entryField;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        entryField.setText("");
        fragment.autoEmailCheckBox.setEnabled(false);

        // With validate false, saveEmail sets finished to true after its try block, so the dialog
        // is dismissed even if the save failed.
        boolean isFinished= fragment.saveEmail(v,"",false);
        if (isFinished) {
            dialog.dismiss();
        }
    }
}
