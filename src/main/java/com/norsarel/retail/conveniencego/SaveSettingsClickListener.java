package com.norsarel.retail.conveniencego;

import android.view.View;
import android.widget.EditText;

class SaveSettingsClickListener implements View.OnClickListener {
    final CongoPreferencesActivity.CongoPreferencesFragment fragment;
    final EditText urlText;
    final EditText nameText;

    SaveSettingsClickListener(CongoPreferencesActivity.CongoPreferencesFragment fragment, EditText urlText, EditText nameText) {
        this.fragment = fragment;
        this.urlText = urlText;
        this.nameText = nameText;
    }

    @Override
    public void onClick(View v) {
        // Both fields are passed as typed, untrimmed, and an empty field arrives as an empty
        // string.
        fragment.saveAndFinish(urlText.getText().toString(), nameText.getText().toString());
    }
}
