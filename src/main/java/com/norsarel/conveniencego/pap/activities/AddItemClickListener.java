package com.norsarel.conveniencego.pap.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.norsarel.conveniencego.ResourceStrings;
import com.norsarel.conveniencego.session.SessionManager;

/**
 * <p>Click handler used by the "Add Items" button to shift over to the menu
 * screen.</p>
 * 
 * <p>Products cannot be added to the basket if the basket has 15 products or 
 * more. In that case a dialog is shown instead, with the MaxItemsDialogListener
 * attached to cancel it.</p>
 *
 */
class AddItemClickListener implements View.OnClickListener {
	
	final TransactionDetails transactionDetails;
	
	AddItemClickListener(TransactionDetails transactionDetails) {
		this.transactionDetails = transactionDetails;
	}
	
	public void onClick(View v) {	
		// The limit counts line items. At 15 or more the dialog is shown and the menu does not
		// open; at 14 the menu opens.
		if (SessionManager.getInstance().getLineItems().size() >= 15) {
		    AlertDialog.Builder builder1 = new AlertDialog.Builder(transactionDetails);
		    builder1.setTitle(transactionDetails.getString(ResourceStrings.congo_sorry));
		    builder1.setMessage(transactionDetails.getString(ResourceStrings.congo_cannot_add_15_items))
		           .setCancelable(false)
		           .setPositiveButton(transactionDetails.getString(ResourceStrings.congo_ok_button), 
		        		   new MaxItemsDialogListener(this));
		    AlertDialog alert = builder1.create();		    
		    alert.show();
		} else {
			transactionDetails.startActivity(new Intent(transactionDetails, Menu.class));
			// This screen is closed once the menu starts, so it is not left on the back stack.
			transactionDetails.finish();
		}	
	}
}
