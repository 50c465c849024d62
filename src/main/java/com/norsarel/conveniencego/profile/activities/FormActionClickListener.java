/*
 * Sends a click to the activity's confirmCancel, so what happens next is decided in the activity
 * and not here.
 */
package com.norsarel.conveniencego.profile.activities;

import android.view.View;

class FormActionClickListener implements View.OnClickListener {

    final RewardCardFormActivity activity;

    FormActionClickListener(RewardCardFormActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.confirmCancel();
    }
}
