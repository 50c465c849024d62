/*
 * Receiver that closes the Menu once the flow is finished. It unregisters the menu's receivers and
 * relaunches CongoPAPActivity with finished set. It forwards the incoming extras only when isError
 * is present and true.
 */
package com.norsarel.conveniencego.pap.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.norsarel.conveniencego.util.Logger;

class MenuFinishedReceiver extends BroadcastReceiver {
	final Menu menu;

	MenuFinishedReceiver(Menu menu) {
		super();
		this.menu = menu;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.getInstance().info(menu.className);
		menu.unregisterReceiverMap();

		Intent backOnTop = new Intent(menu, CongoPAPActivity.class);
		Bundle bundle = intent.getExtras();
		if (bundle != null && bundle.get("isError") != null
				&& bundle.getBoolean("isError")) {
			backOnTop.putExtras(bundle);
		}
		backOnTop.putExtra("finished", true);
		menu.startActivity(backOnTop);
		menu.finish();
	}
}
