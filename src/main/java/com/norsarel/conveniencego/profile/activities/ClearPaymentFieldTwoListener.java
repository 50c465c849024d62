package com.norsarel.conveniencego.profile.activities;

import android.view.View;

/**
 * Helper class to allow the user to quickly clear the second payment card field.
 * 
 */
class ClearPaymentFieldTwoListener implements View.OnClickListener {
	final PaymentCardFormActivity activity;

	ClearPaymentFieldTwoListener (final PaymentCardFormActivity parent) {

		activity = parent;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick (final View button) {

		// Setting null empties the card number field. Focus moves there so the user can type a new
		// number at once.
		activity.cardNumberField.setText (null);
		activity.cardNumberField.requestFocus ();
	}
}
