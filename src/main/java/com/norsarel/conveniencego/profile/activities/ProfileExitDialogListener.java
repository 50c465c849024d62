package com.norsarel.conveniencego.profile.activities;

import android.content.DialogInterface;

/**
 * Helper class to provide the Yes button for exiting the activity.
 * 
 */
class ProfileExitDialogListener implements DialogInterface.OnClickListener {

	final CongoProfileActivity activity;

	ProfileExitDialogListener (final CongoProfileActivity parent) {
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

		// Closes the dialog first, then finishes the profile activity this listener was built
		// with.
		dialog.cancel ();
		activity.finish ();
	}
}
