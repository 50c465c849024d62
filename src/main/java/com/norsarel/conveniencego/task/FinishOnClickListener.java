/*
 * Handles the error dialog's button by finishing the given activity and then cancelling the
 * dialog.
 */
package com.norsarel.conveniencego.task;

import android.app.Activity;
import android.content.DialogInterface;

class FinishOnClickListener implements DialogInterface.OnClickListener {

  private final CompanyInfoTask task;
  private final Activity activity;

  FinishOnClickListener(CompanyInfoTask task, Activity activity) {
    this.task = task;
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int id) {
    // The button id is ignored, so any press closes the activity.
    activity.finish();
    dialog.cancel();
  }
}
