/*
 * OK-button listener for the start-fueling dialog built in AuthCompleteReceiver. It dismisses the
 * dialog rather than cancelling it, so no cancel listener fires.
 */
package com.norsarel.conveniencego.pap.activities;

import android.content.DialogInterface;

/**
 * OnClickListener for dialog
 */
class DialogDismissListener implements DialogInterface.OnClickListener {
  final AuthCompleteReceiver parent;
  
  DialogDismissListener(AuthCompleteReceiver authCompleteReceiver) {
    this.parent = authCompleteReceiver;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
