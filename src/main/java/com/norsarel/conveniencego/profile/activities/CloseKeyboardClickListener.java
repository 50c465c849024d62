/*
 * Hides the soft keyboard on click and then closes the activity, so the keyboard is gone before
 * the activity finishes.
 */
package com.norsarel.conveniencego.profile.activities;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class CloseKeyboardClickListener implements View.OnClickListener {

    final RewardCardFormActivity activity;

    CloseKeyboardClickListener(RewardCardFormActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // hideSoftInputFromWindow needs a window token, and any attached view in the window can
        // give it; the add-card button is used, with no flags.
        imm.hideSoftInputFromWindow(activity.addCardButton.getWindowToken(), 0);
        activity.finish();
    }
}
