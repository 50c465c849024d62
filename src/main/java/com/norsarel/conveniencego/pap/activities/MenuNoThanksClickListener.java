/*
 * Handler for the Menu's no button. Both branches open TransactionDetails, stop any timeout timer
 * and finish the menu.
 */
package com.norsarel.conveniencego.pap.activities;

import android.content.Intent;
import android.view.View;

import com.norsarel.conveniencego.ResourceStrings;

class MenuNoThanksClickListener implements View.OnClickListener{
	final Menu menu;
	MenuNoThanksClickListener(Menu menu) {
		this.menu = menu;
	}
	@Override
	public void onClick(View v) {
		// The branch depends on the button's current label. Only when it reads the no-thanks text
		// are the caller's class name passed on and the receiver map unregistered.
		if (menu.noButton.getText().equals(
				menu.getResources().getString(
				ResourceStrings.congo_menu_no_thanks))) {
			Intent skipToTransDetailsIntent = new Intent(menu,
			TransactionDetails.class);
			skipToTransDetailsIntent.putExtra("callerActivity",
			Menu.class.getName());
			menu.startActivity(skipToTransDetailsIntent);
			if (menu.timeoutTimer != null) {
				menu.timeoutTimer.cancel();
			}
			menu.unregisterReceiverMap();
			menu.finish();
		} else {
			menu.startActivity(new Intent(menu, TransactionDetails.class));
			if (menu.timeoutTimer != null) {
				menu.timeoutTimer.cancel();
			}
			menu.finish();
		}
	}
}
