/*
 * Opens the same email dialog as the email text does, for taps on the description text view.
 */
package com.norsarel.conveniencego.profile.fragments;

import android.view.View;

class EmailDescriptionClickListener implements View.OnClickListener {

    final PersonalInfoFragment fragment;

    EmailDescriptionClickListener(PersonalInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showEmailDialog();
    }
}
