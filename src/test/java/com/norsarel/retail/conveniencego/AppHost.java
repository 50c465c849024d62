/*
 * Helper for the app's tests that acts as the Android host under Robolectric. It launches
 * activities from intents, runs the services the app asks to start or stop, hands activity results
 * back and advances the main looper. The controllers it creates are kept in lists, so that idle
 * can tear down finishing activities and stopServices can destroy services. runServices reads
 * ServiceOrder.STARTS, a queue of start and stop flags, and pairs each flag with the next started
 * or stopped intent Robolectric recorded. Static helpers start the local Mobile API server, clear
 * the app's singletons and wait out background threads between tests.
 */
package com.norsarel.retail.conveniencego;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import com.norsarel.retail.conveniencego.download.ImageDownloadTask;

import mobileapi.MobileApiServer;

/**
 * The host's part of a run, as Android would do it under Robolectric: starts the manifest's
 * launcher activity, opens each activity the app starts, runs each service it starts, hands a
 * finished activity's result back to its caller, and lets the main looper and background tasks run.
 */
public final class AppHost {

    /**
     * Fully qualified names of the classes whose static fields freshProcess clears; a class left
     * off this list keeps its state from one test to the next.
     */
    private static final String[] SINGLETONS = {"com.norsarel.retail.conveniencego.AppPreferences",
            "com.norsarel.conveniencego.session.SessionManager", "com.norsarel.conveniencego.util2.PreferencesStore",
            "com.norsarel.conveniencego.util.FileStorage", "com.norsarel.conveniencego.demo.ReceiptManager",
            "com.norsarel.conveniencego.demo.DataStore", "com.norsarel.conveniencego.request2.ImageCache",
            "com.norsarel.conveniencego.request2.AppContext", "com.norsarel.conveniencego.analytics.AnalyticsTracker",
            "com.norsarel.conveniencego.profile.manager.ProfileManager",
            "com.norsarel.conveniencego.profile.manager.ProfileItemManager",
            "com.norsarel.conveniencego.profile.manager.ProfileSettingsManager"};
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Controllers of the services that runServices created, at most one per service class, looked
     * up by class name in running.
     */
    private final List<ServiceController<?>> services = new ArrayList<>();
    /**
     * Activities opened through open; idle removes and destroys those that are finishing.
     */
    private final List<ActivityController<?>> activities = new ArrayList<>();

    {
        // STARTS is static, so a flag left behind would shift every later pairing with
        // Robolectric's recorded intents.
        ServiceOrder.STARTS.clear(); // what an earlier test asked for went with its instrumentation
    }

