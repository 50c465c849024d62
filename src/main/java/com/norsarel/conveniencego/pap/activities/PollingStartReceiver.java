/*
 * Handles the start of polling on the start wait screen. It stops listening for further start
 * broadcasts and marks the session active. Offline, it rebroadcasts the polling action. Online, it
 * starts the PollServer service if the session is not yet ready and shows a card prompt chosen by
 * loyalty and site ID. An IllegalArgumentException from any step is logged, and the exit log still
 * runs.
 */
package com.norsarel.conveniencego.pap.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.norsarel.conveniencego.ResourceStrings;
import com.norsarel.conveniencego.demo.MessageType;
import com.norsarel.conveniencego.services.PollServer;
import com.norsarel.conveniencego.session.SessionManager;
import com.norsarel.conveniencego.util.Logger;

/**
 * Receiver for the polling start
 */
class PollingStartReceiver extends BroadcastReceiver {
  
  final WaitViewStart activity;
  
  PollingStartReceiver(final WaitViewStart startActivity) {
    this.activity = startActivity;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    Logger.getInstance().info(activity.logTag11);
    
    final SessionManager sessionManager = SessionManager.getInstance();
    
    try {
      // startReceiver is the name that ReceiverRegistry maps to transactionStartedReceiver.
      activity.stopListeningFor("startReceiver", activity.transactionStartedReceiver);
      
      Logger.getInstance().verbose(activity.logTag11, "polling about to start");

      if (sessionManager.isOffline()) {
        sessionManager.setActive(true);
        // Offline, the polling action is broadcast through the app context instead of starting
        // PollServer, and the screen text is left unchanged.
        sessionManager.getAppContext().sendBroadcast(new Intent(MessageType.POLLING.getActionName()));
      } else {
        // Only start service if is not already running
        sessionManager.setActive(true);
        
        Logger.getInstance().info(activity.logTag11,
            "startedPolling = " +
            sessionManager.isActive() +
            ", pollingServiceRunning = " +
            sessionManager.isReady());

        // Because active was just set to true, this test reduces to whether the session is not
        // ready.
        if (sessionManager.isActive() && !sessionManager.isReady()) {
          activity.startService(new Intent(activity, PollServer.class));
          sessionManager.setActive(true);
        }

        // Loyalty sites other than the two listed IDs get the swipe prompt right away; the listed
        // IDs get it later from PumpPromptReceiver.
        if (sessionManager.hasLoyalty()
              && !sessionManager.getSiteId().equals("SSA01")
              && !sessionManager.getSiteId().equals("SSA001")) {
          activity.titleView.setText(activity.getString(ResourceStrings.congo_swipe_card_at_pump));
          activity.messageView.setText("");
          activity.pumpIcon.setVisibility(View.GONE);
          activity.swipeIcon.setVisibility(View.VISIBLE);
          activity.cautionIcon.setVisibility(View.GONE);
          activity.messageView.setVisibility(View.VISIBLE);
          activity.actionButton.setVisibility(View.GONE);
          activity.progressWheel.setVisibility(View.GONE);
        } else {
          // This branch changes only the texts; icon and progress wheel visibility stay as they
          // were.
          activity.titleView.setText(activity.getString(ResourceStrings.congo_auth_card_at_pump));
          activity.messageView.setText("");
        }
      }
    } catch (IllegalArgumentException e) {
      // The finally clause logs the exit on both the normal path and the error path.
      Logger.getInstance().error(activity.logTag11, "Error", e);
    } finally {
      Logger.getInstance().verbose(activity.logTag11);
    }
  }
  
}
