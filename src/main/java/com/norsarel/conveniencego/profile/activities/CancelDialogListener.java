package com.norsarel.conveniencego.profile.activities;

import android.content.DialogInterface;

/**
 * Helper class to allow the given activity's close dialog to cancel.
 * 
 */
class CancelDialogListener implements DialogInterface.OnClickListener {
    final RewardCardFormActivity activity;

    CancelDialogListener (final RewardCardFormActivity parent) {

        activity = parent;
    }

    @Override
    public void onClick (final DialogInterface dialog, final int which) {

        // Dismisses the delete confirmation only. The card and the form are left unchanged.
        dialog.cancel ();
    }
}
