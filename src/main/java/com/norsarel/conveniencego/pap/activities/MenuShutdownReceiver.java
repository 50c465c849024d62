/*
 * Receiver that shuts the Menu down on request. It dismisses any open dialog, unregisters the
 * menu's receivers and finishes the activity, without starting another screen.
 */
package com.norsarel.conveniencego.pap.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norsarel.conveniencego.util.Logger;

class MenuShutdownReceiver extends BroadcastReceiver {
	final Menu menu;
	MenuShutdownReceiver(Menu menu) {
		super();
		this.menu = menu;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.getInstance().verbose(menu.className,
				"BroadCast Receiver - Finishing Menu...");
		menu.dismissDialog();
		menu.unregisterReceiverMap();
		menu.finish();
	}
}
