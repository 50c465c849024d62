/*
 * Receives the loyalty barcode result on the main thread and updates the fragment. When there is a
 * drawable and the barcode view exists, it hides the progress bar and shows the image, stretched
 * in landscape. It shows the card number only while the session connection reports connected.
 * Otherwise, and only when the device has no network, it shows a no-network dialog whose OK button
 * closes the activity. With network available, a missing image leaves the progress bar as it was.
 */
package com.norsarel.conveniencego.payatpos.ui;

import android.app.AlertDialog;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.norsarel.conveniencego.ResourceStrings;
import com.norsarel.conveniencego.ViewIds;
import com.norsarel.conveniencego.api.error.ErrorCode;
import com.norsarel.conveniencego.payment.account.Account;
import com.norsarel.conveniencego.util.Logger;
import com.norsarel.conveniencego.payatpos.cache.ImageLoadCallback;
import com.norsarel.conveniencego.request2.ErrorMessages;
import com.norsarel.conveniencego.session.SessionManager;
import com.norsarel.conveniencego.util2.NetworkUtils;

class LoyaltyImageCallback implements ImageLoadCallback
{

	final LoyaltyBarcodeFragment fragment;

	/**
	 * The account whose number is shown beside the barcode.
	 */
	final Account card;

	LoyaltyImageCallback(final LoyaltyBarcodeFragment fragment, final Account card)
	{
		this.fragment = fragment;
		this.card = card;
	}

	@Override
	public void onImageLoaded(final Drawable barcode)
	{
		try
		{
			// if we were able to get a good barcode display it.
			if (barcode != null && fragment.barcodeView != null)
			{
                if (fragment.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
				{
					// FIT_XY stretches the barcode to fill the view in landscape, without keeping
					// its aspect ratio.
					fragment.barcodeView.setScaleType(ImageView.ScaleType.FIT_XY);
				}
                fragment.getActivity().findViewById(ViewIds.congo_fragment_payatpos_loyalty_progressBar).setVisibility(View.GONE);
				fragment.barcodeView.setVisibility(View.VISIBLE);
				fragment.barcodeView.setImageDrawable(barcode);
				SessionManager.getInstance().getConnection();
                // When connected, the account number is shown in full; when not, the number view
                // is removed from the layout.
                if (SessionManager.getInstance().getConnection().isConnected())
				{
                    fragment.cardNumberView.setVisibility(View.VISIBLE);
                    fragment.cardNumberView.setText(card.getAccountNumber());
				}
				else
				{
                    fragment.cardNumberView.setVisibility(View.GONE);
                }
            }
			else
			{
				// if we have no image then we know that cache is
				// unable to retrieve a barcode so lets display a corresponding
				// error dialog.
				// Display error only if there is no connection.
                if (!NetworkUtils.isNetworkAvailable(fragment.getActivity()))
				{
					final AlertDialog.Builder builder = ErrorMessages.getInstance().createErrorDialog(ErrorCode.NO_NETWORK_CONNECTION, fragment.getActivity());
                    // The OK button goes to LoyaltyNoNetworkDialogListener, which closes the whole
                    // activity, not just this dialog.
                    builder.setPositiveButton(fragment.getResources().getString(ResourceStrings.congo_ok_button), new LoyaltyNoNetworkDialogListener(this));
					final AlertDialog alert = builder.create();
					alert.show();
				}
			}
        }
        catch (final Exception e)
        {
            Logger.getInstance().error(LoyaltyBarcodeFragment.TAG, "Error", e);
        }
    }
}
