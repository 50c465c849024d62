/*
 * Receiver for the fueling-complete broadcast that stops listening for it, records fueling
 * timings, and then either leaves Menu or keeps the user on it to check out. With no line items
 * and an unmodified session, it unregisters Menu's receivers, opens WaitViewFinish and finishes
 * Menu. Otherwise it vibrates, shows a thank-you dialog held in menu.dialog, sets the session's
 * auto-finalize deadline, cancels Menu's timeout timer and switches Menu to its fueling-complete
 * state.
 */
package com.norsarel.conveniencego.pap.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import com.norsarel.conveniencego.ResourceStrings;
import com.norsarel.conveniencego.analytics.TimerName;
import com.norsarel.conveniencego.util.Logger;
import com.norsarel.conveniencego.session.SessionManager;

/**
 * Handles the fueling complete event.
 *
 */
class FuelingCompleteReceiver extends BroadcastReceiver {

  final Menu menu;

  FuelingCompleteReceiver(Menu menu) {
    this.menu = menu;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    Logger.getInstance().info(menu.className);
    SessionManager session = SessionManager.getInstance();

    // Uses the same "fuelReceiver" key under which ReceiverMap stores this receiver.
    menu.stopListeningFor("fuelReceiver", menu.fuelingCompleteReceiver);
    menu.statsTracker.markTimer(TimerName.FUELING_COMPLETE_RECEIPT_VIEW, Long.valueOf(System.currentTimeMillis()));
    menu.statsTracker.recordTime(TimerName.FUELING_TIME, System.currentTimeMillis());
    menu.statsTracker.markEvent(TimerName.BACKGROUND_AUTH_COMPLETE_FUEL_COMPLETE);

    // Only a session with zero or fewer line items that is also unmodified takes the finish path;
    // any item or modification keeps Menu open.
    if (session.getLineItemCount() <= 0 && !session.isModified()) {
      menu.unregisterReceiverMap();
      Intent finishIntent = new Intent(menu, WaitViewFinish.class);
      menu.startActivity(finishIntent);
      menu.finish();
    } else {
      Vibrator vibrator = (Vibrator) menu.getSystemService(Context.VIBRATOR_SERVICE);
      vibrator.vibrate(1000L);
      AlertDialog.Builder builder = new AlertDialog.Builder(context);
      builder.setTitle(menu.getString(ResourceStrings.congo_thank_you));
      builder.setMessage(menu.getString(ResourceStrings.congo_done_fueling));
      builder.setPositiveButton(
          menu.getString(ResourceStrings.congo_ok_button),
          new DismissDialogClickListener(this));
      menu.dialog = builder.create();
      menu.dialog.show();

      // Set timeout
      long time = Long.parseLong(session.getHeaders()
          .get("AutoFinalizeTimeout"));
      if (time > 10) {
        time -= 10;
      }
      if (time > 0) {
        session.setTimeoutMillis(time * 1000 + session.getEndTime());
      } else {
        session.setTimeoutMillis(0);
      }

      // Stop the timeout timer
      if (menu.timeoutTimer != null) {
        menu.timeoutTimer.cancel();
        menu.timeoutTimer = null;
      }

      menu.showFuelingComplete();
      // The negative button is relabelled to the checkout text for the rest of the purchase.
      menu.noButton
          .setText(menu.getResources().getString(ResourceStrings.congo_menu_checkout));
    }
  }

}
