/*
 * Save button handler that passes the current company code and url fields to the fragment's
 * saveAndFinish.
 */
package com.norsarel.retail.conveniencego;

import android.view.View;
import android.widget.EditText;

class SaveSettingsClickListener implements View.OnClickListener {
    final CongoPreferencesActivity.CongoPreferencesFragment fragment;
    final EditText companyCodeText;
    final EditText urlText;

    SaveSettingsClickListener(CongoPreferencesActivity.CongoPreferencesFragment fragment, EditText companyCodeText, EditText urlText) {
        this.fragment = fragment;
        this.companyCodeText = companyCodeText;
        this.urlText = urlText;
    }

    @Override
    public void onClick(View v) {
        // The text is read at click time, so every edit made up to the click is included.
        fragment.saveAndFinish(companyCodeText.getText().toString(), urlText.getText().toString());
    }
}
