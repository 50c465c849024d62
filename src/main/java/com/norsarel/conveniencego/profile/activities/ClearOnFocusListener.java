package com.norsarel.conveniencego.profile.activities;

import android.view.View;

/**
 * Helper class to clear the card number field of masked text when it gains focus.
 * 
 */
class ClearOnFocusListener implements View.OnFocusChangeListener {
    final PaymentCardFormActivity activity;

    ClearOnFocusListener (final PaymentCardFormActivity parent) {
        activity = parent;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.view.View.OnFocusChangeListener#onFocusChange(android.view.View,
     * boolean)
     */
    @Override
    public void onFocusChange (final View clickView, final boolean hasFocus) {
        // The field is cleared only on gaining focus, so the masked number disappears when editing
        // starts. Text typed before leaving the field is kept.
        if (hasFocus) {
            activity.cardNumberField.setText("");
        }
    }
}
