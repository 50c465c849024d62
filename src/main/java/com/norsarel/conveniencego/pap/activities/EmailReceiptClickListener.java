/*
 * Handles the email receipt button. It records an analytics event, and asks for an address when
 * none is known. Otherwise it sends the receipt, or in demo mode disables the button and shows a
 * toast instead.
 */
package com.norsarel.conveniencego.pap.activities;

import android.view.View;
import android.widget.Toast;

import com.norsarel.conveniencego.analytics.EventAction;
import com.norsarel.conveniencego.analytics.EventCategory;

class EmailReceiptClickListener implements View.OnClickListener{
	final ReceiptView receipt;
	EmailReceiptClickListener(ReceiptView receipt) {
		this.receipt = receipt;
	}
	@Override
	public void onClick(View v) {
		receipt.statsTracker.trackEvent(EventCategory.USER_ACTION,EventAction.EMAIL_RECEIPT,"Button pressed",0l);
		
		
		// Null and empty addresses both lead to the entry dialog and skip sending.
		if (receipt.customerEmail == null || receipt.customerEmail.equals("")) {
			receipt.showEmailDialog();
			return;
		}
		if (!receipt.receipt.isDemo()) {
			receipt.sendEmailReceipt(receipt.customerEmail);
		} else {
			receipt.disableButton(receipt.emailButton);
			Toast.makeText(receipt, "Electronic receipt does not actually send in demo mode: " + receipt.customerEmail, Toast.LENGTH_SHORT).show();
		}
	}
}
