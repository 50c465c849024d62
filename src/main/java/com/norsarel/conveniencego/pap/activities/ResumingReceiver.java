/*
 * Receiver for the resuming transaction broadcast. It asks the activity to show its reconnecting
 * progress dialog, passing along the receiving context.
 */
package com.norsarel.conveniencego.pap.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ResumingReceiver extends BroadcastReceiver {
	final ResumingTransactionActivity activity;
	ResumingReceiver(ResumingTransactionActivity activity) {
		super();
		this.activity = activity;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		activity.showReconnectingDialog(context);
	}
}
