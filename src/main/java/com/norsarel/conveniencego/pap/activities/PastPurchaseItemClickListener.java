/*
 * List item handler for the past purchases screen. The tapped position indexes the PastPurchase
 * array directly, so rows must follow the array's order. The chosen entry goes to ReceiptView with
 * isPastPurchase set, and then this activity finishes.
 */
package com.norsarel.conveniencego.pap.activities;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.norsarel.conveniencego.util2.PastPurchase;

class PastPurchaseItemClickListener implements AdapterView.OnItemClickListener {
	final PastPurchases activity;
	final PastPurchase[] pastPurchases;
	PastPurchaseItemClickListener(PastPurchases activity, PastPurchase[] pastPurchases) {
		this.activity = activity;
		this.pastPurchases = pastPurchases;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		Intent details = new Intent(activity, ReceiptView.class);
		details.putExtra("pastPurchaseObject", pastPurchases[position]);
		details.putExtra("isPastPurchase", true);
		activity.startActivity(details);
		activity.finish();
	}
}
