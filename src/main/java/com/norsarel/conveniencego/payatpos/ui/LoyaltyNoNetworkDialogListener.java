package com.norsarel.conveniencego.payatpos.ui;

import android.content.DialogInterface;

/**
 * OK closes the dialog and also finishes the hosting activity.
 */
class LoyaltyNoNetworkDialogListener implements DialogInterface.OnClickListener
{

	final LoyaltyImageCallback callback;

	LoyaltyNoNetworkDialogListener(final LoyaltyImageCallback callback)
	{
		this.callback = callback;
	}

	@Override
	public void onClick(final DialogInterface arg0, final int arg1)
	{
		arg0.cancel();
		callback.fragment.getActivity().finish();
	}
}
