/*
 * Click handler for the reward card form's clear control: it empties the nickname field and moves
 * focus back to it, so a new nickname can be typed at once.
 */
package com.norsarel.conveniencego.profile.activities;

import android.view.View;

class ClearNicknameListener implements View.OnClickListener {
    final RewardCardFormActivity activity;

    ClearNicknameListener (final RewardCardFormActivity parent) {

        activity = parent;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick (final View button) {

        activity.nicknameField.setText (null);
        activity.nicknameField.requestFocus ();
    }
}
