package com.norsarel.conveniencego.payatpos.ui;

import android.content.DialogInterface;

/**
 * OK closes the dialog and also finishes the hosting activity.
 */
class PaymentNoNetworkDialogListener implements DialogInterface.OnClickListener
{

	final PaymentImageCallback callback;

	PaymentNoNetworkDialogListener(final PaymentImageCallback callback)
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
