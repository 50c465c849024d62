package com.norsarel.retail.conveniencego;

import android.view.View;
import android.widget.EditText;

class HttpsPrefixClickListener implements View.OnClickListener {
    final CongoPreferencesActivity.CongoPreferencesFragment fragment;
    final EditText text;

    HttpsPrefixClickListener(CongoPreferencesActivity.CongoPreferencesFragment parent, EditText urlEditText) {
        fragment = parent;
        text = urlEditText;
    }

    @Override
    public void onClick( View view ) {
        text.setText( "https://" );
        // The cursor goes to index 8, the prefix's length.
        text.setSelection( text.getText().length() );
        text.requestFocus();
    } // End method onClick
} // End class HttpsPrefixClickListener
