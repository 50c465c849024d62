package com.norsarel.conveniencego.pap.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norsarel.conveniencego.ResourceStrings;
import com.norsarel.conveniencego.ViewIds;
import com.norsarel.conveniencego.session.SessionManager;

/**
 * Used when the PAY button is clicked by the user.
 * 
 * If no payment card has been selected, a dialog asks for one.
 * Otherwise the wait screen is shown and the pump request is submitted;
 * when online, the purchase start thread is also started.
 */
class VerifyPumpPayListener implements View.OnClickListener {
	
	final VerifyPump pump;
	final Button payButton;
	
	VerifyPumpPayListener(VerifyPump pump, Button payButton) {
		this.pump = pump;
		this.payButton = payButton;
	}
	
	public void onClick(View v) {
		final SessionManager manager = SessionManager.getInstance();		
		TextView paymentSelection = (TextView) pump.findViewById(ViewIds.selection_verifypump_payment);
		// The selection still shows the default text, so no payment card was selected		
		if (paymentSelection.getText().equals(pump.getString(ResourceStrings.congo_verifypump_select_payment_card))) {
		    AlertDialog.Builder builder1 = new AlertDialog.Builder(pump);
		    builder1.setTitle(pump.getString(ResourceStrings.congo_validation_selection_method_payment));
		    builder1.setPositiveButton(pump.getString(ResourceStrings.congo_ok_button), new PaymentSelectionDialogListener(this));
		    AlertDialog alert = builder1.create();		    
		    alert.show();
		} else {
			// Disabled before submitting, so a second tap cannot send another pump request.
			payButton.setEnabled( false );
			// Both paths show the wait screen and submit the request. Only the online path also
			// starts PurchaseStartThread.
			if (manager.isOffline()) {
				Intent intent = new Intent(pump, WaitViewStart.class);
				pump.startActivity(intent);
				pump.finish();
				pump.submitPumpRequest();				
			} else {
				Intent intent = new Intent(pump, WaitViewStart.class);
				pump.startActivity(intent);
				pump.finish();
				pump.submitPumpRequest();
				new PurchaseStartThread(this).start();
			}
		}
	}
}
