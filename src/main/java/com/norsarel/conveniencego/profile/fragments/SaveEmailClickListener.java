/*
 * Reads the typed address from the dialog view and saves it with validation; the dialog closes
 * only when saveEmail reports it finished.
 */
package com.norsarel.conveniencego.profile.fragments;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.norsarel.conveniencego.ViewIds;

class SaveEmailClickListener implements View.OnClickListener {

    final PersonalInfoFragment fragment;
    /**
     * The dialog's root view, where saveEmail writes its message when an address is rejected.
     */
    final View view;
    final AlertDialog dialog;


    SaveEmailClickListener(PersonalInfoFragment fragment, View view, AlertDialog dialog) {
        this.fragment = fragment;
        this.view = view;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        String emailAddress = ((EditText) this.view
                .findViewById(ViewIds.emailEntry)).getText().toString();
        boolean finished = fragment.saveEmail(view,emailAddress,true);
        if (finished) {
            dialog.dismiss();
        }
    }
}
