/*
 * Receiver for the transaction resumed broadcast. It starts a resume timeout that ends 2000 ms
 * from now, so the reconnecting dialog closes about two seconds later.
 */
package com.norsarel.conveniencego.pap.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ResumedReceiver extends BroadcastReceiver {
	final ResumingTransactionActivity activity;
	ResumedReceiver(ResumingTransactionActivity activity) {
		super();
		this.activity = activity;
	}
	@Override
	public void onReceive(Context context, Intent intent) {	
		activity.startResumeTimeout(System.currentTimeMillis() + 2000);
	}
}
