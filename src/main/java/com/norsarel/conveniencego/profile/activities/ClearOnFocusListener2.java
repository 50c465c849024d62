/*
 * Empties the activity's card number field each time a watched view gains focus; losing focus
 * leaves the text as it is.
 */
package com.norsarel.conveniencego.profile.activities;

import android.view.View;

class ClearOnFocusListener2 implements View.OnFocusChangeListener {

    final RewardCardFormActivity activity;

    ClearOnFocusListener2(RewardCardFormActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        if (hasFocus) {
            activity.cardNumberField.setText("");
        }
    }
}
