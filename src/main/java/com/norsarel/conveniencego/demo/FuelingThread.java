package com.norsarel.conveniencego.demo;

import android.os.Looper;

/**
 * Looper thread that hosts the fueling timer handler.
 */
class FuelingThread extends Thread {

    final TransactionHandler owner;

    /**
     * Constructor.
     *
     * @param currentHost the owning handler
     * @param threadGroup the thread group
     * @param threadName the thread name
     */
    FuelingThread(TransactionHandler currentHost, ThreadGroup threadGroup, String threadName) {
        super(threadGroup, threadName);
        this.owner = currentHost;
    }

    /* (non-Javadoc)
     * @see java.lang.Thread#run()
     */
    @Override
    public void run() {
        try {
            // The Looper must be prepared before FuelTimerHandler is built, because Handler()
            // binds to the current thread's looper. loop() blocks until that looper quits.
            Looper.prepare();
            owner.timerHandler = new FuelTimerHandler(this);
            Looper.loop();
        } finally {
            // Clearing both fields lets startFuelingTimer start a new thread and makes
            // scheduleResume wait again.
            owner.timerThread = null;
            owner.timerHandler = null;
        }
    }

}
