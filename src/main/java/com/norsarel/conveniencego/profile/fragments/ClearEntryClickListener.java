package com.norsarel.conveniencego.profile.fragments;

import android.view.View;
import android.widget.EditText;

/**
 * Empties only the text field. Nothing is saved until OK is tapped.
 */
class ClearEntryClickListener implements View.OnClickListener {

    final PersonalInfoFragment fragment;
    final EditText entryField;

    ClearEntryClickListener(PersonalInfoFragment fragment_a, EditText entryField_a) {
        fragment = fragment_a;
        entryField= entryField_a;

    }

    @Override
    public void onClick(View v) {

        entryField.setText(null);
        entryField.requestFocus();
    }
}
