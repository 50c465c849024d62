package com.norsarel.conveniencego.pap.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;

import com.norsarel.conveniencego.ResourceStrings;
import com.norsarel.conveniencego.util.Logger;
import com.norsarel.conveniencego.session.SessionManager;
import com.norsarel.conveniencego.analytics.TimerName;

/**
 * The receiver used to cause the screen to be reset after the
 * fueling process is complete.
 */
class FuelingCompleteReceiver2 extends BroadcastReceiver {

	final TransactionDetails transactionDetails;
	
	FuelingCompleteReceiver2(TransactionDetails transactionDetails) {
		this.transactionDetails = transactionDetails;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {	
		SessionManager manager = SessionManager.getInstance();
		// Start the fueling receipt target timer immediately.
		transactionDetails.statsTracker.startTimer(TimerName.FUELING_COMPLETE_RECEIPT_VIEW, System.currentTimeMillis());		
		transactionDetails.statsTracker.stopTimer(TimerName.FUELING_TIME, System.currentTimeMillis());
		transactionDetails.statsTracker.finishTimer(TimerName.BACKGROUND_AUTH_COMPLETE_FUEL_COMPLETE);
		if (manager.getLineItemCount() <= 0 && !manager.isModified()) {
			// No sale items and nothing modified: wait for the
			// transaction to finish and close this screen.
			Logger.getInstance().verbose(transactionDetails.logTag, 
						"fuelReceiver - No sale items going to wait and finish...");
			transactionDetails.startActivity(new Intent(transactionDetails, WaitViewFinish.class));
			transactionDetails.unregisterReceiverMap();
			transactionDetails.finish();		// Ends the current screen.
		} else {
			Vibrator vibrator = (Vibrator) transactionDetails.getSystemService(Context.VIBRATOR_SERVICE); 
			// A one second vibration marks the end of fueling while sale items remain.
			vibrator.vibrate(1000);
					
			transactionDetails.stopListeningFor("fuelReceiver", transactionDetails.fuelReceiver);
			transactionDetails.notesView.setText(transactionDetails.getString(ResourceStrings.congo_exclude_tax));
			transactionDetails.refreshItems();
			// The header holds seconds. A missing or non-numeric value makes parseLong throw.
			long timeout = Long.parseLong(manager.getHeaders().get("AutoFinalizeTimeout"));
					
								// Leave a 10 second margin before the
								// auto finalize timeout.
			if (timeout > 10) {
				timeout = timeout - 10;	
			}
	       				
			// Set the time at which the order times out, or 0
								// if there is no timeout.
			if (timeout > 0) {
				// For example, a header of 60 leaves 50, so the order times out 50000 ms after the
				// end time. A value of 8 stays 8, and 0 or less disables the timeout.
				manager.setTimeoutMillis(manager.getEndTime() + (timeout * 1000));
			} else {
				manager.setTimeoutMillis(0);
			}
					
			transactionDetails.updateFuelingStatus();	
										// After fueling complete, show the thank you dialog.
			transactionDetails.showThankYouDialog();
								// Only want to enable the "finalize" button if the
								// order has been modified.
			if (manager.isModified()) {
				Drawable d = transactionDetails.finishButton.getBackground();
				// mutate gives this button its own drawable state, so the alpha change does not
				// reach other views sharing the drawable.
				d.mutate().setAlpha(255);	// fully opaque
				transactionDetails.finishButton.setBackgroundDrawable(d);
				transactionDetails.finishButton.setClickable(true);
			}
			else {
				// An unmodified order is finalized at once rather than waiting for the button.
				transactionDetails.exitTransaction();
			}
			// Cleared as well as cancelled, so later null checks see the idle timer as stopped.
			if (transactionDetails.idleTimer != null) {
				transactionDetails.idleTimer.cancel();
				transactionDetails.idleTimer = null;
			}
		}
	}
}
