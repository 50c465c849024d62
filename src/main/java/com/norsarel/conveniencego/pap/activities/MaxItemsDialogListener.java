/*
 * OK handler for the dialog that AddItemClickListener shows once the basket holds 15 or more
 * items; a click just cancels that dialog.
 */
package com.norsarel.conveniencego.pap.activities;

import android.content.DialogInterface;

/**
 * Simply cancels the dialog.
 */
class MaxItemsDialogListener implements DialogInterface.OnClickListener {

	final AddItemClickListener listener;
	
	MaxItemsDialogListener(AddItemClickListener listener) {
		this.listener = listener;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();			
	}
}
