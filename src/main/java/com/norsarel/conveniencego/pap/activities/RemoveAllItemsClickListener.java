/*
 * Handles the remove-all button. It disables the button, records the event, and then asks the
 * activity to remove each line item by its mobile line number. The loop runs over a snapshot of
 * the session's list. A line whose number cannot be read, or whose removal throws, is logged and
 * skipped so the remaining lines are still processed.
 */
package com.norsarel.conveniencego.pap.activities;

import android.view.View;

import com.norsarel.conveniencego.util.Logger;
import com.norsarel.conveniencego.session.SessionManager;
import com.norsarel.conveniencego.analytics.EventAction;
import com.norsarel.conveniencego.analytics.EventCategory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Removes every line item from the sale list.
 */
class RemoveAllItemsClickListener implements View.OnClickListener {

	final TransactionDetails transactionDetails;
	
	RemoveAllItemsClickListener(TransactionDetails transactionDetails) {
		this.transactionDetails = transactionDetails;
	}
	
	public void onClick(View v) {		
		SessionManager manager = SessionManager.getInstance();		
		// Stays unclickable until RemoveItemResponseReceiver re-enables it after a successful
		// removal that leaves items in the list.
		transactionDetails.removeAllButton.setClickable( false );
		transactionDetails.statsTracker.trackEvent( EventCategory.ITEM, 
				EventAction.REMOVE_ALL_ITEMS, "Remove all", 0 );
		// Iterate over all items.
		List<JSONObject> removables = new ArrayList<JSONObject>();				
		// Copy the list because we cannot modify it while iterating.
		removables.addAll( manager.getLineItems() );
		for ( JSONObject obj : removables ) {
			try {				
				int mobileLineNumber = obj.getInt( "mobileLineNumber" );				
				String message = String.format( "Removing %d from sale list",  mobileLineNumber );				
				Logger.getInstance().info(transactionDetails.logTag, message);
				transactionDetails.removeItemAt( mobileLineNumber );
			} catch (Exception e) {
				Logger.getInstance().error(transactionDetails.logTag, "Error removing all items from sale list", e);
			}
		}
	}
}
