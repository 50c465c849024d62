/*
 * Runnable posted to the UI thread by ResumingTransactionActivity. It builds a non-cancelable
 * progress dialog with the reconnecting message and stores it in the activity's progressDialog
 * field, where the timeout thread and onDestroy later close it.
 */
package com.norsarel.conveniencego.pap.activities;

import android.app.ProgressDialog;
import android.content.Context;

import com.norsarel.conveniencego.ResourceStrings;

class ShowReconnectingRunnable implements Runnable {
	final ResumingTransactionActivity activity;
	final Context context;
	
	ShowReconnectingRunnable(ResumingTransactionActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}
	@Override
	public void run() {
		activity.progressDialog = new ProgressDialog(context);
		activity.progressDialog.setCancelable(false);
		activity.progressDialog.setMessage(context.getResources().
			getString(ResourceStrings.congo_reconnecting_transaction));
		activity.progressDialog.show();
	}

}
