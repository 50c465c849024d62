package com.norsarel.conveniencego.profile.activities;

import android.view.View;

/**
 * Button callback that asks the activity for confirmation.
 * 
 */
class ConfirmDialogClickListener implements View.OnClickListener {

	final PaymentCardFormActivity activity;

	ConfirmDialogClickListener (final PaymentCardFormActivity parent) {

		activity = parent;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick (final View button) {

		// Defers to confirmExit instead of finishing directly.
		activity.confirmExit ();
	}
}
