/*
 * Name-to-receiver map of Menu's broadcast receivers, keyed by the names passed to
 * Menu.stopListeningFor. The values are read from Menu's fields when the map is built, so those
 * fields must already be set.
 */
package com.norsarel.conveniencego.pap.activities;

import android.content.BroadcastReceiver;

import java.util.HashMap;

/**
 * A map of broadcast receivers.
 *
 */
class ReceiverMap extends HashMap<String, BroadcastReceiver> {

  final Menu menu;

  ReceiverMap(Menu menu) {
    this.menu = menu;
    put("sellItemRespond", menu.sellItemReceiver);
    put("fuelReceiver", menu.fuelingCompleteReceiver);
    put("failReceiver", menu.failureReceiver);
    put("finishReceiver", menu.finishReceiver);
    put("showReceipt", menu.receiptReceiver);
  }

}
