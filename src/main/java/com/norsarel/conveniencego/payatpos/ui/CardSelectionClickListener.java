/*
 * Handles taps on the loyalty card selection text by opening a dialog that lists the cards from
 * ProfileItemManager. Item taps go to CardItemClickListener, which passes the position to the
 * fragment's selectCard and closes this dialog.
 */
package com.norsarel.conveniencego.payatpos.ui;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.norsarel.conveniencego.LayoutIds;
import com.norsarel.conveniencego.ViewIds;
import com.norsarel.conveniencego.util.Logger;
import com.norsarel.conveniencego.profile.manager.ProfileItemManager;
import com.norsarel.conveniencego.session.SessionManager;

class CardSelectionClickListener implements View.OnClickListener
{

	final LoyaltyBarcodeFragment fragment;

	CardSelectionClickListener(final LoyaltyBarcodeFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(final View view)
	{
		try
		{
			final AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
			final LayoutInflater inflater = LayoutInflater.from(fragment.getActivity());
			final View dialogView = inflater.inflate(LayoutIds.payment_fragment_layout, null);
			final ListView lv = (ListView) dialogView.findViewById(ViewIds.paymentCardList);
			// selectCard builds its own adapter from the same source and looks up the tapped
			// position there, not in this list's adapter.
			lv.setAdapter(ProfileItemManager.getInstance(fragment.getActivity()).createPayAtPosView(SessionManager.getInstance()));
			builder.setView(dialogView);
			// The dialog is created before the item listener is attached, so the listener can
			// receive it and dismiss it after a selection.
			final AlertDialog dialog = builder.create();
			lv.setOnItemClickListener(new CardItemClickListener(this, dialog));
			dialog.show();
		}
		catch (final Exception e)
		{
			Logger.getInstance().error(LoyaltyBarcodeFragment.TAG, "error", e);
		}
	}
}
