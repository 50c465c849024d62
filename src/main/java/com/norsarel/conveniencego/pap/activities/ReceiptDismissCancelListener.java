/*
 * Dialog button handler bound to a ReceiptView; it only cancels the dialog it belongs to.
 */
package com.norsarel.conveniencego.pap.activities;

import android.content.DialogInterface;

class ReceiptDismissCancelListener implements DialogInterface.OnClickListener {
	final ReceiptView receipt;
	ReceiptDismissCancelListener(ReceiptView receipt) {
		this.receipt = receipt;
	}
	public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
	}
}
