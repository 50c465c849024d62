/*
 * Handles a tap in the payment card picker dialog built by ShowPaymentCardPickerListener. It
 * passes the tapped list position to the payment form's selectCardType and then dismisses that
 * dialog.
 */
package com.norsarel.conveniencego.profile.activities;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.norsarel.conveniencego.util.Logger;

class PaymentCardPickListener implements AdapterView.OnItemClickListener {

	final ShowPaymentCardPickerListener parentListener;
	final AlertDialog dialog;

	PaymentCardPickListener (final ShowPaymentCardPickerListener parentHandler,
			final AlertDialog dialogHandler) {
		parentListener = parentHandler;
		dialog = dialogHandler;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget
	 * .AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick (final AdapterView<?> parent, final View v,
			int position, final long id) {
		try {
			// Get card data from adapter and put into view.
			parentListener.activity.selectCardType (position);
			// Dismissal comes after the selection, so if selectCardType throws, the dialog stays
			// open and the error is logged under the form's tag.
			dialog.dismiss ();
		} catch (final Exception e) {
			Logger.getInstance ().error (
					parentListener.activity.logTag,
					"Error picking payment card", e);
		}
	}
}
