package com.norsarel.conveniencego.profile.fragments;

import android.view.View;

/**
 * Tapping the email text opens the edit dialog.
 */
class EmailClickListener implements View.OnClickListener {

    final PersonalInfoFragment fragment;

    EmailClickListener(PersonalInfoFragment fragment_a) {
        fragment= fragment_a;
    }

    @Override
    public void onClick(View v) {

        fragment.showEmailDialog();
    }
}
