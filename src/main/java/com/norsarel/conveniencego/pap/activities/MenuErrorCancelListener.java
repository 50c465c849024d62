/*
 * OK-button handler for the failed sale dialog shown by MenuSellItemReceiver; it only cancels the
 * dialog.
 */
package com.norsarel.conveniencego.pap.activities;

import android.content.DialogInterface;

class MenuErrorCancelListener implements DialogInterface.OnClickListener {
	final MenuSellItemReceiver receiver;
	MenuErrorCancelListener(MenuSellItemReceiver receiver) {
		this.receiver = receiver;
	}
	public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
	}
}
