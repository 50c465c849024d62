/*
 * Dialog button listener for the start wait screen that cancels the dialog on any button press.
 */
package com.norsarel.conveniencego.pap.activities;

import android.content.DialogInterface;

class WaitCancelListener implements DialogInterface.OnClickListener {
  
  final WaitViewStart activity;
  
  WaitCancelListener(final WaitViewStart parent) {
    this.activity = parent;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.cancel();
  }
  
}
