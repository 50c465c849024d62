/*
 * Dismisses a dialog shown by the preferences activity; pressing the button does not finish or
 * change that activity.
 */
package com.norsarel.retail.conveniencego;

import android.content.DialogInterface;

class DismissPreferencesListener implements DialogInterface.OnClickListener {
    final CongoPreferencesActivity activity;

    DismissPreferencesListener(CongoPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
