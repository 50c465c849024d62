/*
 * Empties the edit text it was built with and gives it focus when its view is clicked. The
 * preferences fragment attaches it to the company code field.
 */
package com.norsarel.retail.conveniencego;

import android.view.View;
import android.widget.EditText;

class ClearUrlClickListener implements View.OnClickListener {
    final CongoPreferencesActivity.CongoPreferencesFragment fragment;
    final EditText text;

    ClearUrlClickListener(CongoPreferencesActivity.CongoPreferencesFragment parent, EditText companyEditText) {
        fragment = parent;
        text = companyEditText;
    }

    @Override
    public void onClick(View view) {
        text.setText(null);
        text.requestFocus();
    } // End method onClick
} // End class ClearUrlClickListener
