package com.norsarel.conveniencego.profile.activities;

import android.view.View;

/**
 * Sends the form's action button to the activity's cancel confirmation.
 */
class FormActionClickListener implements View.OnClickListener {

    final RewardCardFormActivity activity;

    FormActionClickListener(RewardCardFormActivity activity_a) {
        activity = activity_a;
    }

    @Override
    public void onClick(View v) {
        activity.confirmCancel();
    }
}
