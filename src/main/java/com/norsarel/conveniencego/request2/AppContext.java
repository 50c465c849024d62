/*
 * Lazily created singleton: the first getInstance call fixes the stored context and later calls
 * ignore their argument; the application context is kept, so a passed Activity is not retained.
 */
package com.norsarel.conveniencego.request2;

import android.content.Context;

/**
 * Process-wide holder of the application context the session was set up with.
 */
public class AppContext {

    private static AppContext instance;
    private final Context context;

    private AppContext(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AppContext getInstance(Context context) {
        if (instance == null) {
            instance = new AppContext(context);
        }
        return instance;
    }
}
