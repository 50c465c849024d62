/*
 * Waits half a second off the UI thread, then sends a broadcast with the action named by
 * MessageType.SHUTDOWN_FUELING_TIMER, using the demo settings activity as context.
 */
package com.norsarel.retail.conveniencego;

import android.content.Intent;

import com.norsarel.conveniencego.demo.MessageType;

/**
 * Used to close a pump timer on the demo settings activity.
 */
class ForceFinishFuelTimerThread extends Thread {
    final DemoSettingsActivity activity;

    ForceFinishFuelTimerThread(DemoSettingsActivity parent) {
        activity = parent;
    } // End constructor

    @Override
    public void run() {
        try {
            activity.logger.info(DemoSettingsActivity.logTag, "Waiting before sending broadcast");
            // The 500 ms sleep is why this runs on its own thread. If the thread is interrupted
            // during it, the interrupt is logged and no broadcast is sent.
            sleep(500);
            activity.logger.info(DemoSettingsActivity.logTag, "Broadcasting " + MessageType.SHUTDOWN_FUELING_TIMER);
            activity.sendBroadcast( new Intent( MessageType.SHUTDOWN_FUELING_TIMER.getActionName() ) );
        } catch(InterruptedException e) {
            activity.logger.error(DemoSettingsActivity.logTag, "Interrupted thread", e);
        }
    } // End of method run
}
