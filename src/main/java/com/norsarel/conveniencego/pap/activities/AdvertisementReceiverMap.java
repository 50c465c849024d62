/*
 * Collects four receivers held by an Advertisements instance under fixed string keys. The map is
 * filled once in the constructor, so each value is whatever that field held at that moment.
 */
package com.norsarel.conveniencego.pap.activities;

import android.content.BroadcastReceiver;

import java.util.HashMap;

class AdvertisementReceiverMap extends HashMap<String, BroadcastReceiver> {
	final Advertisements advertisements;
	AdvertisementReceiverMap(Advertisements advertisements) {
		super();
		this.advertisements = advertisements;
		put("Show Receipt", advertisements.showReceiptReceiver);
		put("Fail Receiver", advertisements.congoFailureReceiver);
		put("Sell Item Respond", advertisements.sellItemResponseReceiver);
		put("Fuel Receiver", advertisements.fuelingCompleteReceiver);
	}
}
