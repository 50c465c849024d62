/*
 * OK-button handler for the dialog MenuSellItemReceiver shows when a result arrives without
 * extras; it only cancels the dialog.
 */
package com.norsarel.conveniencego.pap.activities;

import android.content.DialogInterface;

class MenuUnknownErrorCancelListener implements DialogInterface.OnClickListener {
	final MenuSellItemReceiver receiver;
	MenuUnknownErrorCancelListener(MenuSellItemReceiver receiver) {
		this.receiver = receiver;
	}
	public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
	}
}
