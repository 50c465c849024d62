/*
 * Dialog button listener for the fueling-complete dialog that dismisses it and clears the Menu's
 * dialog reference, which FuelingCompleteReceiver set when it showed it.
 */
package com.norsarel.conveniencego.pap.activities;

import android.content.DialogInterface;

class DismissDialogClickListener implements DialogInterface.OnClickListener {

      final FuelingCompleteReceiver receiver;

      DismissDialogClickListener(FuelingCompleteReceiver receiver) {
        this.receiver = receiver;
      }

      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        receiver.menu.dialog = null;
      }

    }
