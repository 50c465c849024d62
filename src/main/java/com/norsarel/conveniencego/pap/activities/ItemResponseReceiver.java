/*
 * Processes the broadcast that answers an add request on the transaction screen. On success it
 * stores any returned serial number as a wash code for the line and redraws the item list. On
 * failure it removes the line from the session, redraws, and shows an error dialog from the
 * network settings. A broadcast with no extras shows an unknown-item error dialog and leaves the
 * session alone.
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

/**
 * A subclass of {@link BroadcastReceiver} used to process the result
 * of a product or wash add request.
 */
class ItemResponseReceiver extends BroadcastReceiver {

	final TransactionDetails transactionDetails;
	
	ItemResponseReceiver(TransactionDetails transactionDetails) {
		this.transactionDetails = transactionDetails;
	}
	
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		SessionManager manager = SessionManager.getInstance();
		if (bundle != null) {
			// An absent "success" key defaults to false, which sends the bundle down the failure
			// path.
			boolean good = bundle.getBoolean("success");
			if (good) {
				int mobileLineNumber = bundle.getInt("mobileLineNumber");
				if (bundle.getString("serialNumber") != null) {
					manager.addWashCode(mobileLineNumber, bundle.getString("serialNumber"));
				}
				transactionDetails.refreshItems();
			} else {
				ErrorCode result = (ErrorCode) bundle.get("errorCode");
				manager.removeLineItem(bundle.getInt("mobileLineNumber"));
				// The list is redrawn before the dialog is built, so the rejected line is already
				// gone when the error appears.
				transactionDetails.refreshItems();				
				// A generic error is reported as the item-specific unknown error; a null code
				// passes through unchanged.
				if (result != null && result.equals(ErrorCode.GenericError)) {
					result = ErrorCode.ITEM_ERROR_UNKNOWN;
				}
				// Display an error dialog.
				AlertDialog.Builder builder = manager.getNetworkSettings().buildErrorDialog(result, transactionDetails);
				builder.setPositiveButton(transactionDetails.getResources().getString(
						ResourceStrings.congo_ok_button), 
						new ItemResponseErrorDialogListener(this));
				AlertDialog alert = builder.create();
				alert.show();
			}
		} else {			
			AlertDialog.Builder builder = manager.getNetworkSettings().buildErrorDialog(ErrorCode.ITEM_ERROR_UNKNOWN, transactionDetails);
			builder.setPositiveButton(transactionDetails.getResources().getString(
					ResourceStrings.congo_ok_button), 
					new ItemResponseUnknownDialogListener(this));
			AlertDialog alert = builder.create();
			alert.show();
		}
	}
}
