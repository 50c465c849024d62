/*
 * Shows the barcode for the selected loyalty card. It does this only when the session is
 * refreshing. In portrait, it labels the selection text with the first card, selects that card and
 * makes the text open a chooser. In landscape, it reloads the card stored in the session's reward
 * options, which is the card selectCard saved. selectCard shows the progress bar, hides the
 * barcode, stores the card and requests its image from BarcodeCache. LoyaltyImageCallback later
 * hides the progress bar and shows the image.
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
import com.norsarel.conveniencego.payment.account.CardAccountRecord;
import com.norsarel.conveniencego.util.Logger;
import com.norsarel.conveniencego.payatpos.adapters.PayAtPosAdapter;
import com.norsarel.conveniencego.payatpos.cache.BarcodeCache;
import com.norsarel.conveniencego.profile.manager.ProfileItemManager;
import com.norsarel.conveniencego.session.SessionManager;

/**
 * Fragment used to display barcode.
 */
public class LoyaltyBarcodeFragment extends Fragment
{
	/**
	 * Used as the log tag by the listener and callback classes of this screen.
	 */
	static final String TAG = LoyaltyBarcodeFragment.class.getName();

	/**
	 * Package-private so LoyaltyImageCallback can fill or hide it; it stays null if the refreshing
	 * check fails.
	 */
	TextView cardNumberView;

	/**
	 * Read by LoyaltyImageCallback, which skips showing the image when this is still null.
	 */
	ImageView barcodeView;

	private TextView cardSelectionView;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
	{
		return inflater.inflate(LayoutIds.fragment_payatpos_loyalty, container, false);
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// When the session is not refreshing, no views are looked up and no barcode is requested.
		if (SessionManager.getInstance().isRefreshing())
		{
			try
			{
				// Views are looked up through the activity, so these ids must exist in the
				// activity's hierarchy once the fragment is attached. The card number id is
				// shared with the payment page, so it is looked up in this page only.
				barcodeView = (ImageView) getActivity().findViewById(ViewIds.congo_fragment_payatpos_loyalty_barcode);
				cardNumberView = (TextView) getView().findViewById(ViewIds.cardNumber);
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
				{
					Logger.getInstance().verbose(TAG, "portrait fragment orientation");

					cardSelectionView = (TextView) getActivity().findViewById(ViewIds.congo_fragment_payatpos_loyalty_cardSelection);
					// This adapter is used only for the first label; selectCard creates another
					// one for the actual selection.
					final PayAtPosAdapter adapter = ProfileItemManager.getInstance(getActivity()).createPayAtPosView(
							SessionManager.getInstance());
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					// An empty card list makes getItem(0) throw, which is caught and logged below,
					// leaving no barcode requested.
					cardSelectionView.setText(adapter.getItem(0).toString());
					// Selecting position 0 replaces any reward option stored earlier in the
					// session.
					selectCard(0);
					cardSelectionView.setOnClickListener(new CardSelectionClickListener(this));
				}
				else
				{
					Logger.getInstance().verbose(TAG, "landscape fragment orientation loyalty");
					final CardAccountRecord card = SessionManager.getInstance().getRewardOptions();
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
		}
	}

	/**
	 * Needs barcodeView and cardSelectionView to be set, which happens only on the portrait path
	 * of onActivityCreated.
	 */
	void selectCard(final int position)
	{
		getActivity().findViewById(ViewIds.congo_fragment_payatpos_loyalty_progressBar).setVisibility(View.VISIBLE);
		barcodeView.setVisibility(View.GONE);
		final PayAtPosAdapter adapter = ProfileItemManager.getInstance(getActivity()).createPayAtPosView(SessionManager.getInstance());
		cardSelectionView.setText(adapter.getItem(position).toString());
		// The cast requires the adapter items to be CardAccountRecord instances; the same item
		// also supplied the label above.
		final CardAccountRecord card = (CardAccountRecord) adapter.getItem(position);
		SessionManager.getInstance().setRewardOptions(card);
		loadBarcode(card);
	}

	private void loadBarcode(final Account card)
	{
		// The callback keeps the card so that the number shown next to the barcode is the one that
		// was requested.
		BarcodeCache.getInstance(getActivity()).loadBarcodeImage(card, new LoyaltyImageCallback(this, card));
	}
}
