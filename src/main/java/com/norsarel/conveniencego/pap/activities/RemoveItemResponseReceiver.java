/*
 * Processes the answer to a single line removal request. A success drops the named line from the
 * session, redraws the list, and sets both remove buttons to match whether any lines remain. A
 * failure clears the line's being-removed mark, then shows a non-cancelable error dialog whose OK
 * reloads the items. Missing extras produce only a toast.
 */
package com.norsarel.conveniencego.pap.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.norsarel.conveniencego.ResourceStrings;
import com.norsarel.conveniencego.api.error.ErrorCode;
import com.norsarel.conveniencego.util.Logger;
import com.norsarel.conveniencego.session.SessionManager;

/**
 * A subclass of {@link BroadcastReceiver} used to process the result
 * of removing an item from the order.
 */
class RemoveItemResponseReceiver extends BroadcastReceiver {

	final TransactionDetails transactionDetails;

	RemoveItemResponseReceiver(TransactionDetails transactionDetails) {
		this.transactionDetails = transactionDetails;
	}

	public void onReceive(Context context, Intent intent) {		
		Bundle extras = intent.getExtras();
		SessionManager manager = SessionManager.getInstance();
		if (extras != null) {
			int mobileLineNumber = extras.getInt("mobileLineNumber");
			boolean success = extras.getBoolean("success");
			if (success) {	
				// Removes the line that the answer names, which need not be the last one.
				manager.removeLineItem(mobileLineNumber);
				transactionDetails.refreshItems();
				// The remove buttons are only usable while items remain
				if (manager.getLineItemCount() > 0) {
					// This also re-enables the remove-all button that RemoveAllItemsClickListener
					// disabled when it was pressed.
					transactionDetails.removeLastButton.setClickable(true);
					transactionDetails.removeLastButton.setEnabled(true);
					transactionDetails.removeAllButton.setClickable(true);
					transactionDetails.removeAllButton.setEnabled(true);
				} else {
					transactionDetails.removeLastButton.setClickable(false);
					transactionDetails.removeLastButton.setEnabled(false);
					transactionDetails.removeAllButton.setClickable(false);
					transactionDetails.removeAllButton.setEnabled(false);
				}				
				Logger.getInstance().info(transactionDetails.logTag, "Successfully removed item: " + mobileLineNumber);
			} else {
				// The mark is cleared before the dialog so that a later remove-last press on this
				// line is no longer blocked by CheckoutClickListener.
				manager.setLineItemBeingRemoved(mobileLineNumber, false);
				ErrorCode errorCode = (ErrorCode) extras.get("errorCode");				
				// Display an error dialog.
				AlertDialog.Builder builder = manager.getNetworkSettings().buildErrorDialog(errorCode, transactionDetails);				
				// Not cancelable, so the user must press OK, which triggers the item reload in
				// RemoveItemErrorDialogListener.
				builder.setCancelable(false);
				builder.setPositiveButton(transactionDetails.getResources().getString(ResourceStrings.congo_ok_button), 
						new RemoveItemErrorDialogListener(this));
				AlertDialog alert = builder.create();
				alert.show();
				Logger.getInstance().info(transactionDetails.logTag, "Unsuccessfully removed item: " + mobileLineNumber);
			}
		} else {
			Toast.makeText(transactionDetails, "No extras on removeItemResponse", Toast.LENGTH_LONG).show();
		}
	}
}
