/*
 * Shows the registration-failure alert on the activity's app context, with an OK button that only
 * dismisses it. As a Runnable it can be posted to the UI thread.
 */
package com.norsarel.retail.conveniencego;

import android.app.AlertDialog;

class ErrorDialogRunnable implements Runnable {
    final CongoAppActivity activity;

    ErrorDialogRunnable(CongoAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AlertDialog.Builder errorDialog = new AlertDialog.Builder(activity.appContext);
        errorDialog.setTitle(activity.appContext.getResources().getString(R.string.error));
        // The two strings are joined with no separator, so any spacing must come from the
        // resources themselves.
        errorDialog.setMessage(activity.appContext.getResources().getString(R.string.registration_failed) + activity.appContext.getResources().getString(R.string.confirm_valid_company));
        errorDialog.setPositiveButton(activity.getResources().getString(android.R.string.ok), new DismissErrorListener(this));
        errorDialog.create().show();
    }
}
