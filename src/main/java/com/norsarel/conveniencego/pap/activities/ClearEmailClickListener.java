/*
 * Button handler that empties the given email field and then puts input focus back on it, so the
 * user can type a new address.
 */
package com.norsarel.conveniencego.pap.activities;

import android.view.View;
import android.widget.EditText;

class ClearEmailClickListener implements View.OnClickListener {
	final ReceiptView receipt;
	final EditText emailField;
	ClearEmailClickListener(ReceiptView receipt, EditText emailField) {
		this.receipt = receipt;
		this.emailField = emailField;
	}
	@Override
	public void onClick(View v) {
		emailField.setText(null);
		emailField.requestFocus();
	}
}
