package com.norsarel.conveniencego.profile.activities;

import android.content.DialogInterface;

/**
 * Helper class to handle event from a dialog with a "no" button only.
 * 
 */
class CancelOnlyListener implements DialogInterface.OnClickListener {
    final PaymentCardFormActivity activity;

    CancelOnlyListener (final PaymentCardFormActivity parent) {
        activity = parent;
    }

    @Override
    public void onClick (final DialogInterface dialog, final int which) {

        // Only dismisses the dialog. The payment form stays open and unchanged.
        dialog.cancel ();
    }
}
