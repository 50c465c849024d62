/*
 * Failure path for the start wait screen: the listeners stop, CongoPAPActivity opens with the same
 * finished, error and invalid result extras used for scan failures, and the wait screen finishes.
 */
package com.norsarel.conveniencego.pap.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.norsarel.conveniencego.util.Logger;

class StartFailureReceiver extends BroadcastReceiver {
  
  final WaitViewStart activity;
  
  StartFailureReceiver(final WaitViewStart startActivity) {
    this.activity = startActivity;
  }
  
  @Override
  public void onReceive(Context context, Intent intent) {
    Logger.getInstance().info(activity.logTag11);
    Logger.getInstance().verbose(activity.logTag11, "Failure...");
    activity.stopListening();

    final Intent finishIntent = new Intent(activity, CongoPAPActivity.class);
    final Bundle bundle = intent.getExtras();
    
    // putExtras runs before the three fixed putExtra calls, so an incoming bundle cannot override
    // them; without a true isError, none of the incoming extras are kept.
    if ((bundle != null) && (bundle.get("isError") != null) && bundle.getBoolean("isError")) {
      finishIntent.putExtras(bundle);
    }

    Logger.getInstance().verbose(activity.logTag11, "Cancel WaitViewStart, going back");
    finishIntent.putExtra("finished", true);
    finishIntent.putExtra("dialogType", "error");
    finishIntent.putExtra("messageType", "invalid result");
    activity.startActivity(finishIntent);
    
    activity.finish();
    Logger.getInstance().verbose(activity.logTag11);
  }
  
}
