/*
 * Opens a new email dialog when the email text is tapped; the fragment builds and shows it.
 */
package com.norsarel.conveniencego.profile.fragments;

import android.view.View;

class EmailClickListener implements View.OnClickListener {

    final PersonalInfoFragment fragment;

    EmailClickListener(PersonalInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

        fragment.showEmailDialog();
    }
}
