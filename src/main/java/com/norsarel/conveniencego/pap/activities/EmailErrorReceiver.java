/*
 * Broadcast receiver that reports a failed email receipt on a ReceiptView. It takes an error code
 * from the intent, closes any open email entry dialog, and shows a non-cancelable error dialog
 * whose OK button only dismisses it.
 */
package com.norsarel.conveniencego.pap.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.norsarel.conveniencego.ResourceStrings;
import com.norsarel.conveniencego.api.error.ErrorCode;
import com.norsarel.conveniencego.session.SessionManager;

class EmailErrorReceiver extends BroadcastReceiver {
	
	final ReceiptView receipt;

	EmailErrorReceiver(ReceiptView receipt) {
		super();
		this.receipt = receipt;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		ErrorCode errorCode;

		// A missing errorCode extra falls back to APPLICATION_ERROR, so a dialog can always be
		// built.
		if (bundle.get("errorCode") != null) {
			errorCode = (ErrorCode) bundle.get("errorCode");
		} else {
			errorCode = ErrorCode.APPLICATION_ERROR;
		}

		if (receipt.emailDialog != null && receipt.emailDialog.isShowing()) {
			receipt.emailDialog.dismiss();
		}

		AlertDialog.Builder dlghelper = SessionManager.getInstance()
		.getNetworkSettings().buildErrorDialog(errorCode, receipt);
		// For a receipt opened from past purchases, the message is replaced with one that ends
		// with the address the send was meant for.
		if (receipt.isPastPurchase)
			dlghelper.setMessage(receipt
						.getString(ResourceStrings.congo_error_sending_email_show_receipt)
						+ " " + receipt.customerEmail);
		dlghelper.setCancelable(false);
		dlghelper.setPositiveButton(receipt.getResources().getString(
				ResourceStrings.congo_ok_button),
				new EmailErrorDismissListener(this));
		dlghelper.create().show();
	}
}
