/*
 * Runs when the scan can start. It prepares the WaitViewScan session, then starts a
 * FileDownloadTask on the thread pool with the session manager, the activity's cache path and the
 * title view id. The task is kept in the activity's downloadTask field.
 */
package com.norsarel.conveniencego.pap.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norsarel.conveniencego.ViewIds;
import com.norsarel.conveniencego.session.SessionManager;
import com.norsarel.conveniencego.task.FileDownloadTask;

/**
 * Broadcast receiver that starts the file download task
 */

class StartScanReceiver extends BroadcastReceiver {

    final WaitViewScan activity;

    StartScanReceiver(WaitViewScan activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        SessionManager dsm = SessionManager.getInstance();

        // setupSession runs before the task is created, so the session is prepared before the
        // download begins.
        activity.setupSession();
        activity.downloadTask = new FileDownloadTask(activity);
        activity.downloadTask.executeOnExecutor(FileDownloadTask.THREAD_POOL_EXECUTOR,
                dsm, activity.cachePath, ViewIds.title);
    }

}
