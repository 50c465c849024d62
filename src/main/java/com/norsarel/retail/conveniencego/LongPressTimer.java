/*
 * Countdown that, when it finishes, turns off the activity's long-press permission and drops the
 * activity's reference to the timer. Ticks do nothing, so only the duration matters.
 */
package com.norsarel.retail.conveniencego;

import android.os.CountDownTimer;

class LongPressTimer extends CountDownTimer {
    final CongoAppActivity activity;

    LongPressTimer(CongoAppActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);

        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Waiting for the timer to run out
    }

    @Override
    public void onFinish() {
        activity.logger.info(CongoAppActivity.logTag, "Resetting ability to long press");
        activity.longPressAllowed = false;
        activity.doubleTapTimer = null;
    }
}
