/*
 * Responds to a numeric-prompt broadcast on the start wait screen. It flags polling off, opens
 * AskNumeric in a new task, and resets the wait screen so that only the pump icon shows.
 */
package com.norsarel.conveniencego.pap.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.norsarel.conveniencego.util.Logger;

class AskNumericReceiver extends BroadcastReceiver {
  
  final WaitViewStart activity;
  
  AskNumericReceiver(final WaitViewStart startActivity) {
    this.activity = startActivity;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    Logger.getInstance().info(activity.logTag11);
    activity.isPolling = false;
    
    final Intent N = new Intent(activity, AskNumeric.class);
    N.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    activity.startActivity(N);
    
    activity.pumpIcon.setVisibility(View.VISIBLE);
    activity.swipeIcon.setVisibility(View.GONE);
    activity.cautionIcon.setVisibility(View.GONE);
    
    // The message and action button stay hidden while the prompt is being answered.
    activity.messageView.setVisibility(View.GONE);
    activity.actionButton.setVisibility(View.GONE);
    Logger.getInstance().verbose(activity.logTag11);
  }
  
}
