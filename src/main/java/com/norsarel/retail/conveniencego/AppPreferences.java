/*
 * Keeps the app's settings in one private SharedPreferences file behind a lazily built singleton.
 * getInstance creates the instance and registers the file in a static cache keyed by name, and
 * every accessor fetches it back through getPreferences. getUrl prefers the session's base url,
 * then the stored "url", then a default. Writes use commit, so each save completes before the
 * method returns.
 */
package com.norsarel.retail.conveniencego;

import android.content.Context;
import android.content.SharedPreferences;

import com.norsarel.conveniencego.util.Logger;
import com.norsarel.conveniencego.session.SessionManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class AppPreferences {
    private static final String TAG = AppPreferences.class.getName();
    /**
     * Maps a preferences file name to its SharedPreferences; it is static and built lazily, so
     * every instance shares it.
     */
    private static HashMap<String, SharedPreferences> preferencesCache;
    private Context context;
    private Logger logger = Logger.getInstance();
    private static AppPreferences instance;

    private AppPreferences(Context context) {
        this.context = context;
    }

    /**
     * Only the first call's context is kept; later calls get the same instance whatever context
     * they pass.
     */
    public static synchronized AppPreferences getInstance(Context context) {
        if (null == instance) {
            instance = new AppPreferences(context);
            // This must run before any accessor, because getPreferences returns null for a name
            // not yet in the cache.
            instance.ensurePreferences("com.norsarel.retail.conveniencego");
        }
        return instance;
    }

    private synchronized void ensurePreferences(String name) {

        if (null == preferencesCache) {
            preferencesCache = new HashMap<String, SharedPreferences>();
        }
        if (!preferencesCache.containsKey(name)) {
            preferencesCache.put(name, context.getSharedPreferences(name, Context.MODE_PRIVATE));
        }
    }

    public synchronized String getUrl() {
        String url = null;
        try {
            SharedPreferences prefs = instance.getPreferences("com.norsarel.retail.conveniencego");

            SessionManager manager = SessionManager.getInstance();
            // isEmpty treats null and "" alike, so an empty session base url falls through to the
            // stored value.
            if (manager == null || manager.getConnection() == null || org.apache.commons.lang3.StringUtils.isEmpty(manager.getConnection().getBaseUrl())) {
                url = null;
            } else {
                url = manager.getConnection().getBaseUrl();
            }

            if (org.apache.commons.lang3.StringUtils.isEmpty(url)) {
                // Example: with no session and no stored "url", this gives the default; a stored
                // "url" of "" is returned as "", because the default applies only when the key is
                // absent.
                url = prefs.getString("url", "https://mobile.storeapp.example");
            }
        } finally {
            // This runs even when a lookup throws, so the value reached so far is still logged.
            logger.info(TAG, "Returning url = " + url);
        }

        return url;
    }

    public synchronized void saveCompanyCode(String key, String companyCode) {
        logger.info(TAG, "key = " + key + ", companyCode = " + companyCode);
        SharedPreferences prefs = instance.getPreferences("com.norsarel.retail.conveniencego");
        prefs.edit().putString(key, companyCode).commit();
    }

    public synchronized void saveStringSet(String key, String value, boolean clearAll) {
        SharedPreferences prefs = instance.getPreferences("com.norsarel.retail.conveniencego");
        SharedPreferences.Editor edit = prefs.edit();
        if (clearAll) {
            // clearAll replaces whatever the key held with a set holding just this value.
            edit.putStringSet(key, new SingleItemStringSet(this, value));
        } else {
            Set<String> set = prefs.getStringSet(key, null);
            if (null == set) {
                set = new HashSet<String>();
            }
            // The set from getStringSet must not be changed in place, so the value is added to a
            // copy; a value already present leaves the set unchanged.
            set = new HashSet<String>(set);
            set.add(value);
            edit.putStringSet(key, set);
        }
        edit.commit();
    }

    public synchronized boolean hasKey(String key) {
        return instance.getPreferences("com.norsarel.retail.conveniencego").contains(key);
    }

    /**
     * Reads the fixed key "companyCode", so it only sees a code saved under that key; null when
     * the key is absent.
     */
    public synchronized String getCompanyCode() {
        return instance.getPreferences("com.norsarel.retail.conveniencego").getString("companyCode", null);
    }

    public synchronized Set<String> getStringSet2(String key) {
        return instance.getPreferences("com.norsarel.retail.conveniencego").getStringSet(key, null);
    }

    public synchronized void saveUrl(String key, String url) {
        logger.trace(TAG);
        logger.info(TAG, "key = " + key + ", url = " + url);
        SharedPreferences prefs = instance.getPreferences("com.norsarel.retail.conveniencego");
        prefs.edit().putString(key, url).commit();
        logger.verbose(TAG);
    }

    public synchronized void saveUrlSet(String key, String url, boolean clearAll) {
        SharedPreferences prefs = instance.getPreferences("com.norsarel.retail.conveniencego");
        SharedPreferences.Editor edit = prefs.edit();
        if (clearAll) {
            edit.putStringSet(key, new SingleItemUrlSet(this, url));
        } else {
            Set<String> set = prefs.getStringSet(key, null);
            if (null == set) {
                set = new HashSet<String>();
            }
            set = new HashSet<String>(set);
            set.add(url);
            edit.putStringSet(key, set);
        }
        edit.commit();
    }

    public synchronized Set<String> getStoredStringSet(String key) {
        return instance.getPreferences("com.norsarel.retail.conveniencego").getStringSet(key, null);
    }

    /**
     * Not synchronized; returns null when the cache is not built yet or the name was never
     * registered.
     */
    public SharedPreferences getPreferences(String name) {
        if (null != preferencesCache) {
            if (preferencesCache.containsKey(name)) {
                return preferencesCache.get(name);
            }
        }
        return null;
    }
}
