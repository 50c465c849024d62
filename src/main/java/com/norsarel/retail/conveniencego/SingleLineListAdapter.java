package com.norsarel.retail.conveniencego;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * Implementation of the {@link ArrayAdapter} for use with single line list items.
 */
public class SingleLineListAdapter extends ArrayAdapter<String> {
    /**
     * The array of strings.
     */
    private String[] items;

    /**
     * The identifier for the {@link TextView} object in the rendered list item layout.
     */
    private int textViewId;

    /**
     * Constructs this {@link ArrayAdapter}.
     *
     * @param context
     *        The {@link Context} to use when inflating views.
     *
     * @param layoutId
     *        The layout to use when inflating list items.
     *
     * @param textViewId
     *        The identifier of the {@link TextView} object in the inflated layout.
     *
     * @param items
     *        The array of items to display in the list.
     */
    public SingleLineListAdapter(Context context, int layoutId, int textViewId, String[] items) {
        super(context, layoutId, textViewId, items);
        this.items = items;
        this.textViewId = textViewId;
    } // End constructor

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given. New rows always come from list_item_singleline,
        // whatever layoutId the constructor got.
        View v = convertView;
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.list_item_singleline, null);
        } // End if statement

        // items is the same array passed to the superclass, so position is within it.
        String data = items[position];
        // A null item, or a row without textViewId, leaves the row's text as it was, which on a
        // recycled row is the previous item's text.
        if (data != null) {
            TextView textView = (TextView) v.findViewById( textViewId );
            if (textView != null) {
                textView.setText(data);
            } // End if statement
        }

        return v;
    } // End of method getView
} // End of class SingleLineListAdapter
