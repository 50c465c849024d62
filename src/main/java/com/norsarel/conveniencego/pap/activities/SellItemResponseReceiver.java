/*
 * Handles a sell item response for WaitViewFinish. On success, the returned serial number is
 * recorded as a wash code under the response's mobile line number. On failure, that line item is
 * removed from the session and an error dialog built by the network settings is shown. A broadcast
 * with no extras shows the unknown item error dialog.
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
 * Broadcast receiver that is called when sell item response is received
 */

class SellItemResponseReceiver extends BroadcastReceiver {

    final WaitViewFinish activity;

    SellItemResponseReceiver(WaitViewFinish activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final SessionManager dsm = SessionManager.getInstance();
        boolean success;
        Bundle bundle = intent.getExtras();

        if (bundle != null) {
            // getBoolean returns false when the key is missing, so a bundle without "success"
            // takes the failure path.
            success = bundle.getBoolean("success");

            if (success) {
                try {
                    // the looked up car wash code is not used
                    dsm.getLastLineItem().getString("carwash");
                } catch (Exception e) {
                }
                // The mobile line number ties the response to a session line item; a missing value
                // reads as 0.
                int mobileLineNumber = bundle.getInt("mobileLineNumber");

                // Without a serial number no wash code is recorded, even though the sale
                // succeeded.
                if (bundle.getString("serialNumber") != null) {
                    dsm.addWashCode(mobileLineNumber, bundle.getString("serialNumber"));
                }
            } else {
                ErrorCode errorCode = (ErrorCode)bundle.get("errorCode");
                int mobileLineNumber = bundle.getInt("mobileLineNumber");
                dsm.removeLineItem(mobileLineNumber);

                // GenericError is shown as ITEM_ERROR_UNKNOWN, and a null errorCode is passed to
                // buildErrorDialog unchanged.
                if (errorCode != null && errorCode.equals(ErrorCode.GenericError)) {
                    errorCode = ErrorCode.ITEM_ERROR_UNKNOWN;
                }

                AlertDialog.Builder dialogBuilder = dsm.getNetworkSettings().buildErrorDialog(errorCode, activity);
                String okText = activity.getResources().getString(ResourceStrings.congo_ok_button);
                dialogBuilder.setPositiveButton(okText, new SellItemErrorOkListener(this));
                dialogBuilder.create().show();
            }
        } else {
            // With no extras there is no line number, so no line item is removed; only the dialog
            // is shown.
            AlertDialog.Builder dialogBuilder = dsm.getNetworkSettings().buildErrorDialog(ErrorCode.ITEM_ERROR_UNKNOWN, activity);
            String okText = activity.getResources().getString(ResourceStrings.congo_ok_button);
            dialogBuilder.setPositiveButton(okText, new SellItemUnknownErrorOkListener(this));
            dialogBuilder.create().show();
        }
    }

}
