package com.norsarel.conveniencego.pap.activities;

import android.view.View;

import com.norsarel.conveniencego.session.SessionManager;

/**
 * <p>Removes the last line item, unless that item is already in the
 * process of being removed.</p>
 */
class CheckoutClickListener implements View.OnClickListener {
	
	final TransactionDetails transactionDetails;
	
	CheckoutClickListener(TransactionDetails transactionDetails) {
		this.transactionDetails = transactionDetails;
	}
	
	public void onClick(View v) {
		SessionManager manager = SessionManager.getInstance();
		// A tap while the last line is flagged as being removed does nothing.
		// RemoveItemResponseReceiver clears the flag when a removal fails.
		if ( manager.isLineItemBeingRemoved(manager.getLastLineNumber()) == false) {
			transactionDetails.removeLastItem();
		}			
	}
}
