/*
 * Groups the ReceiptView's success and failure receivers under two string keys, reading both
 * fields once when the map is built.
 */
package com.norsarel.conveniencego.pap.activities;

import android.content.BroadcastReceiver;

import java.util.HashMap;

class ReceiptReceiverMap extends HashMap<String, BroadcastReceiver> {
	final ReceiptView receipt;
	ReceiptReceiverMap(ReceiptView receipt) {
		super();
		this.receipt = receipt;
		this.put("sellItemResponse", receipt.successReceiver);
		this.put("failReceiver", receipt.failReceiver);
	}
}
