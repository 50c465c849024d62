package com.norsarel.conveniencego.pap.activities;

import android.content.Intent;

/**
 * A Thread that starts the wait-for-finish screen and broadcasts
 * the "Finish menu" action.
 */
class FinishMenuThread extends Thread {
	
	final TransactionDetails transactionDetails;
	
	FinishMenuThread(TransactionDetails transactionDetails) {
		this.transactionDetails = transactionDetails;
	}
	
	@Override
	public void run() {
		// The wait screen is requested before the broadcast, so it is already starting when
		// receivers of "Finish menu" run.
		transactionDetails.startActivity(new Intent(transactionDetails, WaitViewFinish.class));
		transactionDetails.sendBroadcast(new Intent("Finish menu"));
	}
}
