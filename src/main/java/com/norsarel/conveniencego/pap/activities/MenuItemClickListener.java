/*
 * List item handler for the Menu, where each row is a JSONObject. A tap sells the row's item when
 * it has no gotofilter, or opens the sub-menu that gotofilter names.
 */
package com.norsarel.conveniencego.pap.activities;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.norsarel.conveniencego.util.Logger;

class MenuItemClickListener implements AdapterView.OnItemClickListener {
	final Menu menu;
	final List items;
	MenuItemClickListener(Menu menu, List items) {
		this.menu = menu;
		this.items = items;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
	long id) {
		JSONObject item = (JSONObject) items.get(position);
		Logger.getInstance().verbose(menu.className,
		String.format("position: %d", position));
		try {
			// isNull is true both for a missing key and for a JSON null, so either case sells by
			// sellid. A JSON error is only logged, and the tap then does nothing.
			if (item.isNull("gotofilter")) {
				String optionSellID = item.getString("sellid");
				menu.sellItem(optionSellID);
			} else {
				menu.pullUpMenu(item.getString("gotofilter"));
			}
		} catch (JSONException e) {
			Logger.getInstance().error(menu.className,
					"Error setting up onClickListener for menu item", e);
		}
	}
}
