/*
 * Stateless handler that dismisses whichever dialog it is attached to, so one instance can be
 * shared.
 */
package com.norsarel.retail.conveniencego;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
