package com.norsarel.conveniencego.pap.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A {@link BroadcastReceiver} subclass that opens the next screen
 * when the activity has started, or otherwise remembers that the
 * summary still needs to be shown.
 */
class PendingNavigationReceiver extends BroadcastReceiver {

	final TransactionDetails transactionDetails;
	
	PendingNavigationReceiver(TransactionDetails transactionDetails) {
		this.transactionDetails = transactionDetails;
	}
	
	public void onReceive(Context context, Intent intent) {
		transactionDetails.unregisterReceiverMap();
		// Before the screen has started, navigation is deferred by setting needsSummary instead.
		if (transactionDetails.started) {
			if (transactionDetails.thankYouDialog != null) {
				// The thank you dialog is dismissed and cleared before moving on, so it is not
				// dismissed a second time.
				transactionDetails.thankYouDialog.dismiss();
				transactionDetails.thankYouDialog = null;
			}
			transactionDetails.openNextScreen(transactionDetails);
		} else {
			transactionDetails.needsSummary = true;
		}
	}
}
