/*
 * Schedules the ticks through a TimerHandler that is built together with the timer and bound to
 * the constructing thread's Looper, so callbacks run on that thread. The handler reads deadline,
 * countdownInterval and cancelled while holding the timer's lock. start and cancel take the same
 * lock, so a message being handled sees a consistent state.
 */
package com.norsarel.conveniencego.util2;

import android.os.Handler;
import android.os.SystemClock;

/**
 * A countdown timer whose tick callback happens repeatedly at an equal interval
 * until the deadline is reached. The delay to the next tick accounts for the
 * time taken by onTick.
 * <p>Starting and cancelling are synchronized.
 */
public abstract class RepeatingTimer {

	final long countdownInterval;
	long deadline;

	private final long millisInFuture;
	boolean cancelled = false;

	/**
	 * The handler that drives the ticks of this timer.
	 */
	private Handler handler = new TimerHandler(this);

	/**
	 * @param millisInFuture
	 *            The duration of the timer in milliseconds.
	 * @param countdownInterval
	 *            The interval of the timer ticks in milliseconds. Must be
	 *            greater than 0.
	 */
	public RepeatingTimer(long millisInFuture, long countdownInterval) {
		this.millisInFuture = millisInFuture;
		this.countdownInterval = countdownInterval;
	}

	/**
	 * Cancels the timer.
	 */
	public final synchronized void cancel() {
		cancelled = true;
		// Also drops any tick already queued; a message being handled at that moment sees
		// cancelled and stops.
		handler.removeMessages(1);
	}

	/**
	 * Callback function for when the timer expires
	 */
	public abstract void onFinish();

	/**
	 * Callback function for during a timer "tick"
	 *
	 * @param millisUntilFinished
	 */
	public abstract void onTick(long millisUntilFinished);

	/**
	 * Starts the countdown
	 *
	 * @return reference of the timer
	 */
	public final synchronized RepeatingTimer start() {
		cancelled = false;
		// A zero or negative duration finishes at once on the calling thread, without any tick.
		if (millisInFuture <= 0) {
			onFinish();
		} else {
			deadline = SystemClock.elapsedRealtime() + millisInFuture;
			handler.sendMessage(handler.obtainMessage(1));
		}
		return this;
	}

	public final RepeatingTimer begin() {
		return start();
	}
}
