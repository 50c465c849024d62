/*
 * Print button handler for ReceiptView. It records a user-action analytics event with value 0 and
 * then asks the receipt view to print.
 */
package com.norsarel.conveniencego.pap.activities;

import android.view.View;

import com.norsarel.conveniencego.analytics.EventAction;
import com.norsarel.conveniencego.analytics.EventCategory;

class PrintReceiptClickListener implements View.OnClickListener{
	final ReceiptView receipt;
	PrintReceiptClickListener(ReceiptView receipt) {
		this.receipt = receipt;
	}
	@Override
	public void onClick(View v) {
		receipt.statsTracker.trackEvent(EventCategory.USER_ACTION,EventAction.PRINT_RECEIPT,"Button pressed",0l);

		receipt.printReceipt();
	}
}
