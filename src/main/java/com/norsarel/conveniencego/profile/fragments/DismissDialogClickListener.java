/*
 * Closes the email dialog without saving. Typed text goes with it, because showEmailDialog builds
 * a new dialog on each call.
 */
package com.norsarel.conveniencego.profile.fragments;

import android.app.AlertDialog;
import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {

    final PersonalInfoFragment fragment;
    final AlertDialog dialog;

    DismissDialogClickListener(PersonalInfoFragment fragment, AlertDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;

    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
