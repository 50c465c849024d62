/*
 * Serves as a one-shot timer task that broadcasts an Intent with action "Next Poll" through the
 * owning request's context.
 */
package com.norsarel.conveniencego.request;

import android.content.Intent;

import java.util.TimerTask;

class PollTask extends TimerTask {
    final BaseRequest owner;

    PollTask(final BaseRequest request) {
        this.owner = request;
    }

    @Override
    public void run() {
        final Intent broadcastIntent = new Intent("Next Poll");
        owner.getContext().sendBroadcast(broadcastIntent);
    }
}
