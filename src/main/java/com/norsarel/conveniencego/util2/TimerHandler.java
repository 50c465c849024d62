/*
 * Drives a RepeatingTimer through messages to itself, checking the deadline on each one and
 * rescheduling until it passes.
 */
package com.norsarel.conveniencego.util2;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

class TimerHandler extends Handler {
	final RepeatingTimer timer;

	TimerHandler(RepeatingTimer timer) {
		this.timer = timer;
	}

	@Override
	public void handleMessage(Message msg) {
		synchronized(timer) {
			if (timer.cancelled) {
				return;
			}

			final long millisLeft = timer.deadline -
				SystemClock.elapsedRealtime();

			if (millisLeft <= 0) {
				timer.onFinish();
			}
			else if (millisLeft < timer.countdownInterval) {
				// no tick, just delay until done
				sendMessageDelayed(obtainMessage(1), millisLeft);
			}
			else {
				// The next delay is the interval minus the time onTick took. With a 1000 ms
				// interval, 250 ms of work gives a delay of 750. 2300 ms of work gives -1300,
				// which is raised by whole intervals to 700, so late ticks are skipped rather than
				// stacked.
				long lastTickStart = SystemClock.elapsedRealtime();
				timer.onTick(millisLeft);

				// take into account user's onTick taking time to
				// execute
				long delay = lastTickStart -
					SystemClock.elapsedRealtime() + timer.countdownInterval;

				// special case: user's onTick took more than interval to
				// complete, skip to next interval
				while (delay < 0) {
					delay += timer.countdownInterval;
				}

				sendMessageDelayed(obtainMessage(1), delay);
			}
		}
	}
}
