/*
 * Shows transaction line items held as JSON objects, one row per item, in a single reusable
 * layout. An item flagged as being removed shows fixed placeholder labels. Otherwise the row shows
 * the item name and, when isPrice is true, the price formatted from cents as dollars.
 */
package com.norsarel.conveniencego.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norsarel.conveniencego.LayoutIds;
import com.norsarel.conveniencego.ResourceStrings;
import com.norsarel.conveniencego.ViewIds;
import com.norsarel.conveniencego.util.Logger;

import java.text.NumberFormat;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TransactionAdapter extends BaseAdapter {

	private List<JSONObject> transactions;
	private Context context;

	private Logger logger = Logger.getInstance();
	private final String logTag = TransactionAdapter.class.getSimpleName();

	public TransactionAdapter(Context context, List<JSONObject> transactions) {
		this.context = context;
		this.transactions = transactions;
	}

	@Override
	public int getCount() {
		return transactions.size();
	}

	@Override
	public Object getItem(int position) {
		return transactions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		JSONObject item = transactions.get(position);
		RelativeLayout v = null;
		if (convertView == null) {
			LayoutInflater vi = LayoutInflater.from(context);
			v = (RelativeLayout) vi.inflate(LayoutIds.transaction_item, parent,
					false);
		} else {
			v = (RelativeLayout) convertView;
		}

		TextView itemView = (TextView) v.findViewById(ViewIds.itemText);
		TextView priceView = (TextView) v.findViewById(ViewIds.priceText);
		try {
			// The price starts empty, so a non-price item clears any price text left on a recycled
			// row.
			String price = "";
			// A missing "beingRemoved" key counts as false, so only items that carry the flag set
			// to true get the placeholder labels.
			if (item.has("beingRemoved") && item.getBoolean("beingRemoved")) {
				itemView.setText(context.getResources().getString(
						ResourceStrings.congo_removing_item_label));
				priceView.setText(context.getResources().getString(
						ResourceStrings.congo_removing_small_item_label));
			} else {
				String itemName = item.getString("name");
				itemView.setText(itemName);
				// The price is an integer number of cents, divided by 100 below.
				int priceInt = item.getInt("price");
				boolean isPrice = item.getBoolean("isPrice");
				if (isPrice) {
					NumberFormat formatter = NumberFormat.getInstance();
					formatter.setMinimumFractionDigits(2);
					// The formatter uses the default locale with at least two fraction digits. For
					// example, 500 gives "$5.00", and 123456 gives "$1,234.56" where the locale
					// groups thousands with commas.
					price = "$" + formatter.format(priceInt / 100.00);
				}
				priceView.setText(price);
			}
		} catch (JSONException e) {
			// A missing name, price or isPrice key throws and is logged. Text already set on the
			// row stays, and the rest keeps what a reused view showed.
			logger.error(logTag, "Error", e);
		}
		return v;
	}
}
