/*
 * Activity that shows a reconnecting progress dialog while a transaction resumes. The receivers
 * registered in onCreate react to two broadcasts. The first posts a runnable that creates the
 * dialog on the UI thread. The second starts a timeout thread that closes the dialog about two
 * seconds later. The shared progressDialog field is also cancelled and cleared in onDestroy.
 */
package com.norsarel.conveniencego.pap.activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;

import com.norsarel.conveniencego.BaseActivity;
import com.norsarel.conveniencego.util.Logger;
import com.norsarel.conveniencego.util.ReceiverUnregistrar;

public class ResumingTransactionActivity extends BaseActivity
{
	final BroadcastReceiver resumingReceiver = new ResumingReceiver(this);
	final BroadcastReceiver resumedReceiver = new ResumedReceiver(this);
	private ResumeTimeoutThread resumeTimeoutThread;
	ProgressDialog progressDialog;
	static final String logTag4 = ResumingTransactionActivity.class.getName();
	
	protected synchronized void startResumeTimeout(long endTime)
	{
		Logger.getInstance().info(logTag4);
		// Only one timeout thread is kept. A pending one is cancelled before its replacement
		// starts, so each new resumed broadcast restarts the countdown.
		if (this.resumeTimeoutThread != null)
		{
			this.resumeTimeoutThread.cancel();
			this.resumeTimeoutThread = null;
		}
		this.resumeTimeoutThread = new ResumeTimeoutThread(this, endTime);
		this.resumeTimeoutThread.start();
		Logger.getInstance().verbose(logTag4);
	}
	
	protected void registerReceivers()
	{
		// These action strings are what the broadcasts must use. The keys in ResumeReceiverMap
		// only label the receivers.
		this.registerReceiver(this.resumingReceiver, new IntentFilter("resuming transaction"));
		this.registerReceiver(this.resumedReceiver, new IntentFilter("transaction resumed"));
	}
	
	protected synchronized void showReconnectingDialog(final Context context)
	{
		Logger.getInstance().info(logTag4);
		runOnUiThread(new ShowReconnectingRunnable(this, context));
		Logger.getInstance().verbose(logTag4);
	}
	
	protected void unregisterReceiverMap() {
		ReceiverUnregistrar unregistrar = new ReceiverUnregistrar(this);
		unregistrar.unregisterAll(new ResumeReceiverMap(this));
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		this.registerReceivers();
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if ( progressDialog != null )
		{
			progressDialog.cancel();
			progressDialog = null;
		}
	}
}
