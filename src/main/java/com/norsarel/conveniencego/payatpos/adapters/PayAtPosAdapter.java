/*
 * List adapter for Account items using the platform's one-line list layout, which shows each
 * account's toString text.
 */
package com.norsarel.conveniencego.payatpos.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.norsarel.conveniencego.payment.account.Account;

import java.util.List;

public class PayAtPosAdapter extends ArrayAdapter<Account> {

	public PayAtPosAdapter(Context context, List<Account> objects) {
		super(context, android.R.layout.simple_list_item_1, objects);
	}

}
