package com.norsarel.conveniencego.pap.activities;

import android.content.DialogInterface;

/**
 * Attached to the error dialog when a line item removal failed. This cancels
 * the dialog and reloads the items on the transaction screen.
 */
class RemoveItemErrorDialogListener implements DialogInterface.OnClickListener {

	final RemoveItemResponseReceiver receiver;
	
	RemoveItemErrorDialogListener(RemoveItemResponseReceiver receiver) {
		this.receiver = receiver;		
	}
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		// The list is redrawn from the session, where the line that failed to be removed is still
		// present.
		receiver.transactionDetails.refreshItems();
	}
}
