package com.norsarel.conveniencego.pap.activities;

import android.content.Intent;
import android.view.View;

import com.norsarel.conveniencego.demo.MessageType;

/**
 * <p>Click handler used by the "stop" button to broadcast the message 
 * that stops the fueling process.</p> 
 */
class StopFuelingClickListener2 implements View.OnClickListener {
	
	final TransactionDetails transactionDetails;
	
	StopFuelingClickListener2(TransactionDetails transactionDetails) {
		this.transactionDetails = transactionDetails;
	}
	
	public void onClick(View v) {		
		// Only broadcasts the stop request; nothing on this screen changes here.
		transactionDetails.sendBroadcast(new Intent(MessageType.STOP_FUELING.getActionName()));
	}
}
