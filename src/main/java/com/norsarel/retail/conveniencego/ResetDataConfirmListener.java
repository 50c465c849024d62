/*
 * Runs the data reset after the user confirms, passing the fragment the dialog, the company code
 * as currently typed, and a base url.
 */
package com.norsarel.retail.conveniencego;

import android.content.DialogInterface;

import com.norsarel.conveniencego.session.SessionManager;

class ResetDataConfirmListener implements DialogInterface.OnClickListener {
    final ResetDataClickListener owner;

    ResetDataConfirmListener(ResetDataClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // This default is used when there is no session or connection; a session's base url
        // replaces it even when empty.
        String prefUrl = "https://mobile.storeapp.example";
        if (SessionManager.getInstance() != null && SessionManager.getInstance().getConnection() != null) {
            prefUrl = SessionManager.getInstance().getConnection().getBaseUrl();
        }
        owner.fragment.reset(dialog, owner.companyCodeText.getText().toString(), prefUrl);
    }
}
