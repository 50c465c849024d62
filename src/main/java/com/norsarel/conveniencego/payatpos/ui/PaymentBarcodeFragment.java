/*
 * Shows the barcode for the selected payment account, following the same pattern as the loyalty
 * screen. It takes accounts from ProfileManager and keeps the selection in the session's payment
 * options. It works only when the session is refreshing. In portrait, it selects the first account
 * and makes the selection text open a chooser. In landscape, it reloads the stored account. Each
 * selection shows the progress bar, hides the barcode and asks BarcodeCache for the image.
 * PaymentImageCallback finishes the display.
 */
package com.norsarel.conveniencego.payatpos.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsarel.conveniencego.LayoutIds;
import com.norsarel.conveniencego.ViewIds;
import com.norsarel.conveniencego.payment.account.Account;
import com.norsarel.conveniencego.util.Logger;
import com.norsarel.conveniencego.payatpos.adapters.PayAtPosAdapter;
import com.norsarel.conveniencego.payatpos.cache.BarcodeCache;
import com.norsarel.conveniencego.profile.manager.ProfileManager;
import com.norsarel.conveniencego.session.SessionManager;

/**
 * Payment counterpart of LoyaltyBarcodeFragment. It lists accounts from ProfileManager and stores
 * the chosen one with setPaymentOptions.
 */
public class PaymentBarcodeFragment extends Fragment
{

	/**
	 * Used as the log tag by this screen's listener and callback classes.
	 */
	static final String TAG = PaymentBarcodeFragment.class.getName();

	/**
	 * Package-private for PaymentImageCallback; unlike the loyalty screen, it is looked up before
	 * the orientation check.
	 */
	TextView cardNumberView;

	ImageView barcodeView;

	private TextView cardSelectionView;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
	{
		return inflater.inflate(LayoutIds.fragment_payatpos_payment, container, false);
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState)
	{
		// Logs entry; the matching exit in finally also runs on the early return and after a
		// caught exception.
		Logger.getInstance().info(TAG);
		super.onActivityCreated(savedInstanceState);
		try
		{
			if (!SessionManager.getInstance().isRefreshing())
			{
				// When the session is not refreshing, the views stay null and no barcode is
				// requested.
				return;
			}

			cardNumberView = (TextView) getView().findViewById(ViewIds.cardNumber);
			barcodeView = (ImageView) getActivity().findViewById(ViewIds.congo_fragment_payatpos_payment_barcode);

            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			{
				Logger.getInstance().verbose(TAG, "portrait payment fragment orientation");
				cardSelectionView = (TextView) getActivity().findViewById(ViewIds.congo_fragment_payatpos_payment_cardSelection);
				// This adapter only sets the first label; selectCard builds a fresh one to resolve
				// positions.
				final PayAtPosAdapter adapter = ProfileManager.getInstance(getActivity()).createPayAtPosView();
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				// An empty account list throws here, and the exception is caught and logged below.
				cardSelectionView.setText(adapter.getItem(0).toString());
				selectCard(0);
				cardSelectionView.setOnClickListener(new PaymentCardClickListener(this));
			}
			else
			{
				Logger.getInstance().verbose(TAG, "landscape fragment orientation payment");
				// This is the account that selectCard last stored with setPaymentOptions.
				final Account card = SessionManager.getInstance().getPaymentOptions();
				if (card != null)
				{
					loadBarcode(card);
				}
			}
		}
		catch (final Exception e)
		{
			Logger.getInstance().error(TAG, "error", e);
		}
		finally
		{
			Logger.getInstance().exit(TAG);
		}
	}

	/**
	 * Requires the portrait path to have run, because cardSelectionView is only assigned there.
	 */
	void selectCard(final int position)
	{
		getActivity().findViewById(ViewIds.congo_fragment_payatpos_payment_progressBar).setVisibility(View.VISIBLE);
		barcodeView.setVisibility(View.GONE);
		final PayAtPosAdapter adapter = ProfileManager.getInstance(getActivity()).createPayAtPosView();
		cardSelectionView.setText(adapter.getItem(position).toString());
		// Items are Account values here, so no cast is needed, unlike the loyalty screen.
		final Account card = adapter.getItem(position);
		SessionManager.getInstance().setPaymentOptions(card);
		loadBarcode(card);
	}

	private void loadBarcode(final Account card)
	{
		BarcodeCache.getInstance(getActivity()).loadBarcodeImage(card, new PaymentImageCallback(this, card));
	}

}
