/*
 * Empties only the entry field and leaves the saved email as it is, then puts focus back on the
 * field so typing can continue.
 */
package com.norsarel.conveniencego.profile.fragments;

import android.view.View;
import android.widget.EditText;

class ClearEntryClickListener implements View.OnClickListener {

    final PersonalInfoFragment fragment;
    final EditText entryField;

    ClearEntryClickListener(PersonalInfoFragment fragment, EditText entryField) {
        this.fragment = fragment;
        this.entryField = entryField;

    }

    @Override
    public void onClick(View v) {

        entryField.setText(null);
        entryField.requestFocus();
    }
}