    /** As in a fresh process: the app's singletons, which Robolectric keeps from one test to the
     * next, start empty. */
    public static void freshProcess() throws Exception {
        for (String singleton : SINGLETONS) {
            for (Field field : Class.forName(singleton).getDeclaredFields()) {
                // Only static, non-final, reference-typed fields are set to null, because final
                // fields cannot be set this way and primitives cannot hold null.
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                        && !field.getType().isPrimitive()) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    /** Starts the stand-in Mobile API server on a free port of 127.0.0.1, serving the given data. */
    public static MobileApiServer startServer(File data) throws Exception {
        // Port 0 asks the system for a free port, which getPort returns afterwards; the PKCS #12
        // file under target supplies the key for the server's TLS.
        return MobileApiServer.start(0, data, new File("target/mobile-api/server.p12"));
    }

    /** Starts the stand-in Mobile API server with its own data. */
    public static MobileApiServer startServer() throws Exception {
        return startServer(new File("stubs/mobile-api/data"));
    }

    /** What an earlier run of the launcher left: company MAPLE registered and its three images downloaded. */
    public void earlierRun() throws Exception {
        // commit writes at once, so a launcher started next already finds the code and the
        // registered flag.
        AppPreferences.getInstance(app).getPreferences("com.norsarel.retail.conveniencego").edit().putString("companyCode", "MAPLE")
                .putBoolean("companyRegistered", true).commit();
        for (String image : new String[] {"header_@2x.png", "background_@2x.jpg", "start_screen_@2x.png"}) {
            // Copies the three images from the server's data into the external files directory,
            // where the downloads would otherwise put them.
            Files.copy(new File("stubs/mobile-api/data/MAPLE/content", image).toPath(),
                    new File(app.getExternalFilesDir(null), image).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** Launches the activity the manifest names as launcher. */
    public Activity start() throws Exception {
        // The application package's launch intent names the launcher activity as its component.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return open(launch);
    }

    /** Creates, starts and resumes the activity an intent names. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T open(Intent intent) throws Exception {
        // The intent must name its component explicitly, because the class is loaded from that
        // name.
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup takes the activity through create, start and resume before it is returned.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        activities.add(controller);
        // Idling lets the work the activity posted while starting run before the caller inspects
        // it.
        idle();
        return controller.get();
    }

    /** Opens the next activity the app has started (from any of its activities), or null. */
    public <T extends Activity> T next() throws Exception {
        // Robolectric keeps the started intents in a queue on the application, and each call takes
        // one off it.
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent == null ? null : open(intent);
    }

    /** Hands a finished activity's result to the activity that started it. */
    public void deliverResult(Activity caller, Activity finished) {
        Intent started = finished.getIntent();
        // The finished activity's own starting intent stands in as the request, along with the
        // result code and data it set.
        shadowOf(caller).receiveResult(started, shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        idle();
    }

    /** Destroys each service the app has asked to stop and creates (once) and starts each one it
     * has asked to start since the last call, in the order it asked. */
    @SuppressWarnings("unchecked")
    public void runServices() throws Exception {
        Boolean start;
        // Each flag tells whether the app asked to start (true) or stop (false), and it is paired
        // with the next recorded intent of that kind, so the two queues must stay in step.
        while ((start = ServiceOrder.STARTS.poll()) != null) {
            Intent intent = start ? shadowOf(app).getNextStartedService() : shadowOf(app).getNextStoppedService();
            ServiceController<?> running = running(intent);
            if (!start) {
                // A stop for a service this host never created is dropped.
                if (running != null) {
                    running.destroy();
                    services.remove(running);
                }
            } else if (running != null) {
                // A running service only gets another start command; its start id is one more than
                // the number of held services, for example 2 while one is held.
                running.withIntent(intent).startCommand(0, services.size() + 1);
            } else {
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                // A new service is created and started, then kept so that later starts and stops
                // find it.
                services.add(Robolectric.buildService(cls, intent).create().startCommand(0, services.size() + 1));
            }
        }
        // Idling runs what the services posted to the main looper.
        idle();
    }

    private ServiceController<?> running(Intent intent) {
        for (ServiceController<?> controller : services) {
            // Matching is by class name only, so one controller stands for every intent aimed at
            // that class.
            if (controller.get().getClass().getName().equals(intent.getComponent().getClassName())) {
                return controller;
            }
        }
        return null;
    }

    /** Runs what is due on the main looper, and destroys the activities that have finished. */
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        // Loops over a copy because finishing activities are removed from the list inside the
        // loop.
        for (ActivityController<?> controller : new ArrayList<>(activities)) {
            if (controller.get().isFinishing()) {
                activities.remove(controller);
                // Finishes the lifecycle so the pause, stop and destroy code runs, then idles for
                // what that code posts.
                controller.pause().stop().destroy();
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    /**
     * Lets background work and the main looper run until the condition holds, the main looper's
     * clock moving on as the time waited; fails after the timeout.
     */
    public void waitFor(String what, long timeoutMs, BooleanSupplier condition) throws Exception {
        // Real time bounds the wait, while the looper clock is moved forward separately below.
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            idle();
            // The condition is checked after each idle, so a result posted to the looper counts at
            // once.
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            // Each round gives background threads 20 ms of real time and moves the looper clock on
            // by the same 20 ms, so delayed messages come due as if that time had passed.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /**
     * Lets the image downloads, SDK registrations and background tasks a test left running end,
     * and runs what they post to the main looper, so that none of it lands in the next test.
     */
    public static void settle() {
        boolean running = true;
        // At most five rounds; a round that finds nothing running ends the loop, because what
        // idling runs may start new work.
        for (int round = 0; running && round < 5; round++) {
            running = false;
            // Waits while the AsyncTask pool has active tasks, in steps of 20 ms up to 1500 times,
            // so at most 30 s per round.
            for (int wait = 0; ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0 && wait < 1500; wait++) {
                LockSupport.parkNanos(20_000_000);
                running = true;
            }
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                // Image download threads and registration threads still alive are each joined for
                // up to 30 s.
                if (thread instanceof ImageDownloadTask || thread.getClass().getName().equals("com.norsarel.conveniencego.RegisterThread")) {
                    try {
                        thread.join(30000);
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                    running = true;
                }
            }
            // Running the posted results may start new tasks, which the next round waits for.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Settles the test's background work and destroys the services this host started. */
    public void stopServices() {
        // Settling first lets background results reach the services before they are destroyed.
        settle();
        for (ServiceController<?> controller : services) {
            controller.destroy();
        }
        services.clear();
    }
}
