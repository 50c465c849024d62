/*
 * Focus listener that makes the owning AskNumeric window keep the soft keyboard visible when a
 * view gains focus.
 */
package com.norsarel.conveniencego.pap.activities;

import android.view.View;
import android.view.WindowManager;

class AskNumericFocusListener implements View.OnFocusChangeListener {
    final AskNumeric activity;

    AskNumericFocusListener(AskNumeric askNumeric) {
        activity = askNumeric;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Losing focus leaves the soft input mode unchanged.
        if (hasFocus) {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}
