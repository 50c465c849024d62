/*
 * Plain stand-in for the Google Analytics tracker: each hit is written to the log.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    private final String trackingId;
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        log(trackingId + " screen=" + screenName + " " + hit);
    }

    static void log(String message) {
        Log.i("Analytics", message);
    }
}
