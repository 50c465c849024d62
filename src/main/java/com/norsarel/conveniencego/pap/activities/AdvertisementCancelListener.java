/*
 * Dialog button listener for the advertisements screen that cancels the dialog it is attached to,
 * whichever button is pressed.
 */
package com.norsarel.conveniencego.pap.activities;

import android.content.DialogInterface;

class AdvertisementCancelListener implements DialogInterface.OnClickListener {
  
  final Advertisements activity;
  
  AdvertisementCancelListener(final Advertisements adActivity) {
    this.activity = adActivity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.cancel();
  }

}
