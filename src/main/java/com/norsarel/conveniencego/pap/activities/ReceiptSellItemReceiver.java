/*
 * Receiver for the result of selling an item while a ReceiptView is shown. On success it stores
 * any wash code for the line and leaves the screen as it is. On failure it removes the line item
 * from the session and shows an error dialog. If the intent has no extras, it shows an
 * unknown-item error dialog.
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

class ReceiptSellItemReceiver extends BroadcastReceiver {
	final ReceiptView receipt;

	ReceiptSellItemReceiver(ReceiptView receipt) {
		super();
		this.receipt = receipt;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();

		SessionManager session = SessionManager.getInstance();

		if (bundle != null) {
			// An absent success key reads as false, so such a bundle is handled as a failure.
			boolean success = bundle.getBoolean("success");

			if (success) {
				int mobileLineNum = bundle.getInt("mobileLineNumber");
				if (bundle.getString("serialNumber") != null) {
					session.addWashCode(mobileLineNum, bundle
							.getString("serialNumber"));
				}
			} else {
				ErrorCode error = (ErrorCode) bundle.get("errorCode");
				// A missing mobileLineNumber reads as 0, and that is the line number that gets
				// removed.
				int mobileLineNum = bundle.getInt("mobileLineNumber");
				session.removeLineItem(mobileLineNum);
				// GenericError becomes ITEM_ERROR_UNKNOWN before the dialog is built; a null code
				// is passed on as is.
				if (error != null && error.equals(ErrorCode.GenericError)) {
					error = ErrorCode.ITEM_ERROR_UNKNOWN;
				}
				AlertDialog.Builder dialogBuilder = session
						.getNetworkSettings().buildErrorDialog(error,
								receipt);

				dialogBuilder.setPositiveButton(receipt.getResources()
						.getString(ResourceStrings.congo_ok_button),
						new ReceiptSellItemErrorListener(this));

				AlertDialog dialog = dialogBuilder.create();
				dialog.show();
			}
		} else {
			ErrorCode error = ErrorCode.ITEM_ERROR_UNKNOWN;

			AlertDialog.Builder dialogBuilder = session
					.getNetworkSettings().buildErrorDialog(
							error, receipt);

			dialogBuilder
					.setPositiveButton(receipt.getResources().getString(
							ResourceStrings.congo_ok_button),
							new ReceiptSellItemUnknownErrorListener(this));

			AlertDialog dialog = dialogBuilder.create();
			dialog.show();
		}
	}
}
