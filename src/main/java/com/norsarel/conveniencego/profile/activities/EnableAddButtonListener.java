package com.norsarel.conveniencego.profile.activities;

import android.content.DialogInterface;

/**
 * Helper to re-enable the onClick handler of the action button on top of the
 * dialog.
 * 
 */
class EnableAddButtonListener implements DialogInterface.OnClickListener {

	final RewardCardFormActivity activity;

	EnableAddButtonListener (final RewardCardFormActivity parent) {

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
		// Undoes the setClickable(false) at the start of saveCard, so the user can retry after a
		// failed validation.
		activity.addCardButton.setClickable (true);
	}
}
