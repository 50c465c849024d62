/*
 * Receiver for the result of selling an item from the Menu. On success it records any wash code
 * for the line and moves on to TransactionDetails. On failure it removes the line item from the
 * session and shows an error dialog while the menu stays open. If the intent has no extras, it
 * shows an unknown-item error dialog.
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

class MenuSellItemReceiver extends BroadcastReceiver {
	final Menu menu;

	MenuSellItemReceiver(Menu menu) {
		super();
		this.menu = menu;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.getInstance().info(menu.className);
		SessionManager session = SessionManager.getInstance();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			// getBoolean returns false when the success key is absent, so such a bundle takes the
			// failure path.
			boolean success = extras.getBoolean("success");
			if (success) {
				int mobileLineNum = extras.getInt("mobileLineNumber");
				// A wash code is stored only when serialNumber is present. getInt yields 0 when
				// mobileLineNumber is missing.
				if (extras.getString("serialNumber") != null) {
					session.addWashCode(mobileLineNum, extras
							.getString("serialNumber"));
				}
				menu.unregisterReceiverMap();
				menu.startActivity(new Intent(menu, TransactionDetails.class));
				menu.finish();
			} else {
				ErrorCode error = (ErrorCode) extras.get("errorCode");
				int mobileLineNum = extras.getInt("mobileLineNumber");
				session.removeLineItem(mobileLineNum);
				// GenericError is replaced with ITEM_ERROR_UNKNOWN before the dialog is built; a
				// null code is passed on unchanged.
				if (error != null && error.equals(ErrorCode.GenericError)) {
					error = ErrorCode.ITEM_ERROR_UNKNOWN;
				}
				AlertDialog.Builder dialogBuilder = session
						.getNetworkSettings().buildErrorDialog(error, menu);
				dialogBuilder.setPositiveButton(menu.getResources().getString(
						ResourceStrings.congo_ok_button),
						new MenuErrorCancelListener(this));

				AlertDialog dialog = dialogBuilder.create();
				dialog.show();
			}
		} else {
			ErrorCode error = ErrorCode.ITEM_ERROR_UNKNOWN;
			AlertDialog.Builder dialogBuilder = session
					.getNetworkSettings().buildErrorDialog(error, menu);
			dialogBuilder.setPositiveButton(menu.getResources().getString(
					ResourceStrings.congo_ok_button),
					new MenuUnknownErrorCancelListener(this));

			AlertDialog dialog = dialogBuilder.create();
			dialog.show();
		}
	}
}
