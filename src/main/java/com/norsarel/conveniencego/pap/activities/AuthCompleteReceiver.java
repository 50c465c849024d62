/*
 * Handles authorization complete on the start wait screen. It detaches the prompt and wait
 * receivers, stops the pre-fueling timer, starts the fueling timer, and logs a transaction-started
 * event. It then registers the abort receiver for the fueling complete action and marks the
 * session started. Finally it switches the screen to the safety message and shows a start-fueling
 * dialog along with a vibration. The started flag set here is what AdvertisementLoader checks
 * before leaving the ads screen on an error.
 */
package com.norsarel.conveniencego.pap.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Vibrator;
import android.view.View;

import com.norsarel.conveniencego.analytics.EventAction;
import com.norsarel.conveniencego.analytics.EventCategory;
import com.norsarel.conveniencego.analytics.TimerName;
import com.norsarel.conveniencego.ResourceStrings;
import com.norsarel.conveniencego.session.SessionManager;
import com.norsarel.conveniencego.util.Logger;

class AuthCompleteReceiver extends BroadcastReceiver {
  
  final WaitViewStart activity;
  
  AuthCompleteReceiver(final WaitViewStart startActivity) {
    this.activity = startActivity;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    Logger.getInstance().info(activity.logTag11);
    Logger.getInstance().verbose(activity.logTag11, "Auth Complete...");
    final SessionManager sessionManager = SessionManager.getInstance();
    
    // These four names go to stopListeningFor before the abort receiver is registered for "fueling
    // complete".
    activity.stopListeningFor("authCompleteReceiver", activity.authCompleteReceiver);
    activity.stopListeningFor("askYesNoReceiver", activity.yesNoPromptReceiver);
    activity.stopListeningFor("askNumericReceiver", activity.numericPromptReceiver);
    activity.stopListeningFor("pleaseWait", activity.waitMessageReceiver);
    
    activity.statsTracker.stopTimer(TimerName.BEGIN_PURCHASE_START_FUELING, System.currentTimeMillis());
    activity.statsTracker.startTimer(TimerName.FUELING_TIME, System.currentTimeMillis());
    activity.statsTracker.trackEvent(EventCategory.TRANSACTION,
          EventAction.TRANSACTION_STARTED,
          "Pump ready to fuel", 0L);
    
    // Fueling complete broadcasts reach abortReceiver only from this point on, after the pump has
    // been authorized.
    activity.registerReceiver(activity.abortReceiver, new IntentFilter("fueling complete"));
    
    // Once the session is started, the ads screen's error path stops navigating away.
    sessionManager.setStarted(true);
    
    activity.titleView.setText(activity.getString(ResourceStrings.congo_safety_first_title));
    activity.progressWheel.setVisibility(View.GONE);
    activity.pumpIcon.setVisibility(View.GONE);
    activity.swipeIcon.setVisibility(View.GONE);
    activity.cautionIcon.setVisibility(View.VISIBLE);
    activity.messageView.setText(activity.getString(ResourceStrings.congo_safety_first_paragraph));
    
    activity.messageView.setVisibility(View.VISIBLE);
    activity.actionButton.setVisibility(View.VISIBLE);
    
    // The dialog is built from the context passed to onReceive, and its OK button only dismisses
    // it.
    final AlertDialog.Builder builder = new AlertDialog.Builder(context);
    
    builder.setMessage(activity.getString(ResourceStrings.congo_please_start_fueling));
    builder.setPositiveButton(activity.getString(ResourceStrings.congo_ok_button), new DialogDismissListener(this));
    
    // The dialog is stored on the activity so that BackToMenuClickListener can dismiss it before
    // leaving.
    activity.dialog = builder.create();
    activity.dialog.show();
    
    final Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
    // A one-second vibration draws the user's attention to the start-fueling prompt.
    vibrator.vibrate(1000);
    Logger.getInstance().verbose(activity.logTag11);
  }
}
