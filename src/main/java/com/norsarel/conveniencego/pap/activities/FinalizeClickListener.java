/*
 * When the finalize button is pressed, this runs the transaction exit on the activity and then
 * logs a finalized event with value 0.
 */
package com.norsarel.conveniencego.pap.activities;

import android.view.View;

import com.norsarel.conveniencego.analytics.EventAction;
import com.norsarel.conveniencego.analytics.EventCategory;

/**
 * Finalizes the transaction and records that the finalize button
 * was pressed.
 */
class FinalizeClickListener implements View.OnClickListener {
	
	final TransactionDetails transactionDetails;

	FinalizeClickListener(TransactionDetails transactionDetails) {
		this.transactionDetails = transactionDetails;
	}

	public void onClick(View v) {
		// The exit comes first, and the statistics event is recorded only after it returns.
		transactionDetails.exitTransaction();
		transactionDetails.statsTracker.trackEvent(EventCategory.TRANSACTION, 
				EventAction.TRANSACTION_FINALIZED, "Finalize button pressed", 0);
	}
}
