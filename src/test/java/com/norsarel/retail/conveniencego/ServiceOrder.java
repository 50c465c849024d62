package com.norsarel.retail.conveniencego;

import android.content.ComponentName;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Notes whether each service call the app makes is a start or a stop, in the order it makes them:
 * Robolectric keeps the starts and the stops in two separate lists, and {@link AppHost} runs them
 * in this order, as Android would.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class ServiceOrder extends ShadowContextImpl {

    /** true for a start, false for a stop. */
    static final Queue<Boolean> STARTS = new ConcurrentLinkedQueue<>();

    @Implementation
    @Override
    protected ComponentName startService(Intent service) {
        STARTS.add(true);
        return super.startService(service);
    }

    @Implementation
    @Override
    protected boolean stopService(Intent name) {
        STARTS.add(false);
        return super.stopService(name);
    }
}
