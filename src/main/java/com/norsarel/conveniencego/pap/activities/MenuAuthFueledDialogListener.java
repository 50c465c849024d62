/*
 * Dialog button handler for Menu errors. It always cancels the dialog; only for
 * ITEM_ERROR_AUTH_FUELED does it also finish the menu, unregister its receivers and open
 * TransactionDetails.
 */
package com.norsarel.conveniencego.pap.activities;

import android.content.DialogInterface;
import android.content.Intent;

import com.norsarel.conveniencego.api.error.ErrorCode;

class MenuAuthFueledDialogListener implements DialogInterface.OnClickListener {
	final Menu menu;
	final ErrorCode errorCode;

	MenuAuthFueledDialogListener(Menu menu, ErrorCode errorCode) {
		this.menu = menu;
		this.errorCode = errorCode;
	}
	public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
		if (errorCode.equals(ErrorCode.ITEM_ERROR_AUTH_FUELED)) {
			menu.finish();
			menu.unregisterReceiverMap();
			menu.startActivity(new Intent(menu, TransactionDetails.class));
		}
	}
}
