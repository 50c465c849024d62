/*
 * Opens the payment account chooser when the selection text is tapped. The dialog lists the
 * accounts from ProfileManager. Item taps go to PaymentCardItemClickListener, which calls the
 * fragment's selectCard with the tapped position and dismisses the dialog.
 */
package com.norsarel.conveniencego.payatpos.ui;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.norsarel.conveniencego.LayoutIds;
import com.norsarel.conveniencego.ViewIds;
import com.norsarel.conveniencego.util.Logger;
import com.norsarel.conveniencego.profile.manager.ProfileManager;

class PaymentCardClickListener implements View.OnClickListener
{

	final PaymentBarcodeFragment fragment;

	PaymentCardClickListener(final PaymentBarcodeFragment fragment)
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
			// Uses the same dialog layout and list id as the loyalty chooser; only the adapter and
			// the item listener differ.
			final View dialogView = inflater.inflate(LayoutIds.payment_fragment_layout, null);
			final ListView lv = (ListView) dialogView.findViewById(ViewIds.paymentCardList);
			// The same source that selectCard uses, so a tapped position is looked up again in a
			// fresh adapter of the same kind.
			lv.setAdapter(ProfileManager.getInstance(fragment.getActivity()).createPayAtPosView());
			builder.setView(dialogView);
			final AlertDialog dialog = builder.create();
			// The dialog must exist before this point so the item listener can close it after
			// selecting.
			lv.setOnItemClickListener(new PaymentCardItemClickListener(this, dialog));
			dialog.show();
		}
		catch (final Exception e)
		{
			Logger.getInstance().error(PaymentBarcodeFragment.TAG, "error", e);
		}
	}
}
