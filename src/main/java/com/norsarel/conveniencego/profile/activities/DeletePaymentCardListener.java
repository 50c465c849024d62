/*
 * Positive button of the payment card delete dialog. It removes the item at the activity's
 * position through the ProfileManager singleton, shows a short toast and closes the form.
 */
package com.norsarel.conveniencego.profile.activities;

import android.content.DialogInterface;
import android.widget.Toast;

import com.norsarel.conveniencego.ResourceStrings;
import com.norsarel.conveniencego.util.Logger;
import com.norsarel.conveniencego.profile.manager.ProfileManager;

class DeletePaymentCardListener implements DialogInterface.OnClickListener {

	final PaymentCardFormActivity activity;

	DeletePaymentCardListener (final PaymentCardFormActivity parent) {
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
		try {
			final ProfileManager paymentManager = ProfileManager
					.getInstance (activity);
			paymentManager.removeItem (activity.position);
			Toast.makeText (activity,
					activity.getString (ResourceStrings.deleted_card_toast),
					Toast.LENGTH_SHORT).show ();
			activity.finish ();
		} catch (final Exception e) {
			// When removal throws, the error is only logged; unlike the success path, the form
			// stays open.
			Logger.getInstance ().error (activity.logTag,
					"Error deleting card", e);
		}
	}
}
