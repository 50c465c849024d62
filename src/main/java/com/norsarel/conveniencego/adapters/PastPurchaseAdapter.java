/*
 * Binds a list of PastPurchase objects to rows of a single past-purchase layout. Each row shows
 * the date, a location line built from the car wash text, the first address and a demo marker, up
 * to three further address lines, and the amount. Address lines that are null or empty are hidden.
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
import com.norsarel.conveniencego.ViewIds;
import com.norsarel.conveniencego.util2.PastPurchase;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * This class is the Adapter used for the past purchase ListView
 *
 */
public class PastPurchaseAdapter extends BaseAdapter {
    /**
     * The list is kept by reference and read directly by getCount, getItem and getView.
     */
    private List<PastPurchase> purchases;
    private Context context;

    public PastPurchaseAdapter(Context context, List<PastPurchase> purchases) {
        this.context = context;
        this.purchases = purchases;
    }

    @Override
    public int getCount() {
        return purchases.size();
    }

    @Override
    public Object getItem(int position) {
        return purchases.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PastPurchase purchase = purchases.get(position);
        RelativeLayout v = null;
        // With only one row layout, any recycled view is reused as is. Every field below is either
        // set or hidden, so nothing from the previous row remains visible.
        if (convertView == null) {
            LayoutInflater vi = LayoutInflater.from(context);
            v = (RelativeLayout) vi.inflate(LayoutIds.past_purchase_item,
                    parent, false);
        } else {
            v = (RelativeLayout) convertView;
        }

        TextView date = ((TextView) v.findViewById(ViewIds.date));
        date.setText(purchase.getDate());

        // The array is indexed 0 to 3 with no length check, so it must hold at least four entries.
        // Index 0 is concatenated without a null check, so a null shows as the text "null".
        String[] addresses = purchase.getAddresses();
        TextView locationName = ((TextView) v.findViewById(ViewIds.loc_name));
        String carwashText = purchase.getCarwashText();
        String demoStr = purchase.isDemo() ? " (Demo mode)" : "";
        // When carwashText is not empty, that text goes on its own line above the first
        // address. The demo suffix always ends the text.
        if (!StringUtils.isEmpty(carwashText)) {
            // For example, car wash text "Wash A", first address "Main St" and demo mode give
            // "Wash A", then a new line, then "Main St (Demo mode)".
            locationName.setText(carwashText + "\n" + addresses[0] + demoStr);
        } else {
            locationName.setText(addresses[0] + demoStr);
        }

        TextView address1 = ((TextView) v.findViewById(ViewIds.address1));
        // Null and empty strings are both treated as absent. GONE removes the line from the layout
        // rather than leaving a blank gap.
        if (addresses[1] != null && !addresses[1].equals("")) {
            address1.setText(addresses[1]);
            address1.setVisibility(View.VISIBLE);
        } else {
            address1.setVisibility(View.GONE);
        }
        TextView address2 = ((TextView) v.findViewById(ViewIds.address2));
        if (addresses[2] != null && !addresses[2].equals("")) {
            address2.setText(addresses[2]);
            address2.setVisibility(View.VISIBLE);
        } else {
            address2.setVisibility(View.GONE);
        }
        TextView address3 = ((TextView) v.findViewById(ViewIds.address3));
        if (addresses[3] != null && !addresses[3].equals("")) {
            address3.setText(addresses[3]);
            address3.setVisibility(View.VISIBLE);
        } else {
            address3.setVisibility(View.GONE);
        }

        ((TextView) v.findViewById(ViewIds.amount)).setText(purchase.getAmount());
        return v;
    }

}
