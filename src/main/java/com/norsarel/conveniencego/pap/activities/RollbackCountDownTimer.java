package com.norsarel.conveniencego.pap.activities;

import com.norsarel.conveniencego.util2.RepeatingTimer;

/**
 * Drives the roll back animation: each tick adds a discount line,
 * and when the timer finishes the savings images are shown.
 */
class RollbackCountDownTimer extends RepeatingTimer {

	final RollbackDiscountActivity activity;

	RollbackCountDownTimer(RollbackDiscountActivity activity, 
							long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.activity = activity;
	}

	@Override
	public void onFinish() {
		// The images are shown before the flag is set, so isRolledBack is only true once the
		// savings images are on screen.
		activity.showSavingsImages();
		activity.isRolledBack = true;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		activity.addDiscountLine();
	}		
}
