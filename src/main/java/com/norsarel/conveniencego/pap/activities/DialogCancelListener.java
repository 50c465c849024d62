/*
 * Dialog button listener that cancels the dialog whose button was pressed, regardless of which
 * button it is.
 */
package com.norsarel.conveniencego.pap.activities;

import android.content.DialogInterface;

/**
 * OnClickListener for dialog
 */
class DialogCancelListener implements DialogInterface.OnClickListener {
  
  final AdvertisementsReceiver parent;
  
  DialogCancelListener(AdvertisementsReceiver parentReceiver) {
    this.parent = parentReceiver;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.cancel();
  }

}
