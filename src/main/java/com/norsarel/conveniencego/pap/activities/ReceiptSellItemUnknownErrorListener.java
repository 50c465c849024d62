/*
 * OK-button handler for the dialog ReceiptSellItemReceiver shows when a result has no extras; it
 * only cancels that dialog.
 */
package com.norsarel.conveniencego.pap.activities;

import android.content.DialogInterface;

class ReceiptSellItemUnknownErrorListener implements DialogInterface.OnClickListener {
	final ReceiptSellItemReceiver parent;
	ReceiptSellItemUnknownErrorListener(ReceiptSellItemReceiver parent) {
		this.parent = parent;
	}
	@Override
	public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
	}
}
