/*
 * Resumes a transaction in demo mode. BaseActivity.resumeTransaction starts this thread when the
 * session is offline; it starts DemoService, waits one second, then broadcasts the
 * RESUME_TRANSACTION action.
 */
package com.norsarel.conveniencego;

import android.content.Context;
import android.content.Intent;

import com.norsarel.conveniencego.util.Logger;
import com.norsarel.conveniencego.demo.DemoService;
import com.norsarel.conveniencego.demo.MessageType;

/**
 * background thread
 *
 */
class ResumeTransactionThread extends Thread{

    final BaseActivity activity;
    final Context context;

    ResumeTransactionThread(BaseActivity activity, Context context){
        super();
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void run() {
        Logger.getInstance().diagnostics(activity.logTag, "Restarting DemoService");
        activity.startService(new Intent(context, DemoService.class));
        // transactionTimer is created in BaseActivity.onCreate, so this thread must start after
        // onCreate, or this line fails with a NullPointerException.
        activity.transactionTimer.sleepSeconds(1);
        Logger.getInstance().diagnostics(activity.logTag, "Sending RESUME_TRANSACTION to DemoService");
        activity.sendBroadcast(new Intent(MessageType.RESUME_TRANSACTION.getActionName()));

    }
}
