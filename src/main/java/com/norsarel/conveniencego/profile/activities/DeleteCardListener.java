/*
 * Positive button of the reward form's delete dialog. It removes the form's loaded loyaltyCard
 * through the ProfileItemManager singleton, shows a short toast and closes the form.
 */
package com.norsarel.conveniencego.profile.activities;

import android.content.DialogInterface;
import android.widget.Toast;

import com.norsarel.conveniencego.ResourceStrings;
import com.norsarel.conveniencego.util.Logger;
import com.norsarel.conveniencego.profile.manager.ProfileItemManager;

/**
 * Helper class to implement card deletion.
 * 
 */
class DeleteCardListener implements DialogInterface.OnClickListener {

	final RewardCardFormActivity activity;

	DeleteCardListener (final RewardCardFormActivity parent) {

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
			final ProfileItemManager cardRepository = ProfileItemManager
					.getInstance (activity);
			cardRepository.removeEntry (activity.loyaltyCard);
			Toast.makeText (activity,
					activity.getString (ResourceStrings.deleted_card_toast),
					Toast.LENGTH_SHORT).show ();
			activity.finish ();
		} catch (final Exception e) {
			// When removal throws, the error is logged under the form's tag and the form still
			// closes, so both outcomes end the activity.
			Logger.getInstance ().error (activity.logTag17,
					"Error deleting card", e);
			activity.finish ();
		}
	}
}
