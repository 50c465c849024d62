/*
 * Receiver that appends the broadcast's "FuelingStatus" extra to the fueling title text on Menu.
 * If the extra is absent, getStringExtra returns null and the title shows the word null.
 */
package com.norsarel.conveniencego.pap.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norsarel.conveniencego.ResourceStrings;

/**
 * Updates the fueling status text with the progress sent in the broadcast.
 *
 */
class FuelingStatusReceiver extends BroadcastReceiver {

  final Menu menu;

  FuelingStatusReceiver(Menu menu) {
    this.menu = menu;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    String fuelingStatus = intent.getStringExtra("FuelingStatus");
    menu.fuelingTitle.setText(menu.getString(ResourceStrings.congo_fueling) + fuelingStatus);
  }

}
