/*
 * Done button handler for ReceiptView. A receipt from a live transaction returns to
 * CongoPAPActivity with the finished extra set. One opened from past purchases goes back to the
 * PastPurchases list. Both paths finish the receipt screen.
 */
package com.norsarel.conveniencego.pap.activities;

import android.content.Intent;
import android.view.View;

import com.norsarel.conveniencego.util.Logger;

class ReceiptDoneClickListener implements View.OnClickListener {
	final ReceiptView receipt;
	ReceiptDoneClickListener(ReceiptView receipt) {
		this.receipt = receipt;
	}
	@Override
	public void onClick(View v) {
		if (!receipt.isPastPurchase) {
			Intent closeAsFinished = new Intent(receipt,
			CongoPAPActivity.class);
			closeAsFinished.putExtra("finished", true);
			Logger.getInstance().verbose(receipt.logTag,
					"Done fueling coming back to initial activity");
			receipt.startActivity(closeAsFinished);
			receipt.finish();
		} else {
			Intent returnToPastPurchases = new Intent(receipt, PastPurchases.class);
			receipt.startActivity(returnToPastPurchases);
			receipt.finish();
		}
	}
}
