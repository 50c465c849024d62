/*
 * Wraps the private SharedPreferences file DEMO_PREFS behind one process-wide instance bound to
 * the application context. It stores demo settings carried in a RequestBuilder, store details, a
 * current transaction number and string sets keyed by the caller; each save method writes through
 * an editor, and readers supply defaults when a key is absent. getInstance needs an Application or
 * Activity on the first call; later calls return the same instance whatever context they pass.
 */
package com.norsarel.conveniencego.util2;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

import com.norsarel.conveniencego.demo.RequestBuilder;
import com.norsarel.conveniencego.util.CallerTracer;
import com.norsarel.conveniencego.util.Logger;

public class PreferencesStore {

    private static PreferencesStore instance;

    private static final String TAG = PreferencesStore.class.getName();

    private Logger logger = Logger.getInstance();
    private CallerTracer tracer;

    private Context context;
    private SharedPreferences prefs;

    /**
     * Preferences are opened here, so every reader can use prefs right after getInstance returns.
     */
    private PreferencesStore( Context ctx ){

        tracer = new CallerTracer();
        this.context = ctx;

        openPrefs();

    }

    public synchronized static PreferencesStore getInstance( Context ctx ){

        if( instance == null ) {

            if( ctx instanceof Application) {
                instance = new PreferencesStore(ctx);
            } else if( ctx instanceof Activity ){
                // An Activity is replaced by its application context, so the shared instance does
                // not hold the Activity.
                instance = new PreferencesStore(ctx.getApplicationContext());
            } else {
                throw new RuntimeException("Context must be Application or Activity");
            }
        }

        return instance;
    }

    private void setPrefs( SharedPreferences prefs ){
        this.prefs = prefs;
    }

    private void openPrefs(){
        setPrefs(this.context.getSharedPreferences("DEMO_PREFS", Context.MODE_PRIVATE));
    }

    /**
     * Returns -1 when the key is absent. Otherwise the key must hold a string set, and the number
     * is parsed from its first entry without "http": a set holding "42" and an entry containing
     * "http" gives 42.
     */
    public int getStoredInt( String key ){

        int val = -1;

        if( prefs.contains(key)) {

            String str = getFirstNonUrlValue(key);

            val = Integer.valueOf(str);
        }

        return val;
    }

    public RequestBuilder loadSettings(){

        // Each setter reads the key that saveSettings writes for the same value: DURATION to pump
        // number, DIAGNOSTIC_LOGGING to prepaid, UNIT_PRICE to product name, MAX_PRICE to product
        // code, DISPLAY_FUELING_TIMER to sell car wash. Defaults are 240, false, "3.299", "42.19"
        // and false.
        RequestBuilder settings = new RequestBuilder();

        settings.setPumpNumber(prefs.getInt("DURATION", 240));
        settings.setPrepaid(prefs.getBoolean("DIAGNOSTIC_LOGGING", false));
        settings.setProductName(prefs.getString("UNIT_PRICE", "3.299"));
        settings.setProductCode( prefs.getString("MAX_PRICE", "42.19" ));
        settings.setSellCarWash(prefs.getBoolean("DISPLAY_FUELING_TIMER", false));

        return settings;

    }

    /**
     * Read back by getCurrentTransaction, which returns 120 while nothing has been saved.
     */
    public void saveCurrentTransaction( int val ){

        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putInt("CURRENT_TRANSACTION", val);
        editor.apply();
        editor.commit();

    }

    /**
     * Writes the same five key pairings that loadSettings reads.
     */
    public void saveSettings(RequestBuilder settings){


        SharedPreferences.Editor editor = this.prefs.edit();

        editor.putString("MAX_PRICE", settings.getProductCode());
        editor.putString("UNIT_PRICE", settings.getProductName());
        editor.putInt("DURATION", settings.getPumpNumber());
        editor.putBoolean("DISPLAY_FUELING_TIMER", settings.isSellCarWash());
        editor.putBoolean("DIAGNOSTIC_LOGGING", settings.isPrepaid());
        editor.apply();
        editor.commit();

    }

    /**
     * Every value is stored as a string, including the loyalty flag; COMPANY is the value
     * matchesCompany compares against.
     */
    public void saveStoreInfo( String company, String store, String storeName, String city, String address1, String state, String postal, String loyaltyEnabled, String creditProcessingMode ){

        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putString("COMPANY", company);
        editor.putString("STORE", store);
        editor.putString("STORENAME", storeName);
        editor.putString("CITY", city);
        editor.putString("ADDRESS_1", address1);
        editor.putString("STATE", state);
        editor.putString("POSTAL", postal);
        editor.putString("LOYALTY_ENABLED", loyaltyEnabled);
        editor.putString("CREDIT_PROCESSING_MODE", creditProcessingMode);

        editor.apply();
        editor.commit();

    }

    /**
     * Read back by getFirstNonUrlValue, getStoredInt and hasStringSet.
     */
    public void saveStringSet(String key, Set<String> values ){

        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putStringSet(key, values);

        editor.apply();
        editor.commit();

    }

    public void clearAll(){

        logger.diagnostics(TAG, "Entering " + tracer.getCallSite().getMethodName());

        // Removes every key in DEMO_PREFS, not only the settings, and commit writes it
        // synchronously.
        this.prefs.edit().clear().commit();

        logger.diagnostics(TAG, "Exiting " + tracer.getCallSite().getMethodName());

    }

    public boolean matchesCompany( String compName ){

        // StringUtils.equals accepts null, so a null name matches when no COMPANY has been stored.
        return org.apache.commons.lang3.StringUtils.equals(compName, prefs.getString("COMPANY", null));

    }

    public int getCurrentTransaction(){

        return this.prefs.getInt("CURRENT_TRANSACTION", 120);
    }


    public String getFirstNonUrlValue(String key){

        // The set's iteration order decides which entry counts as first; the result is null when
        // the key is absent or every entry contains "http".
        Set<String> strings = this.prefs.getStringSet(key, null);

        String retVal = null;

        if( strings != null ) {

            for (String val : strings) {

                if(!org.apache.commons.lang3.StringUtils.contains(val,"http")){
                    retVal =  val;
                    break;

                }

            }
        }

        return retVal;
    }

    /**
     * DIAGNOSTIC_LOGGING is not removed, so loadSettings still returns its saved value afterwards.
     */
    public void removeSettings(){

        SharedPreferences.Editor editor = this.prefs.edit();
        editor.remove("DURATION");
        editor.remove("UNIT_PRICE");
        editor.remove("MAX_PRICE");
        editor.remove("DISPLAY_FUELING_TIMER");
        editor.apply();
        editor.commit();

    }

    public boolean hasStringSet(String key){

        // True only for a key that holds a string set; an absent key gives false.
        Set<String> set = this.prefs.getStringSet(key, null);
        return set != null;

    }

}
