/*
 * Handles CANCEL on the pump verification screen by finishing it and starting the Congo activity
 * with finished set to true. It then logs the step and tracks a cancel-purchase statistic that
 * separates users with stored payment cards from those without.
 */
package com.norsarel.conveniencego.pap.activities;

import android.content.Intent;
import android.view.View;

import com.norsarel.conveniencego.util.Logger;
import com.norsarel.conveniencego.profile.manager.ProfileManager;
import com.norsarel.conveniencego.analytics.EventAction;
import com.norsarel.conveniencego.analytics.EventCategory;

/**
 * When the CANCEL button is clicked by the user, this activity exits,
 * the Congo activity is shown and the cancellation is recorded.
 */
class VerifyPumpCancelListener implements View.OnClickListener {

	final VerifyPump pump;
	
	VerifyPumpCancelListener(VerifyPump pump) {
		this.pump = pump;
	}

	public void onClick(View v) {
		pump.finish();
		Intent intent = new Intent(pump, CongoPAPActivity.class);
		intent.putExtra("finished", true);
		pump.startActivity(intent);
		Logger.getInstance().verbose(pump.logTag, "Cancel VerifyPump, going back");
		if (ProfileManager.getInstance(pump).getItems().isEmpty()) {
			pump.statsTracker.trackEvent(EventCategory.TRANSACTION, 
					EventAction.CANCEL_PURCHASE, "No Payment cards configured", 0);					
		} else {
			// Here the event value is the number of stored cards, for example 2 for two cards,
			// while the no-card case sends 0.
			pump.statsTracker.trackEvent(EventCategory.TRANSACTION, 
					EventAction.CANCEL_PURCHASE, "Payment cards configured", 
					ProfileManager.getInstance(pump).getItems().size());		
		}
	}
}
