package com.norsarel.conveniencego;

import android.os.Handler;

import com.norsarel.conveniencego.util.Logger;
import com.norsarel.conveniencego.session.SessionManager;
import com.norsarel.conveniencego.util.SdkVersion;

/**
 * Static entry point; the private constructor blocks instances.
 */
public class Congo {
    private static final String TAG = Congo.class.getName();
    private static Logger logger = Logger.getInstance();

    private Congo() {
    }

    /**
     * Reset the Congo SDK / SessionManager
     */
    public static void reset() {
        logger.enter(TAG);
        SessionManager.destroy();
        logger.exit(TAG);
    }

    /**
     * register the library for a given Brand/Region. The callback is posted on the main looper.
     */
    public static void register(CongoConfig config, RegisterCallback callback) {

        // Destroys any earlier session so a repeated register starts from a new SessionManager.
        reset();

        logger.verbose(TAG, "Register()");
        logger.verbose(TAG, "company: " + config.getCompany());
        logger.verbose(TAG, "appId: " + config.getAppId());
        logger.verbose(TAG, config.toString());

        // A handler on the main looper makes RegisterThread deliver the callback on the UI thread.
        Handler handler = new Handler(config.getContext().getMainLooper());
        RegisterThread thread = new RegisterThread(config, callback, handler);
        // Setup runs off the caller's thread, so register returns before the callback fires.
        thread.start();
    }


    /**
     * get the sdk version
     *
     * @return version number as a string, "1.0.0" if it can not be read
     */
    public static String getSdkVersion() {
        String version = "1.0.0";
        try {
            // The version string is fixed here; if parsing it throws, the default above is
            // returned.
            SdkVersion sdkVersion = SdkVersion.of("2.4.4.1");
            version = sdkVersion.getVersion();
        } catch (Exception e) {
            // ignore
        }
        return version;
    }


    /**
     * get the sdk revision
     *
     * @return the revision number as a string, "0" if it can not be read
     */
    public static String getSdkRevision() {
        String version = "0";
        try {
            SdkVersion sdkVersion = SdkVersion.of("2.4.4.1");
            version = sdkVersion.getRevision();
        } catch (Exception e) {
            // ignore
        }
        return version;
    }
}
