package com.norsarel.conveniencego.demo;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.norsarel.conveniencego.util.Logger;

/**
 * Handler of the fueling timer thread; quits the looper on shutdown.
 */
class FuelTimerHandler extends Handler {

    final FuelingThread owner;

    /**
     * @param fuelingThread the thread that owns this handler
     */
    FuelTimerHandler(FuelingThread fuelingThread) {
        // This binds to the looper of the constructing thread, which is FuelingThread right after
        // Looper.prepare.
        super();
        this.owner = fuelingThread;
    }

    /* (non-Javadoc)
     * @see android.os.Handler#handleMessage(android.os.Message)
     */
    @Override
    public void handleMessage(Message msg) {
        Logger.getInstance().info(TransactionHandler.logTag);
        if(msg.what == MessageType.SHUTDOWN_FUELING_TIMER.ordinal()) {
            Logger.getInstance().diagnostics(TransactionHandler.logTag, 
                    "Stopping FuelTimer waiting on messages");
            if(Looper.myLooper() != null) {
                // Quitting returns FuelingThread from loop(). Messages still queued are discarded.
                Looper.myLooper().quit();
            }
        } else {
            super.handleMessage(msg);
        }
    }
}
