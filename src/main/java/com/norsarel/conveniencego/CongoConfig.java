package com.norsarel.conveniencego;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Settings for register; the fields are package-private so CongoConfigBuilder can fill them in.
 */
public class CongoConfig {

    private Context context;
    boolean userProfileRequired;
    boolean gaEnabled;
    int headerResId;
    int backgroundResId;
    int pumpConfirmationResId;
    String appVersion;
    String company;
    String appId;
    String baseUrl;
    private boolean sandbox;
    boolean demoMode;
    boolean singleRewardHidden;
    Drawable headerDrawable;
    Drawable backgroundDrawable;
    Drawable pumpConfirmationDrawable;

    /**
     * Null until the matching builder setter is called; that setter stores an empty list when
     * given no names.
     */
    List<String> excludedScreens;
    List<String> includedScreens;

    /**
     *  a map of available congo screens
     */
    private Map<CongoScreen,Boolean> screenEnabled = new HashMap<CongoScreen,Boolean>();

    /**
     * construct
     */
    CongoConfig(Context context){

        // Every screen starts enabled.
        for(CongoScreen sc: CongoScreen.values()){
            screenEnabled.put(sc, true);
        }

        // Application context, so a config kept by the session does not hold an activity.
        this.context = context.getApplicationContext();

     }

    /**
     * base url
     * @return base url
     */
    public String getBaseUrl() {
        // The builder's preset URL unless setBaseUrl replaced it.
        return baseUrl;
    }

    public String getServerUrl() {
        return getBaseUrl();
    }

    public String getHost() {
        return getBaseUrl();
    }

    public String getUrl() {
        return getBaseUrl();
    }

    /**
     * sandbox flag
     */
    public boolean isSandbox() {
        return sandbox;
    }

    /**
     * demo mode
     * @return true if demo mode
     */
    public boolean isDemoMode(){
        return demoMode;
    }

    /**
     * The launcher sets this flag from its diagnostic-logging demo setting (setDemoMode).
     */
    public boolean isDiagnosticsEnabled() {
        return demoMode;
    }

    public boolean isSingleRewardHidden() {
        return singleRewardHidden;
    }

    /**
     * A connection that requires a user profile is online: the cards live in that profile.
     */
    public boolean isOnline() {
        return userProfileRequired;
    }

    public boolean isConnected() {
        return userProfileRequired;
    }

    /**
     * The profile DAOs read the session's profile, which exists only when it is required.
     */
    public boolean isLocal() {
        return userProfileRequired;
    }

    /**
     * get the application context
     * @return application context
     */
    public Context getContext(){
        return this.context;
    }

    /**
     * user profile required
     * @return boolean
     */
    public boolean isUserProfileRequired() {
        return this.userProfileRequired;
    }

    /**
     * is GA enabled
     */
    public boolean isGaEnabled() {
        return gaEnabled;
    }

    /**
     *  excluded screens
     */
    public List<String> getExcludedScreens(){
        // Fixed-size when built from names and immutable when empty, so adding to it throws.
        return excludedScreens;
    }

    /**
     * included screens
     */
    public List<String> getIncludedScreens(){
        return includedScreens;
    }

    /**
     * background resource id
     */
    public int getBackgroundResId() {
        // Zero means unset; build requires non-zero for app ids other than the two it lists.
        return backgroundResId;
    }

    /**
     * header resource id
     */
    public int getHeaderResId() {
        return headerResId;
    }

    public int getPumpConfirmationResId() {
        return pumpConfirmationResId;
    }

    public Drawable getBackgroundDrawable() {
        return backgroundDrawable;
    }

    public Drawable getHeaderDrawable() {
        return headerDrawable;
    }

    public Drawable getPumpConfirmationDrawable() {
        return pumpConfirmationDrawable;
    }

    /**
     * get the app version
     * @return app version
     */
    public String getAppVersion() {
        // Set in build from the package versionName, or "0" if reading it threw.
        return appVersion;
    }

    /**
     * get the company
     * @return company
     */
    public String getCompany() {
        return company;
    }

    /**
     * get the app id
     * @return app id
     */
    public String getAppId() {
        return appId;
    }

    @Override
    public String toString(){
        StringBuilder sb = new StringBuilder();
        sb.append("CongoConfig[ ")
        .append("userProfileRequired: ").append(userProfileRequired)
        .append(", GAEnabled: ").append(gaEnabled)
        .append(", headerid: ").append(headerResId)
        .append(", backgroundid: ").append(backgroundResId)
        .append(", pumpConfirmation: ").append(pumpConfirmationResId)
        .append(", AppVersion: ").append(appVersion)
        ;

        for (CongoScreen s : screenEnabled.keySet()){
            sb.append(", ").append(s.name()).append(":").append(screenEnabled.get(s));
        }

        sb.append("]");

        return ToStringBuilder.reflectionToString(this);
    }

}
