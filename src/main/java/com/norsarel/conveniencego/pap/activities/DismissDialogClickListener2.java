/*
 * View click handler that closes the AlertDialog it was built with, whichever view the click came
 * from.
 */
package com.norsarel.conveniencego.pap.activities;

import android.app.AlertDialog;
import android.view.View;

class DismissDialogClickListener2 implements View.OnClickListener {
	final ReceiptView receipt;
	final AlertDialog dialog;
	DismissDialogClickListener2(ReceiptView receipt, AlertDialog dialog) {
		this.receipt = receipt;
		this.dialog = dialog;
	}
	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
