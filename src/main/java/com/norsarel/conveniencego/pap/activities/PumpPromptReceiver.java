/*
 * Updates the start wait screen when a pump prompt broadcast arrives. For the two listed site IDs
 * with loyalty, the first prompt shows the swipe-card screen and sets the session dirty flag.
 * Every other prompt shows please wait with the progress wheel, plus a message chosen from the
 * AnswerDebit extra.
 */
package com.norsarel.conveniencego.pap.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.norsarel.conveniencego.ResourceStrings;
import com.norsarel.conveniencego.session.SessionManager;
import com.norsarel.conveniencego.util.Logger;

class PumpPromptReceiver extends BroadcastReceiver {
  
  final WaitViewStart activity;
  
  PumpPromptReceiver(final WaitViewStart startActivity) {
    this.activity = startActivity;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    Logger.getInstance().info(activity.logTag11);
    
    final SessionManager sessionManager = SessionManager.getInstance();
    
    try {
      
      // While the dirty flag stays set, later prompts skip the swipe screen and fall through to
      // the else branch.
      if ((sessionManager.getSiteId().equals("SSA01") || sessionManager.getSiteId().equals("SSA001")) && sessionManager.hasLoyalty() && !sessionManager.isDirty()) {
        sessionManager.setDirty(true);
        activity.titleView.setText(activity.getString(ResourceStrings.congo_swipe_card_at_pump));
        activity.messageView.setText("");
        activity.pumpIcon.setVisibility(View.GONE);
        activity.swipeIcon.setVisibility(View.VISIBLE);
        activity.cautionIcon.setVisibility(View.GONE);
        activity.messageView.setVisibility(View.VISIBLE);
        activity.actionButton.setVisibility(View.GONE);
        activity.progressWheel.setVisibility(View.GONE);
      } else {
        activity.titleView.setText(activity.getString(ResourceStrings.congo_please_wait));
        activity.progressWheel.setVisibility(View.VISIBLE);
        
        // If the broadcast has no extras, the message text is left as it was.
        if (intent.getExtras() != null) {
          if (intent.getBooleanExtra("AnswerDebit", false)) {
            // setText with a resource ID shows the debit wait text; an absent AnswerDebit defaults
            // to false, which clears the message.
            activity.messageView.setText(ResourceStrings.congo_please_wait_debit);
          } else {
            activity.messageView.setText("");
          }
        }
      }
    } catch (IllegalArgumentException e) {
      // The finally clause below logs the exit whether or not this error occurred.
      Logger.getInstance().error(activity.logTag11, "Error", e);
    } finally {
      Logger.getInstance().verbose(activity.logTag11);
    }
  }
  
}
