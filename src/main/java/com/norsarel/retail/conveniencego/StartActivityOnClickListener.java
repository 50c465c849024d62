/*
 * Dialog button handler that starts the target activity for a result from the given activity, then
 * closes the dialog.
 */
package com.norsarel.retail.conveniencego;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

final class StartActivityOnClickListener implements DialogInterface.OnClickListener {
    final Activity activity;
    final Class targetClass;
    final int requestCode;

    StartActivityOnClickListener(Activity activity, Class targetClass, int requestCode) {
        this.activity = activity;
        this.targetClass = targetClass;
        this.requestCode = requestCode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(this.activity, this.targetClass);
        // requestCode is handed back to the activity's onActivityResult, so it can tell which
        // screen returned.
        activity.startActivityForResult(intent, requestCode);
        dialog.dismiss();
    }
}
