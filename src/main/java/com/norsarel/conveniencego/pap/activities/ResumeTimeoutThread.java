/*
 * Background thread that waits until a given wall-clock end time, polling every 250 ms. It then
 * closes the activity's reconnecting progress dialog, unless cancel was called first.
 */
package com.norsarel.conveniencego.pap.activities;

import com.norsarel.conveniencego.util.CallerTracer;
import com.norsarel.conveniencego.util.Logger;

class ResumeTimeoutThread extends Thread {
	final ResumingTransactionActivity activity;
	private long endTime;
	private boolean cancelled;
	
	public ResumeTimeoutThread(ResumingTransactionActivity activity, long endTime) {
		super();
		this.activity = activity;
		this.endTime = endTime;
		this.cancelled = false;
	}

	public void cancel() {
		Logger.getInstance().info(ResumingTransactionActivity.logTag4,"Cancelling thread now");
		this.cancelled = true;
		this.interrupt();
	}
	@Override
	public void run() {
		Logger.getInstance().info(ResumingTransactionActivity.logTag4, "Starting cancel thread");
		// The loop only compares against the clock. An end time already in the past skips the wait
		// and goes straight to the cancelled check.
		while(endTime > System.currentTimeMillis()) {
			Logger.getInstance().info(ResumingTransactionActivity.logTag4,"Waiting...");
			new CallerTracer().sleep(250L);
		}
		// Close the reconnecting dialog once the end time has passed, unless cancelled
		if (!cancelled) {
			if (activity.progressDialog != null) {
				activity.progressDialog.cancel();
				activity.progressDialog = null;
			}
		}
	}
}
