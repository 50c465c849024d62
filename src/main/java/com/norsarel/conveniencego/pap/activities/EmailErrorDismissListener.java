/*
 * Positive-button handler for the email error dialog built in EmailErrorReceiver; pressing it only
 * dismisses that dialog.
 */
package com.norsarel.conveniencego.pap.activities;

import android.content.DialogInterface;

class EmailErrorDismissListener implements DialogInterface.OnClickListener {
	final EmailErrorReceiver parent;
	EmailErrorDismissListener(EmailErrorReceiver parent) {
		this.parent = parent;
	}
	@Override
	public void onClick(DialogInterface d, int what) {
		d.dismiss();
	}
}
