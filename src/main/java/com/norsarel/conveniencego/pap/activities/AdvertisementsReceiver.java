/*
 * Handles the broadcast that answers an add request while the advertisements screen is up. On
 * success it files any returned serial number as a wash code for that line. On failure it drops
 * the line from the session and shows an error dialog built by the network settings. A broadcast
 * without extras gets an unknown-item error dialog instead. Entry and exit are logged under the
 * screen's log tag.
 */
package com.norsarel.conveniencego.pap.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.norsarel.conveniencego.ResourceStrings;
import com.norsarel.conveniencego.api.error.ErrorCode;
import com.norsarel.conveniencego.util.Logger;
import com.norsarel.conveniencego.session.SessionManager;

/**
 * A subclass of {@link BroadcastReceiver} used to process the result
 * of a product or wash add request.
 */
class AdvertisementsReceiver extends BroadcastReceiver {

	final Advertisements advertisements;

	AdvertisementsReceiver(Advertisements advertisements) {
		this.advertisements = advertisements;
	}

	public void onReceive(Context context, Intent intent) {
		Logger.getInstance().info(advertisements.logTag);
		SessionManager manager = SessionManager.getInstance();		
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			// A missing "success" key reads as false, so such a bundle takes the failure branch.
			boolean good = bundle.getBoolean("success");
			if (good) {
				int mobileLineNumber = bundle.getInt("mobileLineNumber");
				// With no serial number in the bundle, a success leaves the session unchanged.
				if (bundle.getString("serialNumber") != null) {
					manager.addWashCode(mobileLineNumber, bundle.getString("serialNumber"));
				}
			}
			else {
				ErrorCode result = (ErrorCode) bundle.get("errorCode");
				manager.removeLineItem(bundle.getInt("mobileLineNumber"));
				// The generic code is swapped for the item-specific unknown code; a null code
				// passes unchanged to buildErrorDialog.
				if (result != null && result.equals(ErrorCode.GenericError)) {
					result = ErrorCode.ITEM_ERROR_UNKNOWN;
				}
				// Display an error dialog.
				AlertDialog.Builder builder = manager.getNetworkSettings().buildErrorDialog(result, advertisements);
				builder.setPositiveButton(advertisements.getResources().getString(
						ResourceStrings.congo_ok_button), 
						new TransactionDetailsDialogListener(this));
				AlertDialog alert = builder.create();
				alert.show();		
			}
		} else {
			AlertDialog.Builder builder = manager.getNetworkSettings().buildErrorDialog(ErrorCode.ITEM_ERROR_UNKNOWN, advertisements);
			builder.setPositiveButton(advertisements.getResources().getString(
					ResourceStrings.congo_ok_button), 
					new DialogCancelListener(this));
			AlertDialog alert = builder.create();
			alert.show();
		}
		Logger.getInstance().trace(advertisements.logTag);			
	}
}
