/*
 * Handles OK on the loyalty no-network dialog by cancelling the dialog and then finishing the
 * activity that hosts the fragment.
 */
package com.norsarel.conveniencego.payatpos.ui;

import android.content.DialogInterface;

class LoyaltyNoNetworkDialogListener implements DialogInterface.OnClickListener
{

	final LoyaltyImageCallback callback;

	LoyaltyNoNetworkDialogListener(final LoyaltyImageCallback callback)
	{
		this.callback = callback;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which)
	{
		dialog.cancel();
		callback.fragment.getActivity().finish();
	}
}
