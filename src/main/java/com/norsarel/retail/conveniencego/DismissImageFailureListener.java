/*
 * Closes the image-failure dialog with dismiss when OK is pressed; the activity's image failure
 * flags stay as they are.
 */
package com.norsarel.retail.conveniencego;

import android.content.DialogInterface;

class DismissImageFailureListener implements DialogInterface.OnClickListener {
    final ImageFailureDialogRunnable owner;

    DismissImageFailureListener(ImageFailureDialogRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
