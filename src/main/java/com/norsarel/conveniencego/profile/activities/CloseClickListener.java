/*
 * Closes the payment card form when its view is clicked, by calling finish() on the activity given
 * at construction, with no confirmation step.
 */
package com.norsarel.conveniencego.profile.activities;

import android.view.View;

/**
 * Respond to a close request.
 * 
 */
class CloseClickListener implements View.OnClickListener {
	final PaymentCardFormActivity activity;

	CloseClickListener (final PaymentCardFormActivity parent) {

		activity = parent;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick (final View button) {

		activity.finish ();
	}
}
