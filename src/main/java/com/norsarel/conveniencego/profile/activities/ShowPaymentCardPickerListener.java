package com.norsarel.conveniencego.profile.activities;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.norsarel.conveniencego.LayoutIds;
import com.norsarel.conveniencego.ViewIds;

/**
 * Helper class to respond to request for a card picker.
 * 
 */
class ShowPaymentCardPickerListener implements View.OnClickListener {
	final PaymentCardFormActivity activity;

	ShowPaymentCardPickerListener (final PaymentCardFormActivity parent) {
		activity = parent;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick (final View button) {

		// Create the dialog, inflate a layout for it
		final AlertDialog.Builder builder = new AlertDialog.Builder (activity);
		// The view is inflated without a parent because the dialog supplies the container.
		final View dialogView = activity.getLayoutInflater ().inflate (
				LayoutIds.payment_fragment_layout, null);

		// Add the list of payment types, handle position selections.
		final ListView paymentDialogList = (ListView) dialogView
				.findViewById (ViewIds.paymentCardList);
		paymentDialogList.setAdapter (activity.cardManager.getNameAdapter ());
		builder.setView (dialogView);
		// The dialog is created before the list listener is attached, because the pick listener
		// needs it to dismiss the picker after a choice.
		final AlertDialog dialog = builder.create ();
		paymentDialogList
				.setOnItemClickListener (new PaymentCardPickListener (
						this, dialog));

		dialog.show ();
	}
}
