package com.norsarel.conveniencego.pap.activities;

import android.view.View;

import com.norsarel.conveniencego.analytics.EventAction;
import com.norsarel.conveniencego.analytics.EventCategory;

/**
 * Shows the receipt and records whether the roll back animation
 * had finished or was skipped when the button was pressed.
 */
class RollbackClickListener implements View.OnClickListener {
	
	final RollbackDiscountActivity activity;
	
	RollbackClickListener(RollbackDiscountActivity activity) {
		this.activity = activity;
	}

	/**
	 * The receipt opens in both cases. The label only records whether RollbackCountDownTimer had
	 * already set isRolledBack when the button was pressed.
	 */
	public void onClick(View v) {
		activity.goToReceipt();
		if (activity.isRolledBack) {
			activity.statsTracker.trackEvent(EventCategory.USER_ACTION, 
					EventAction.SEE_RECEIPT_ROLLBACK, "Rollback Animation finished", 0);
		} else {
			activity.statsTracker.trackEvent(EventCategory.USER_ACTION, 
					EventAction.SEE_RECEIPT_ROLLBACK, "Rollback Animation skipped", 0);
		}
	}
}
