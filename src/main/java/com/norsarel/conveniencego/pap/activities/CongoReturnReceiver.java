package com.norsarel.conveniencego.pap.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Returns to the Congo activity with the finished extra set to true.  When the
 * received extras flag an error, they are passed along as well.
 */
class CongoReturnReceiver extends BroadcastReceiver {
	
	final TransactionDetails transactionDetails;
	
	CongoReturnReceiver(TransactionDetails transactionDetails) {
		this.transactionDetails = transactionDetails;
	}
	
	public void onReceive(Context context, Intent intent) {
		transactionDetails.unregisterReceiverMap();
		Intent returnToCongo = new Intent(transactionDetails, CongoPAPActivity.class);
		Bundle extras = intent.getExtras();
		// The received extras are copied only when isError is present and true.
		if (extras != null && extras.get("isError") != null) {
			if (extras.getBoolean("isError")) {
				returnToCongo.putExtras(extras);
			}
		}
		// Set after the copy, so it overrides any finished value that came in with the received
		// extras.
		returnToCongo.putExtra("finished", true);
		transactionDetails.startActivity(returnToCongo);
		transactionDetails.finish();
	}
}
