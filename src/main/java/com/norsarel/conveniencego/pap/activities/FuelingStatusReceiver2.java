package com.norsarel.conveniencego.pap.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norsarel.conveniencego.ResourceStrings;

/**
 * <p>A {@link BroadcastReceiver} that shows the received fueling
 * status in the title of the transaction screen.</p>
 */
class FuelingStatusReceiver2 extends BroadcastReceiver {

	final TransactionDetails transactionDetails;
	
	FuelingStatusReceiver2(TransactionDetails transactionDetails) {
		this.transactionDetails = transactionDetails;
	}
	
	/**
	 * When a fueling status message is received, it is printed on the screen.
	 */
	public void onReceive(Context context, Intent intent) {
		String status = intent.getStringExtra("FuelingStatus");							
		// The status is appended exactly as received. If the FuelingStatus extra is missing, Java
		// string concatenation appends the text null.
		String message = transactionDetails.getString(ResourceStrings.congo_fueling) + status;
		transactionDetails.titleView.setText(message);							 
	}
}
