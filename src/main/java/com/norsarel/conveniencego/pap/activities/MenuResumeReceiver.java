/*
 * Receiver for a resumed transaction on the Menu. It unregisters the menu's receivers, then moves
 * to the next screen at once if the menu has started, or else sets dialogPending.
 */
package com.norsarel.conveniencego.pap.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MenuResumeReceiver extends BroadcastReceiver {
	final Menu menu;
	MenuResumeReceiver(Menu menu) {
		super();
		this.menu = menu;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		menu.unregisterReceiverMap();
		if (menu.isStarted) {
			menu.dismissDialog();
			menu.openNextScreen(menu);
		} else {
			// Shown later, once the menu has started
			menu.dialogPending = true;
		}
	}
}
