/*
 * Generic OK handler bound to the transaction screen; a press cancels the dialog, which also fires
 * any cancel listener attached to it.
 */
package com.norsarel.conveniencego.pap.activities;

import android.content.DialogInterface;

/**
 * Cancels the dialog after the button is pressed.
 */
class TransactionDetailsCancelListener implements DialogInterface.OnClickListener {

	final TransactionDetails transactionDetails;
	
	TransactionDetailsCancelListener(TransactionDetails transactionDetails) {
		this.transactionDetails = transactionDetails;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
