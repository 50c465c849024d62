/*
 * Closes the numeric prompt screen when a failure broadcast arrives, after logging it; nothing is
 * forwarded or shown to the user.
 */
package com.norsarel.conveniencego.pap.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norsarel.conveniencego.util.Logger;

class AskNumericFailReceiver extends BroadcastReceiver {
  
  final AskNumeric activity;
  
  AskNumericFailReceiver(final AskNumeric askNumeric) {
    this.activity = askNumeric;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    Logger.getInstance().verbose(activity.logTag3, "Failure...");
    
    activity.finish();
  }
  
}
