/*
 * On a scan failure broadcast, it stops the scan listeners and returns to CongoPAPActivity with
 * the finished, error dialog type and invalid result message extras, then finishes the scan
 * screen.
 */
package com.norsarel.conveniencego.pap.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.norsarel.conveniencego.util.Logger;

class ScanFailureReceiver extends BroadcastReceiver {
  
  final WaitViewScan activity;
  
  ScanFailureReceiver(final WaitViewScan scanActivity) {
    this.activity = scanActivity;
  }
  
  @Override
  public void onReceive(Context context, Intent intent) {
    Logger.getInstance().info(activity.logTag10);
    
    activity.stopListening();
    
    final Bundle bundle = intent.getExtras();
    final Intent scanIntent = new Intent(activity, CongoPAPActivity.class);
    
    // The original extras pass along only when isError is present and true. They are copied before
    // the fixed extras, which therefore override any matching keys.
    if ((bundle != null) && (bundle.get("isError") != null) && bundle.getBoolean("isError")) {
      scanIntent.putExtras(bundle);
    }

    scanIntent.putExtra("finished", true);
    scanIntent.putExtra("dialogType", "error");
    scanIntent.putExtra("messageType", "invalid result");

    Logger.getInstance().verbose(activity.logTag10, "Failure WaitViewScan, going back");
    activity.startActivity(scanIntent);
    activity.finish();
  }
  
}
