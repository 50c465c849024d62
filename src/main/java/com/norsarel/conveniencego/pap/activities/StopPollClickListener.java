/*
 * Dialog button listener that always dismisses the dialog. When built with stopPolling true, it
 * also broadcasts "Stop poll" and the STOP_SERVICE action, then finishes the activity with result
 * 2.
 */
package com.norsarel.conveniencego.pap.activities;

import android.content.DialogInterface;
import android.content.Intent;

import com.norsarel.conveniencego.demo.MessageType;

class StopPollClickListener implements DialogInterface.OnClickListener {

  final CongoPAPActivity activity;

  final boolean stopPolling;

  StopPollClickListener(CongoPAPActivity activity, boolean stopPolling) {
    this.activity = activity;
    this.stopPolling = stopPolling;
  }

  @Override
  public void onClick(DialogInterface menuDialog, int which) {
    menuDialog.dismiss();
    // With false the button only closes the dialog and leaves the activity running.
    if (stopPolling) {
      activity.sendBroadcast(new Intent("Stop poll"));
      activity.sendBroadcast(new Intent(MessageType.STOP_SERVICE.getActionName()));
      activity.finishWithResult(2);
    }
  }

}
