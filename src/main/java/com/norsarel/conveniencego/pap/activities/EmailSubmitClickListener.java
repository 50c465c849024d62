/*
 * Submit handler for the email entry dialog. It stores the typed text as the receipt's customer
 * email, then either shows a validation message inside the dialog or sends the receipt and closes
 * the dialog.
 */
package com.norsarel.conveniencego.pap.activities;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norsarel.conveniencego.ResourceStrings;
import com.norsarel.conveniencego.ViewIds;

class EmailSubmitClickListener implements View.OnClickListener {
	final ReceiptView receipt;
	final EditText emailField;
	final View dialogView;
	final AlertDialog dialog;
	EmailSubmitClickListener(ReceiptView receipt, EditText emailField, View dialogView, AlertDialog dialog) {
		this.receipt = receipt;
		this.emailField = emailField;
		this.dialogView = dialogView;
		this.dialog = dialog;
	}
	@Override
	public void onClick(View view) {
		// The address is saved before it is validated, so an invalid entry still replaces the
		// earlier customerEmail.
		receipt.customerEmail = emailField.getText().toString();
		if (!receipt.isValidEmail(receipt.customerEmail)) {
			TextView msg = (TextView)dialogView.findViewById(ViewIds.message);
			msg.setText(receipt.getString(ResourceStrings.congo_please_use_valid_email));
		} else {
			receipt.sendEmailReceipt(receipt.customerEmail);
			dialog.dismiss();
		}
	}
}
