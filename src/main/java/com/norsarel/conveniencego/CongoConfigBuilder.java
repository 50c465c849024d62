package com.norsarel.conveniencego;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import java.util.Arrays;
import java.util.Collections;

import org.apache.commons.lang3.StringUtils;

/**
 * Builder for CongoConfig, this verifies the required config attributes and creates a CongoConfig object
 */
public class CongoConfigBuilder {

    /**
     * build returns this same instance, so setters called after build still change the returned
     * config.
     */
    private CongoConfig config;
    private Context context;

    /**
     * construct a new builder
     * @param context
     * @param company
     * @param appId
     */
    public CongoConfigBuilder(Context context, String company, String appId){
        // Application context, so the config does not keep an activity alive.
        this.context = context.getApplicationContext();
        this.config = new CongoConfig(this.context);
        config.company = company;
        config.appId = appId;
        // Default base URL; setBaseUrl overrides it.
        config.baseUrl = "https://mobile.sample-service.example";
    }

    /**
     * perform final validations and return the built configuration
     */
    public CongoConfig build(){

        // preload app version
        try {
            // Flags 0 request no extra package data. Only a thrown exception falls back to "0"; a
            // null versionName is stored as is.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            config.appVersion = info.versionName;
        }
        catch(Exception e){
            config.appVersion = "0";
        }

        // For app ids other than the two listed ids, both resource ids must be
        // set; drawables alone do not satisfy this.
        if( !org.apache.commons.lang3.ArrayUtils.contains(new String[] {"CONGO", "GEORGEAPP"}, config.appId) ) {
            // other app ids need background and header resources
            if( config.backgroundResId == 0 ) {
                throw new RuntimeException("Background resource id is required");
            }

            if( config.headerResId == 0 ){
                throw new RuntimeException("Header resource id is required");
            }
        }

        return config;
    }

    /**
     * set the background resource (background drawable for all screens)
     * @param resId
     */
    public CongoConfigBuilder setBackgroundResId(int resId) {
        // The id is checked by loading its drawable; a null result throws and the id is not
        // stored.
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        if( drawable == null ){
            throw new RuntimeException("Invalid resource id for background image");
        }
        config.backgroundResId = resId;
        return this;
    }

    /**
     * set the background drawable
     * @param drawable
     *
     */
    public CongoConfigBuilder setBackgroundDrawable(Drawable drawable){
        if( drawable == null ){
            throw new RuntimeException("Invalid drawable for background image");
        }
        config.backgroundDrawable = drawable;
        return this;
    }

    /**
     * set the base url
     * @param url
     */
    public CongoConfigBuilder setBaseUrl(String url){
        if( url == null){
            throw new RuntimeException("URL can not be null");
        }
        if( !StringUtils.startsWith(url, "http://") && !StringUtils.startsWith(url, "https://") ){
            throw new RuntimeException("Must be a valid HTTP URL protocol");
        }

        config.baseUrl = url;
        return this;
    }



    /**
     * set demo mode
     * @param mode  demo mode should be used or not
     */
    public CongoConfigBuilder setDemoMode(boolean mode){
        config.demoMode = mode;
        return this;
    }

    /**
     * set the excluded screens
     * @param exNames  screen names
     */
    public CongoConfigBuilder setExcludedScreens( String ... exNames){
        // Null or no names give an immutable empty list. Otherwise the list is fixed-size and
        // backed by the passed array, so later writes to that array show through.
        if( exNames != null && exNames.length >0 ){
            config.excludedScreens = Arrays.asList( exNames);
        }
        else{
            config.excludedScreens = Collections.emptyList();
        }
        return this;
    }

    public CongoConfigBuilder setHeaderResId(int resId) {
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        if( drawable == null ){
            throw new RuntimeException("Invalid resource id for header image");
        }
        config.headerResId = resId;
        return this;
    }

    /**
     * set the header drawable
     * @param drawable
     */
    public CongoConfigBuilder setHeaderDrawable(Drawable drawable){
        if( drawable == null ){
            throw new RuntimeException("Invalid drawable for header image");
        }
        config.headerDrawable = drawable;
        return this;
    }

    /**
     * is user profile required
     *
     * @param flag
     */
    public CongoConfigBuilder setUserProfileRequired(boolean flag){
        config.userProfileRequired = flag;
        return this;
    }

    /**
     * set the included screens
     * @param inNames  screen names
     */
    public CongoConfigBuilder setIncludedScreens( String ... inNames){
        // Same rules as setExcludedScreens.
        if( inNames != null && inNames.length >0 ){
            config.includedScreens = Arrays.asList( inNames);
        }
        else{
            config.includedScreens = Collections.emptyList();
        }
        return this;
    }

    public CongoConfigBuilder setPumpConfirmationResId(int resId) {
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        if( drawable == null ){
            throw new RuntimeException("Invalid resource id for pump confirmation image");
        }
        config.pumpConfirmationResId = resId;
        return this;
    }

    public CongoConfigBuilder setPumpConfirmationDrawable(Drawable drawable){
        if( drawable == null ){
            throw new RuntimeException("Invalid drawable for header image");
        }
        config.pumpConfirmationDrawable = drawable;
        return this;
    }

    public CongoConfigBuilder setGaEnabled(boolean flag){
        config.gaEnabled = flag;
        return this;
    }
}
