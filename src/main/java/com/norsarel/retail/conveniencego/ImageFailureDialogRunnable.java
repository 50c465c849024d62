/*
 * Shows an alert that names which of the three registration images failed, read from the
 * activity's flags, followed by the selected company code. The OK button only dismisses it.
 */
package com.norsarel.retail.conveniencego;

import android.app.AlertDialog;

class ImageFailureDialogRunnable implements Runnable {
    final CongoAppActivity activity;

    ImageFailureDialogRunnable(CongoAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String failedImages = "";
        if (activity.imageHeaderFailed) {
            failedImages += "header_@2x.png" + "\n";
        }
        if (activity.imageBackgroundFailed) {
            failedImages += "background_@2x.jpg" + "\n";
        }
        if (activity.imageStartScreenFailed) {
            failedImages += "start_screen_@2x.png" + "\n";
        }

        // An extra line break separates the file list from the company line, even when the list is
        // empty.
        failedImages += "\n";

        AlertDialog.Builder errorDialog = new AlertDialog.Builder(activity.appContext);
        errorDialog.setTitle(activity.appContext.getResources().getString(R.string.error));
        errorDialog.setMessage(activity.appContext.getResources().getString(R.string.registration_image_failed) + failedImages + activity.appContext.getResources().getString(R.string.selected_company) + activity.getCompanyCode());
        errorDialog.setPositiveButton(activity.getResources().getString(android.R.string.ok), new DismissImageFailureListener(this));
        errorDialog.create().show();
    }
}
