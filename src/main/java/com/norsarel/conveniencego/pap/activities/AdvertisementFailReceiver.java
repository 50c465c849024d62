/*
 * Reacts to a failure broadcast while ads are showing: it stops the ad rotation, sends the user to
 * CongoPAPActivity marked as finished, and closes the ads screen.
 */
package com.norsarel.conveniencego.pap.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.norsarel.conveniencego.util.Logger;

/**
 * BroadcastReceiver for handling failures
 */
class AdvertisementFailReceiver extends BroadcastReceiver {

  final Advertisements activity;

  AdvertisementFailReceiver(final Advertisements adActivity) {
    this.activity = adActivity;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    Logger.getInstance().info(activity.logTag2);

    activity.cancelAdTimer();
    // Removing any pending advanceAdRunnable posts keeps a queued ad advance from running after
    // the activity finishes.
    activity.adHandler.removeCallbacks(activity.advanceAdRunnable);
    final Intent mainIntent = new Intent(activity, CongoPAPActivity.class);
    final Bundle bundle = intent.getExtras();

    // The broadcast's extras are forwarded only when isError is present and true; otherwise the
    // next screen gets only the finished flag.
    if ((bundle != null) && (bundle.get("isError") != null) && bundle.getBoolean("isError")) {
      mainIntent.putExtras(bundle);
    }

    mainIntent.putExtra("finished", true);
    activity.startActivity(mainIntent);
    activity.finish();
    Logger.getInstance().verbose(activity.logTag2);
  }
}
