/*
 * Registers one receiver for all the given actions on the Robolectric application and queues
 * intents as they arrive. next consumes them strictly first in, first out, so a test must ask for
 * replies in the order they are sent.
 */
package com.norsarel.conveniencego;

import static org.junit.Assert.assertEquals;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.norsarel.retail.conveniencego.AppHost;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

/** Test helper: records, in order, the app's broadcasts of the given actions. */
public final class Broadcasts extends BroadcastReceiver {

    private final List<Intent> heard = new ArrayList<>();

    public Broadcasts(String... actions) {
        for (String action : actions) {
            RuntimeEnvironment.getApplication().registerReceiver(this, new IntentFilter(action));
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        heard.add(intent);
    }

    /** Waits for the next broadcast (running meanwhile between looks) and checks its action. */
    public Intent next(String action, Runnable meanwhile) throws Exception {
        new AppHost().waitFor(action, 20000, () -> {
            // meanwhile runs only while nothing has arrived, so a resend never follows a reply
            // that is already queued.
            if (heard.isEmpty() && meanwhile != null) {
                meanwhile.run();
            }
            return !heard.isEmpty();
        });
        // Fails the test if the oldest queued broadcast has a different action, even when the
        // wanted one sits later in the queue.
        Intent got = heard.remove(0);
        assertEquals(action, got.getAction());
        return got;
    }
}
