/*
 * OK handler for the dialog that ItemResponseReceiver shows when a response arrives without
 * extras; it cancels the dialog and does nothing else.
 */
package com.norsarel.conveniencego.pap.activities;

import android.content.DialogInterface;

class ItemResponseUnknownDialogListener implements DialogInterface.OnClickListener {

	final ItemResponseReceiver receiver;
	
	ItemResponseUnknownDialogListener(ItemResponseReceiver receiver) {
		this.receiver = receiver;
	}
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}	
}
