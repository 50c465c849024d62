/*
 * Plain stand-in for the Google Analytics service library (not served by Maven Central), with only
 * the members AnalyticsTracker calls. Trackers write each hit to the log instead of sending it.
 */
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }

    public void reportActivityStart(Activity activity) {
        Tracker.log("activity start " + activity.getClass().getName());
    }
}
