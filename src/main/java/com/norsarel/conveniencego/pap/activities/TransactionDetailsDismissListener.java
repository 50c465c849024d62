/*
 * Generic OK handler bound to the transaction screen; a press dismisses the dialog, closing it
 * without firing a cancel listener as the cancel variant would.
 */
package com.norsarel.conveniencego.pap.activities;

import android.content.DialogInterface;

/**
 * Dismisses the dialog after the button is pressed.
 */
class TransactionDetailsDismissListener implements DialogInterface.OnClickListener {
	
	final TransactionDetails transactionDetails;
	
	TransactionDetailsDismissListener(TransactionDetails transactionDetails) {
		this.transactionDetails = transactionDetails;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
