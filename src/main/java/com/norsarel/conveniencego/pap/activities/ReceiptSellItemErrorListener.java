/*
 * OK-button handler for the failed sale dialog shown by ReceiptSellItemReceiver; pressing it only
 * cancels that dialog.
 */
package com.norsarel.conveniencego.pap.activities;

import android.content.DialogInterface;

class ReceiptSellItemErrorListener implements DialogInterface.OnClickListener {
	final ReceiptSellItemReceiver parent;
	ReceiptSellItemErrorListener(ReceiptSellItemReceiver parent) {
		this.parent = parent;
	}
	@Override
	public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
	}
}
