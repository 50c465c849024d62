/*
 * Broadcast receiver that logs with the Advertisements tag and asks that same Advertisements
 * object to open its next screen, passing itself as the argument, whenever a registered intent
 * arrives.
 */
package com.norsarel.conveniencego.pap.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norsarel.conveniencego.util.Logger;

class AdvertisementReceiver extends BroadcastReceiver {

  final Advertisements advertisements;

  AdvertisementReceiver(Advertisements advertisements) {
    this.advertisements = advertisements;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    Logger.getInstance().info(advertisements.logTag2);
    advertisements.openNextScreen(advertisements);
    Logger.getInstance().verbose(advertisements.logTag2);
  }

}
