/*
 * Dialog button listener that cancels its dialog whichever button id fired; unlike dismiss, cancel
 * also runs any OnCancelListener set on that dialog.
 */
package com.norsarel.conveniencego.pap.activities;

import android.content.DialogInterface;

/**
 * A button listener that cancels the dialog.
 *
 */
class CancelDialogClickListener implements DialogInterface.OnClickListener {

    final Menu menu;

    CancelDialogClickListener(Menu menu) {
      this.menu = menu;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
      dialog.cancel();
    }
  }
