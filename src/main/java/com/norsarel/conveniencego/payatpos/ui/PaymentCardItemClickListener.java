/*
 * Handles a tap in the payment account chooser by selecting that position in the fragment, then
 * closing the dialog.
 */
package com.norsarel.conveniencego.payatpos.ui;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.norsarel.conveniencego.util.Logger;

class PaymentCardItemClickListener implements AdapterView.OnItemClickListener
{

	final PaymentCardClickListener parent;

	final AlertDialog dialog;

	PaymentCardItemClickListener(final PaymentCardClickListener parent, final AlertDialog dialog)
	{
		this.parent = parent;
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id)
	{
		try
		{
			// If selectCard throws, dismiss is skipped, so the dialog stays open and only a log
			// entry is written.
			parent.fragment.selectCard(position);
			dialog.dismiss();
		}
		catch (final Exception e)
		{
			Logger.getInstance().error(PaymentBarcodeFragment.TAG, "error", e);
		}
	}
}
