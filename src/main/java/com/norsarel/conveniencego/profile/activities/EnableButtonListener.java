package com.norsarel.conveniencego.profile.activities;

import android.content.DialogInterface;

/**
 * Helper to re-enable the onClick handler of the action button on top of the dialog.
 * 
 */
class EnableButtonListener implements DialogInterface.OnClickListener {

    final PaymentCardFormActivity activity;

    EnableButtonListener (final PaymentCardFormActivity parent) {

        activity = parent;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.content.DialogInterface.OnClickListener#onClick(android.
     * content.DialogInterface, int)
     */
    @Override
    public void onClick (final DialogInterface dialog,
            final int whichButton) {

        dialog.cancel ();
        // Makes the save button clickable again after the dialog is dismissed, so the user can
        // retry.
        activity.addCardButton.setClickable (true);
    }
}
