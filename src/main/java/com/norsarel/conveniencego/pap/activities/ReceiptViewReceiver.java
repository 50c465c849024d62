/*
 * On the show-receipt broadcast, the start wait screen starts the receipt-view timer, stops all
 * its listeners, opens WaitViewFinish and finishes.
 */
package com.norsarel.conveniencego.pap.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norsarel.conveniencego.analytics.TimerName;
import com.norsarel.conveniencego.util.Logger;

class ReceiptViewReceiver extends BroadcastReceiver {
  
  final WaitViewStart activity;
  
  ReceiptViewReceiver(final WaitViewStart startActivity) {
    this.activity = startActivity;
  }
  
  @Override
  public void onReceive(Context context, Intent intent) {
    Logger.getInstance().info(activity.logTag11);
    
    // The timer starts before the screen change, so the measured receipt-view time includes the
    // transition.
    activity.statsTracker.startTimer(TimerName.FUELING_COMPLETE_RECEIPT_VIEW, System.currentTimeMillis());
    activity.stopListening();
    
    final Intent wait = new Intent(activity, WaitViewFinish.class);
    activity.startActivity(wait);
    activity.finish();
    Logger.getInstance().verbose(activity.logTag11);
  }
  
}
