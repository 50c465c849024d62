/*
 * Performs registration off the UI thread. run initializes the SessionManager singleton with the
 * application context, stores the CongoConfig as its connection and sets the refreshing flag.
 * applyConfig then copies company, brand, region, image resources and drawables into the session.
 * Finally, a success or failure runnable is posted through the handler, so the callback runs on
 * the main looper; nothing is posted when the callback is null.
 */
package com.norsarel.conveniencego;

import android.content.Context;
import android.os.Handler;

import com.norsarel.conveniencego.config.CompanyInfo;
import com.norsarel.conveniencego.request2.ImageCache;
import com.norsarel.conveniencego.result.SimpleStatusResult;
import com.norsarel.conveniencego.result.Status;
import com.norsarel.conveniencego.session.SessionManager;

/**
 * background register thread - performs session manager initialization / configuration
 * and returns a result to the callback on the UI thread
 */
class RegisterThread extends Thread{

    /**
     * Congo.register builds this on the config context's main looper.
     */
    private Handler handler;

    /**
     * Package-private so the posted runnables can read it; it may be null.
     */
    RegisterCallback callback;
    private CongoConfig config;

    public RegisterThread(CongoConfig config, RegisterCallback callback, Handler handler){
        this.config = config;
        this.callback = callback;
        this.handler = handler;
    }

    /**
     * apply congo config to the session manager
     */
    private static boolean applyConfig(CongoConfig config){

        SessionManager sessionManager = SessionManager.getInstance();
        sessionManager.setCompanyId( config.getCompany() );

        //
        // init empty site config for the company
        //
        CompanyInfo siteConfig = new CompanyInfo( config.getCompany() );
        // A new CompanyInfo built from the company alone replaces any earlier site config.
        sessionManager.setSiteConfig( siteConfig );

        // Brand receives the app id, and region receives the app version, which the builder sets
        // to the package version name or "0".
        sessionManager.setBrand( config.getAppId() );
        sessionManager.setRegion( config.getAppVersion() );

        //
        // resource ids go to the file cache
        //
        ImageCache imageCache = sessionManager.getFileCache();
        // The background id fills both background slots, the header id fills both header and
        // footer, and the pump confirmation id becomes the start-screen id. These ids stay 0 when
        // not set, which the builder allows only for its two exempt app ids.
        imageCache.setBackgroundNonBrandedResId( config.getBackgroundResId() );
        imageCache.setBackgroundResId( config.getBackgroundResId() );
        imageCache.setFooterResId( config.getHeaderResId() );
        imageCache.setHeaderResId( config.getHeaderResId() );
        imageCache.setStartScreenResId( config.getPumpConfirmationResId() );

        //
        // save drawables
        //
        imageCache.setBackgroundDrawable( config.getBackgroundDrawable() );
        imageCache.setHeaderDrawable( config.getHeaderDrawable() );
        imageCache.setStartScreenDrawable( config.getPumpConfirmationDrawable() );

        //
        // GA
        //
        if( config.isGaEnabled() ) {
            sessionManager.getErrorMessages().addAll( config.getIncludedScreens() );
            sessionManager.getWarningMessages().addAll( config.getExcludedScreens() );
        }

        return true;
    }

    @Override
    public void run() {

        // setup the connection
        SessionManager sessionManager = SessionManager.getInstance();

        Context context = config.getContext().getApplicationContext();
        sessionManager.initialize(context);
        sessionManager.setConnection(config);
        // BaseActivity sets up backgrounds, analytics and the profile only while isRefreshing is
        // true, so this flag is set here during registration.
        sessionManager.setRefreshing( true );

        boolean success = applyConfig(config);
        if( success ) {
            //
            // post a status result to the UI
            //
            if (callback != null) {
                // success
                SimpleStatusResult result = new SimpleStatusResult( Status.Success );
                // Posting rather than calling keeps the callback on the main looper thread.
                handler.post( new RegisterSuccessRunnable(this, result) );
            }
        }
        else{
            //
            // error
            //
            if (callback != null) {
                // failure
                SimpleStatusResult result = new SimpleStatusResult( Status.SDKNotRegistered );
                handler.post( new RegisterFailureRunnable(this, result) );
            }
        }
    }
}
