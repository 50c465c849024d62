/*
 * On receiving a broadcast, it refreshes the session's background images, starts ProfileActivity
 * and finishes the profile activity it was built with.
 */
package com.norsarel.conveniencego.profile.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norsarel.conveniencego.session.SessionManager;

class LogoutReceiver extends BroadcastReceiver {

	final CongoProfileActivity activity;

	LogoutReceiver (final CongoProfileActivity parent) {

		activity = parent;
	}

	@Override
	public void onReceive (final Context context, final Intent intent) {

		SessionManager.getInstance ().setupBackgroundImages ();
		activity.startActivity (new Intent (activity,
				ProfileActivity.class));
		// Finishing after starting the new screen takes the old one off the back stack.
		activity.finish ();
	}
}
