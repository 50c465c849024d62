package com.norsarel.conveniencego.profile.activities;

import android.view.View;

/**
 * Helper class to allow the user to quickly clear the first payment card field.
 * 
 */
class ClearPaymentFieldOneListener implements View.OnClickListener {
	final PaymentCardFormActivity activity;

	ClearPaymentFieldOneListener (final PaymentCardFormActivity parent) {

		activity = parent;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick (final View button) {

		// Setting null empties the nickname field. Focus moves there so the user can type a new
		// value at once.
		activity.nicknameField.setText (null);
		activity.nicknameField.requestFocus ();
	}
}
