/*
 * Feeds a list of JSON menu items into a list view, choosing one of two row layouts per item.
 * getItemViewType reads the item's "layout" string and maps it to an ItemLayout view type. getView
 * then branches on that type to inflate or reuse the matching row and fill it from the item's JSON
 * fields. Rows are tagged with their ItemLayout constant so a recycled view is reused only for the
 * same layout.
 */
package com.norsarel.conveniencego.adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsarel.conveniencego.LayoutIds;
import com.norsarel.conveniencego.ViewIds;
import com.norsarel.conveniencego.util.Logger;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MenuItemAdapter extends BaseAdapter {

    /**
     * The list is kept by reference, not copied. Changes the caller makes to it show up in the
     * counts and rows read from here.
     */
    private List<JSONObject> items;
    private Context context;

    private Logger logger = Logger.getInstance();
    private final String logTag = MenuItemAdapter.class.getSimpleName();

    public MenuItemAdapter(Context context, List<JSONObject> items){
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The value -1 marks "no recognised layout yet" until the checks below either match a name
        // or fall back to the default.
        int viewType = -1;
        JSONObject item = items.get(position);
        ItemLayout itemLayout = ItemLayout.DescriptionAndImageLayout;
        if (item.has("layout")) {
            String layoutString;
            try {
                layoutString = item.getString("layout");
            } catch(JSONException e) {
                // If reading the value as a string throws, the default's name is used. That name
                // then matches the second branch.
                layoutString = itemLayout.name();
            }
            // The value is compared case-sensitively against the enum constant names. For example,
            // "FullCellImageLayout" gives 1, while "fullcellimagelayout" matches nothing and ends
            // up as the default 2.
            if (layoutString.equals(ItemLayout.FullCellImageLayout.name())) {
                viewType = ItemLayout.FullCellImageLayout.getViewType();
            } else if (layoutString.equals(ItemLayout.DescriptionAndImageLayout.name())) {
                viewType = ItemLayout.DescriptionAndImageLayout.getViewType();
            }
        }
        if (viewType < 0) {
            // layout key - "layout" - not present or unrecognized
            viewType = itemLayout.getViewType();
        }
        return viewType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View retView = null;
        int rowViewType = getItemViewType(position);
        if (rowViewType == ItemLayout.DescriptionAndImageLayout.getViewType()) {
            JSONObject item = items.get(position);
            // A recycled view is reused only if its tag is the same ItemLayout constant. A row
            // last used for the full-image layout is inflated afresh instead.
            if (convertView == null || convertView.getTag() != ItemLayout.DescriptionAndImageLayout) {
                LayoutInflater inflater = LayoutInflater.from(context);
                retView = (LinearLayout) inflater.inflate(LayoutIds.menu_item, parent, false);
            } else {
                //reuse convert view
                retView = (LinearLayout) convertView;
            }
            // The tag is set on every pass so the recycling check above can identify this row's
            // layout next time.
            retView.setTag(ItemLayout.DescriptionAndImageLayout);
            TextView title = (TextView) retView.findViewById(ViewIds.headline);
            TextView description = (TextView) retView.findViewById(ViewIds.message);
            TextView price = (TextView) retView.findViewById(ViewIds.price);
            ImageView image = (ImageView) retView.findViewById(ViewIds.image);
            // The keys are read in order, and a missing one throws and stops binding. Fields set
            // before it keep their new values, and later ones keep whatever a reused view showed.
            try {
                title.setText(item.getString("headline"));
                description.setText(item.getString("body"));
                price.setText(item.getString("price"));
                String imagepath = item.getString("imgpath");
                Drawable drawable = Drawable.createFromPath(imagepath);
                image.setImageDrawable(drawable);
            } catch (JSONException e) {
                logger.error(logTag, "Error", e);
            }
        } else if (rowViewType == ItemLayout.FullCellImageLayout.getViewType()) {
            JSONObject item = items.get(position);
            if (convertView == null || convertView.getTag() != ItemLayout.FullCellImageLayout) {
                LayoutInflater inflater = LayoutInflater.from(context);
                retView = (LinearLayout) inflater.inflate(LayoutIds.menu_item_full_image, null);
            } else {
                //reuse convert view
                retView = (LinearLayout) convertView;
            }
            retView.setTag(ItemLayout.FullCellImageLayout);
            ImageView image = (ImageView) retView.findViewById(ViewIds.congo_item_image);
            try {
                // The image file path comes from the item's "imgpath" value and is decoded into a
                // bitmap sized against the app's resources.
                Drawable d = new BitmapDrawable(context.getResources(), BitmapFactory.decodeFile( item.getString("imgpath"), null) );
                image.setImageDrawable(d);

                // The drawable is read back so its intrinsic size can drive the aspect-ratio
                // calculation below.
                Drawable drawable = image.getDrawable();
                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                double fract = 0.07; // fraction of screen width to leave spaces on edge
                // The width is the screen width less 7 percent, truncated. For example, 1080 -
                // 75.6 = 1004.4 becomes 1004.
                int desiredWidth = (int) (metrics.widthPixels - metrics.widthPixels*fract);
                // The height keeps the image's aspect ratio using integer division. An 800x600
                // image at width 1004 gives 1004*600/800 = 753.
                int desiredHeight = (desiredWidth*drawable.getIntrinsicHeight()) / drawable.getIntrinsicWidth();

                // These new layout params replace whatever the inflated layout gave the image
                // view.
                image.setLayoutParams(new LinearLayout.LayoutParams(desiredWidth,
                        desiredHeight));
            } catch (JSONException e) {
                logger.error(logTag, "Error", e);
            }
        }
        // getItemViewType only returns 1 or 2, so one of the two branches above always assigns
        // retView.
        return retView;
    }
}
