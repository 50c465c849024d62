/*
 * OK handler for the dialog that VerifyPumpPayListener shows when PAY is pressed before a payment
 * card is chosen; it cancels the dialog and leaves the pump screen open.
 */
package com.norsarel.conveniencego.pap.activities;

import android.content.DialogInterface;

/**
 * Just cancels the dialog if the event happens.
 */
class PaymentSelectionDialogListener implements DialogInterface.OnClickListener {
	
	final VerifyPumpPayListener listener;
	
	PaymentSelectionDialogListener(VerifyPumpPayListener listener) {
		this.listener = listener;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}	
}
