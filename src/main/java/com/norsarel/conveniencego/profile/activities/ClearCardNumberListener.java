/*
 * Click handler for the reward card form's clear control: it empties the card number field and
 * moves focus back to it, so a new number can be typed at once.
 */
package com.norsarel.conveniencego.profile.activities;

import android.view.View;

class ClearCardNumberListener implements View.OnClickListener {
    final RewardCardFormActivity activity;

    ClearCardNumberListener (final RewardCardFormActivity parent) {

        activity = parent;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick (final View button) {

        activity.cardNumberField.setText (null);
        activity.cardNumberField.requestFocus ();
    }
}
