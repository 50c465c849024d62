/*
 * Holds the resuming and resumed receivers of a ResumingTransactionActivity under string keys, so
 * unregisterReceiverMap can hand both to the unregistrar in one call.
 */
package com.norsarel.conveniencego.pap.activities;

import android.content.BroadcastReceiver;

import java.util.HashMap;

class ResumeReceiverMap extends HashMap<String, BroadcastReceiver> {
	final ResumingTransactionActivity activity;
	ResumeReceiverMap(ResumingTransactionActivity activity) {
		super();
		this.activity = activity;
		put("resumingTransaction", activity.resumingReceiver);
		put("transactionResumed", activity.resumedReceiver);
	}
}
