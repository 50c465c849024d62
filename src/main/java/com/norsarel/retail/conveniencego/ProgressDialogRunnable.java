/*
 * Shows a downloading-images progress dialog and stores it in activity.progressDialog, the handle
 * used to close it.
 */
package com.norsarel.retail.conveniencego;

import android.app.ProgressDialog;

class ProgressDialogRunnable implements Runnable {
    final CongoAppActivity activity;

    ProgressDialogRunnable(CongoAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.progressDialog = new ProgressDialog(activity.appContext);
        // Not cancelable, so the back key and outside taps leave it open.
        activity.progressDialog.setCancelable(false);
        activity.progressDialog.setMessage(activity.appContext.getResources().getString(R.string.downloading_images));
        activity.progressDialog.show();

    }
}
