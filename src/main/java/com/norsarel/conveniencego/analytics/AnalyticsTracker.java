/*
 * Sends Google Analytics hits (events, screen views, exceptions and timings) from one shared
 * instance, and most send paths check AnalyticsConfig.enabled first. Each hit goes to a default
 * tracker, picked by whether the site is live, and then to every extra tracker id the session
 * lists. Those extra trackers are created lazily and cached by id. Timings share one label-to-long
 * map: setTimer stores a start mark, dispatchTimer later sends end minus that mark, and
 * accumulateInterval builds running totals that dispatchInterval sends. A timer must be marked
 * before it is stopped, and send failures are logged rather than thrown.
 */
package com.norsarel.conveniencego.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.HitBuilders;

import com.norsarel.conveniencego.session.AnalyticsConfig;
import com.norsarel.conveniencego.session.SessionManager;
import com.norsarel.conveniencego.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnalyticsTracker {
    private static final String TAG = AnalyticsTracker.class.getSimpleName();
    private GoogleAnalytics googleAnalytics;
    private Context context;
    private Logger logger = Logger.getInstance();
    /**
     * Holds trackers cached by tracking id. The default tracker is stored here too, under its own
     * id, so getTracker returns that same object rather than creating a second one.
     */
    private Map<String, Tracker> trackers;
    private Tracker defaultTracker;

    /**
     * Holds both start marks and accumulated totals, one value per label, and nothing tells the
     * two kinds apart. setTimer replaces the value, while accumulateInterval adds to it.
     */
    private Map<String, Long> timers;

    /**
     * Set once, by the first getInstance call.
     */
    private static AnalyticsTracker instance;

    /**
     * An Activity is swapped for its application context so the long-lived singleton does not keep
     * the Activity.
     */
    private AnalyticsTracker(Context context) {
        if (context instanceof Application) {
            initTracker(context);
        } else if (context instanceof Activity) {
            initTracker(context.getApplicationContext());
        } else {
            // Any other Context type, such as a Service, is rejected here.
            throw new RuntimeException("Context must be Application or Activity");
        }

        // The map is created even when initTracker fails, because initTracker catches its own
        // exceptions.
        this.timers = new HashMap<>();
    }

    /**
     * The context is used only on the first call; later calls return the existing instance
     * whatever context they pass. Synchronized so two first calls cannot build two instances.
     */
    synchronized public static AnalyticsTracker getInstance(Context context) {
        if (instance == null) {
            instance = new AnalyticsTracker(context);
        }
        return instance;
    }

    /**
     * Picks the lab id when the session says site ordering is not live, and the release id
     * otherwise. The finally block logs the choice even if SessionManager throws; in that case it
     * logs null and the exception propagates.
     */
    private String trackingId() {
        logger.info(TAG);
        String tracker = null;
        try {
            if (SessionManager.getInstance().isSiteOrderingNotLive()) {
                logger.verbose(TAG, "Tracking LAB default");
                tracker = "YOUR_LAB_TRACKING_ID";
            } else {
                logger.verbose(TAG, "Tracking RELEASE default");
                tracker = "YOUR_RELEASE_TRACKING_ID";
            }
        } finally {
            logger.info(TAG, "Tracker = " + tracker);
            logger.verbose(TAG);
        }
        return tracker;
    }

    // Tracker ids that receive hits besides the default tracker, chosen for lab or release sites
    private List<String> getActiveTrackerIds() {
        // Builds a new list on every call. It is filled from the session's error messages for a
        // site that is not live, or from its warning messages otherwise, and each entry is later
        // used as a tracker id.
        List<String> activeIds = new ArrayList<String>();
        SessionManager session = SessionManager.getInstance();
        if (session.isSiteOrderingNotLive()) {
            logger.verbose(TAG, "Tracking LAB APP");
            activeIds.addAll(session.getErrorMessages());
        } else {
            logger.verbose(TAG, "Tracking RELEASE APP");
            activeIds.addAll(session.getWarningMessages());
        }

        return activeIds;
    }

    /**
     * Calls trackingId twice, and both calls agree only while the session's live flag stays the
     * same between them. An exception here is logged and leaves defaultTracker, and possibly
     * googleAnalytics, null. After that, sends fail inside their own catch blocks.
     */
    private void initTracker(Context context) {
        try {
            this.trackers = new HashMap<>();
            this.context = context;
            this.googleAnalytics = GoogleAnalytics.getInstance(context);
            this.defaultTracker = googleAnalytics.newTracker(trackingId());
            this.trackers.put(trackingId(), defaultTracker);
        } catch (Exception localException) {
            logger.notice(TAG, "Error", localException);
        }
    }

    /**
     * Sends the total accumulated under label as a timing hit. The total is read but not removed,
     * so later accumulation adds to the value already sent. Nothing is sent when analytics is off
     * or no value exists for the label.
     */
    private void dispatchInterval(String label) {
        logger.info(TAG);

        try {
            if (AnalyticsConfig.enabled) {
                if (timers.get(label) != null) {

                    Long elapsedInterval = timers.get(label);
                    logger.info(TAG, "Sending interval [" + label + "] with value " + elapsedInterval);

                    // The label becomes the timing variable, and the hit label is left empty.
                    Map<String, String> values = new HitBuilders.TimingBuilder()
                            .setCategory(EventCategory.APP_TIMERS.getLabel())
                            .setValue(elapsedInterval)
                            .setVariable(label)
                            .setLabel(null)
                            .build();

                    defaultTracker.send(values);
                    // getTracker creates and caches a tracker the first time an id appears.
                    for (String id : getActiveTrackerIds()) {
                        Tracker tracker = getTracker(id);
                        tracker.send(values);
                    }

                    logger.info(TAG, "Sent interval [" + label + "] with value " + elapsedInterval);
                } else {
                    logger.info(TAG, "Not sending interval [" + label + "]");
                }
            }
        } catch (Exception localException) {
            logger.notice(TAG, "Error", localException);
        } finally {
            logger.verbose(TAG);
        }
    }

    /**
     * Sends end minus the mark setTimer stored under name; for example, a mark of 1000 and an end
     * of 4500 send 3500. This method does not check AnalyticsConfig.enabled itself;
     * trackFuelingEvent checks it before calling. The mark stays in the map after sending.
     */
    private void dispatchTimer(String name, Long end) {
        logger.info(TAG);

        try {
            Long elapsedTime;
            if (timers.get(name) != null) {
                Long start = timers.get(name);
                elapsedTime = end - start;

                logger.info(TAG, "Sending timer [" + name + "] with value " + elapsedTime);

                Map<String, String> values = new HitBuilders.TimingBuilder()
                        .setCategory(EventCategory.APP_TIMERS.getLabel())
                        .setValue(elapsedTime)
                        .setVariable(name)
                        .setLabel(null)
                        .build();

                defaultTracker.send(values);
                for (String id : getActiveTrackerIds()) {
                    Tracker tracker = getTracker(id);
                    tracker.send(values);
                }
            } else {
                logger.info(TAG, "Timer [" + name + "] not found, so not sending");
            }
        } catch (Exception localException) {
            logger.notice(TAG, "Error", localException);
        } finally {
            logger.verbose(TAG);
        }
    }

    /**
     * Starts the total for label at the given value, or adds to the existing total: 200 then 300
     * leaves 500. There is no try block, so adding a null value to an existing total throws
     * NullPointerException to the caller.
     */
    private void accumulateInterval(String label, Long elapsedInterval) {
        if (this.timers.get(label) == null) {
            logger.info(TAG, "Inserting interval [" + label + "] with value " + elapsedInterval);
            this.timers.put(label, elapsedInterval);
        } else {
            logger.info(TAG, "Adding interval [" + label + "] with value " + elapsedInterval);
            this.timers.put(label, this.timers.get(label) + elapsedInterval);
        }
    }

    /**
     * Synchronized so that concurrent callers asking for the same new id share one Tracker.
     */
    public synchronized Tracker getTracker(String id) {
        Tracker tracker;
        if (!trackers.containsKey(id)) {
            tracker = googleAnalytics.newTracker(id);
            this.trackers.put(id, tracker);
        } else {
            tracker = trackers.get(id);
        }
        return tracker;
    }

    /**
     * Has no enabled check and no try block, so it runs even with analytics off and any exception
     * reaches the caller.
     */
    public void startActivityTracking(Activity activity) {
        logger.info(TAG);
        this.googleAnalytics.reportActivityStart(activity);
        logger.verbose(TAG);
    }

    /**
     * Builds one event hit map and sends that same map to the default tracker and then to each
     * extra tracker.
     */
    public void sendEvent(EventCategory category, EventAction action, String label, long value) {
        logger.info(TAG);

        try {
            if (AnalyticsConfig.enabled) {
                logger.verbose(TAG, "Sending [" + category.getLabel() + ", " + action.getLabel() + ", " + label + ", " + value + "] event to trackers");

                Map<String, String> values = new HitBuilders.EventBuilder()
                        .setCategory(category.getLabel())
                        .setLabel(label)
                        .setValue(value)
                        .setAction(action.getLabel())
                        .build();

                defaultTracker.send(values);
                for (String id : getActiveTrackerIds()) {
                    Tracker tracker = getTracker(id);
                    tracker.send(values);
                }
            }
        } catch (Exception localException) {
            logger.notice(TAG, "Error", localException);
        } finally {
            logger.verbose(TAG);
        }
    }

    /**
     * Sends the stored total for the timer; see dispatchInterval.
     */
    public void sendInterval(TimerName timerName) {
        dispatchInterval(timerName.getLabel());
    }

    /**
     * Only stores end as the timer's mark through setTimer; no hit is sent here.
     */
    public void sendTimer(TimerName timerName, Long end) {
        setTimer(timerName.getLabel(), end);
    }

    /**
     * Synchronized, so two calls cannot interleave between setting a tracker's screen name and
     * sending the hit.
     */
    synchronized public void sendScreenView(ScreenName screenName) {
        logger.info(TAG);

        try {
            if (AnalyticsConfig.enabled) {
                logger.verbose(TAG, "Sending [" + screenName.getLabel() + "] view to trackers");

                Map<String, String> values = new HitBuilders.ScreenViewBuilder().build();

                // The screen name is set on the tracker itself and stays set after this call,
                // because the built map carries no name.
                defaultTracker.setScreenName(screenName.getLabel());
                defaultTracker.send(values);

                for (String id : getActiveTrackerIds()) {
                    Tracker tracker = getTracker(id);
                    tracker.setScreenName(screenName.getLabel());
                    tracker.send(values);
                }
            }
        } catch (Exception localException) {
            logger.notice(TAG, "Error", localException);
        } finally {
            logger.verbose(TAG);
        }
    }

    /**
     * Replaces whatever value is held under label, whether an earlier mark or an accumulated
     * total. This method is not gated by AnalyticsConfig.enabled.
     */
    public void setTimer(String label, Long elapsedTime) {
        logger.info(TAG);

        logger.info(TAG, "Adding tracker [" + label + "] with value " + elapsedTime);
        this.timers.put(label, elapsedTime);

        logger.verbose(TAG);
    }

    /**
     * Only the description and the fatal flag go into the hit.
     */
    public void sendException(String description, Throwable throwable, boolean fatal) {
        logger.info(TAG);
        try {
            if (AnalyticsConfig.enabled) {
                logger.verbose(TAG, "Sending [" + description + ", isFatal: " + fatal + "] Exception to trackers");
                Map<String, String> map = new HitBuilders.ExceptionBuilder()
                        .setDescription(description)
                        .setFatal(fatal)
                        .build();
                defaultTracker.send(map);
                for (String id : getActiveTrackerIds()) {
                    Tracker tracker = getTracker(id);
                    tracker.send(map);
                }
            }
        } catch (Exception localException) {
            logger.notice(TAG, "Error", localException);
        } finally {
            logger.verbose(TAG);
        }
    }

    /**
     * Sends the same kind of exception hit as sendException.
     */
    public void sendExceptionDescription(String description, boolean fatal) {
        logger.info(TAG);
        try {
            if (AnalyticsConfig.enabled) {
                logger.verbose(TAG, "Sending [" + description + ", isFatal: " + fatal + "] Exception to trackers");
                Map<String, String> map = new HitBuilders.ExceptionBuilder()
                        .setDescription(description).setFatal(fatal).build();
                defaultTracker.send(map);
                for (String id : getActiveTrackerIds()) {
                    Tracker tracker = getTracker(id);
                    tracker.send(map);
                }
            }
        } catch (Exception localException) {
            logger.notice(TAG, "Error", localException);
        } finally {
            logger.verbose(TAG);
        }
    }

    /**
     * Example: a FUELING_TIME mark of 1000 and a value of 61000 send 60000. If 15000 is stored
     * under BACKGROUND_AUTH_COMPLETE_FUEL_COMPLETE, 45000 is then added to
     * TOTAL_OPEN_APP_WHILE_FUELING and that total is sent.
     */
    public void trackFuelingEvent(TimerName timerName, Long value) {
        logger.info(TAG);

        try {
            if (AnalyticsConfig.enabled) {
                dispatchTimer(timerName.getLabel(), value);

                // Track fueling time total
                if (TimerName.FUELING_TIME == timerName) {
                    if (timers.get(timerName.getLabel()) != null) {
                        // Reuses the FUELING_TIME mark, which dispatchTimer above leaves in the
                        // map.
                        Long elapsedTime = value - timers.get(TimerName.FUELING_TIME.getLabel());

                        // The value stored under the background timer's label is subtracted here
                        // as a duration, and only when one exists.
                        if (timers.get(TimerName.BACKGROUND_AUTH_COMPLETE_FUEL_COMPLETE.getLabel()) != null) {
                            Long elapsedBackgroundTime = elapsedTime - timers.get(TimerName.BACKGROUND_AUTH_COMPLETE_FUEL_COMPLETE.getLabel());
                            accumulateTimerValue(TimerName.TOTAL_OPEN_APP_WHILE_FUELING, elapsedBackgroundTime);
                        } else {
                            accumulateTimerValue(TimerName.TOTAL_OPEN_APP_WHILE_FUELING, elapsedTime);
                        }
                        // The total sent includes every earlier accumulation under this name since
                        // setTimer last replaced it.
                        sendInterval(TimerName.TOTAL_OPEN_APP_WHILE_FUELING);
                    }
                }
            }
        } catch (Exception localException) {
            logger.notice(TAG, "Error", localException);
        } finally {
            logger.verbose(TAG);
        }
    }

    public void accumulateTimerValue(TimerName timerName, Long value) {
        accumulateInterval(timerName.getLabel(), value);
    }

    // The names the screens and requests call these members by.
    public void trackEvent(EventCategory category, EventAction action, String label, long value) { sendEvent(category, action, label, value); }
    public void logEvent(EventCategory category, EventAction action, String label, long value) { sendEvent(category, action, label, value); }
    public void trackScreen(ScreenName screenName) { sendScreenView(screenName); }
    public void track(ScreenName screenName) { sendScreenView(screenName); }
    /**
     * The two trackError overloads differ only in whether they take a Throwable, and neither puts
     * the Throwable into the hit.
     */
    public void trackError(String description, Throwable throwable, boolean fatal) { sendException(description, throwable, fatal); }
    public void trackError(String description, boolean fatal) { sendExceptionDescription(description, fatal); }
    public void trackActivity(Activity activity) { startActivityTracking(activity); }
    /**
     * The two-argument startTimer and markTimer store a mark. stopTimer and recordTime send
     * elapsed time, and recordDuration, trackTiming and trackTimer add to a running total.
     */
    public void startTimer(TimerName timerName, Long start) { sendTimer(timerName, start); }
    public void markTimer(TimerName timerName, Long start) { sendTimer(timerName, start); }
    public void stopTimer(TimerName timerName, Long end) { trackFuelingEvent(timerName, end); }
    public void recordTime(TimerName timerName, Long end) { trackFuelingEvent(timerName, end); }
    public void recordDuration(TimerName timerName, Long value) { accumulateTimerValue(timerName, value); }
    public void trackTiming(TimerName timerName, Long value) { accumulateTimerValue(timerName, value); }
    public void trackTimer(TimerName timerName, Long value) { accumulateTimerValue(timerName, value); }
    /**
     * Each one-argument overload sends the stored total for the name through sendInterval and
     * leaves the total unchanged.
     */
    public void startTimer(TimerName timerName) { sendInterval(timerName); }
    public void reportTimer(TimerName timerName) { sendInterval(timerName); }
    public void finishTimer(TimerName timerName) { sendInterval(timerName); }
    public void markEvent(TimerName timerName) { sendInterval(timerName); }
    public void markTimer(TimerName timerName) { sendInterval(timerName); }

}
