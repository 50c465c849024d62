/*
 * Stops the start screen's listeners and navigates onward right away if the activity is resumed;
 * otherwise it records pendingNavigation instead.
 */
package com.norsarel.conveniencego.pap.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ResumeReceiver extends BroadcastReceiver {
  
  final WaitViewStart activity;
  
  ResumeReceiver(final WaitViewStart startActivity) {
    this.activity = startActivity;
  }
  
  @Override
  public void onReceive(Context context, Intent intent) {
    activity.stopListening();
    
    if (activity.isResumed) {
      activity.navigateToNextScreen();
    } else {
      activity.pendingNavigation = true;
    }
  }
  
}
