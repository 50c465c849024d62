/*
 * Responds to a yes/no prompt broadcast on the start wait screen. It turns polling off, opens
 * AskYesNo in a new task, and switches the wait screen to the authorizing title with only the pump
 * icon visible.
 */
package com.norsarel.conveniencego.pap.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.norsarel.conveniencego.ResourceStrings;
import com.norsarel.conveniencego.util.Logger;

class AskYesNoReceiver extends BroadcastReceiver {
  
  final WaitViewStart activity;
  
  AskYesNoReceiver(final WaitViewStart startActivity) {
    this.activity = startActivity;
  }
  
  @Override
  public void onReceive(Context context, Intent intent) {
    Logger.getInstance().info(activity.logTag11);
    
    activity.isPolling = false;
    
    final Intent yesNo = new Intent(activity, AskYesNo.class);
    yesNo.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    activity.startActivity(yesNo);
    
    // Unlike the numeric prompt path, this path also replaces the title with the
    // please-wait-authorizing text.
    activity.titleView.setText(activity.getString(ResourceStrings.congo_please_wait_authorizing));
    activity.pumpIcon.setVisibility(View.VISIBLE);
    activity.swipeIcon.setVisibility(View.GONE);
    activity.cautionIcon.setVisibility(View.GONE);
    
    // The message and button stay hidden until AuthCompleteReceiver makes them visible again.
    activity.messageView.setVisibility(View.GONE);
    activity.actionButton.setVisibility(View.GONE);
    Logger.getInstance().verbose(activity.logTag11);
  }
  
}
