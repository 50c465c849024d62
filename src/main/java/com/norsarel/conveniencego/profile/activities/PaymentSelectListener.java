package com.norsarel.conveniencego.profile.activities;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.norsarel.conveniencego.util.Logger;

/**
 * Helper class to respond to a card option being selected from the list.
 * 
 */
class PaymentSelectListener implements AdapterView.OnItemClickListener {
	final CardListDialogClickListener parentListener;
	final AlertDialog dialog;

	PaymentSelectListener (final CardListDialogClickListener parentHandler,
			final AlertDialog dialogHandler) {
		parentListener = parentHandler;
		dialog = dialogHandler;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.
	 * widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick (final AdapterView<?> parent,
			final View view, final int position, final long id) {

		// The position indexes the selected account's identifiers. The dialog is dismissed only
		// after the selection succeeds; on failure the error is logged and the dialog stays open.
		try {
			// Get card data from adapter and put into view.
			parentListener.activity.selectCardOption (position);
			dialog.dismiss ();
		} catch (final Exception e) {
			Logger.getInstance ().error (
					parentListener.activity.logTag17,
					"Error selecting payment", e);
		}
	}
}
