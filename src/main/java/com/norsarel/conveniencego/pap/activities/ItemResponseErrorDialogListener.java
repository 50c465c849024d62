/*
 * OK handler for the error dialog that ItemResponseReceiver shows when an add request fails;
 * pressing it only cancels the dialog.
 */
package com.norsarel.conveniencego.pap.activities;

import android.content.DialogInterface;

class ItemResponseErrorDialogListener implements DialogInterface.OnClickListener {

	final ItemResponseReceiver receiver;
	
	ItemResponseErrorDialogListener(ItemResponseReceiver receiver) {
		this.receiver = receiver;
	}
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}	
}
