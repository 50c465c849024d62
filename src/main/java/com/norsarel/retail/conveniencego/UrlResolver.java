/*
 * Resolves the base url from the session connection and AppPreferences; calling it also creates
 * the AppPreferences singleton if it does not exist yet.
 */
package com.norsarel.retail.conveniencego;

import android.content.Context;

import com.norsarel.conveniencego.CongoConfig;
import com.norsarel.conveniencego.session.SessionManager;

class UrlResolver {

    // Prefers the session's base url, then the stored url, then the default
    public static synchronized String resolveUrl(Context context) {
        String prefUrl = AppPreferences.getInstance(context).getUrl();

        // This is returned only when both the session url and prefUrl are empty.
        String url = "https://mobile.storeapp.example";

        CongoConfig config = SessionManager.getInstance() != null ? SessionManager.getInstance().getConnection() : null;

        if (config != null && !org.apache.commons.lang3.StringUtils.isBlank(config.getBaseUrl())) {
            url = config.getBaseUrl();
        } else if (org.apache.commons.lang3.StringUtils.isNotEmpty(prefUrl)) {
            // This calls getUrl a second time, so the url is looked up and logged again.
            url = AppPreferences.getInstance(context).getUrl();
        }

        return url;
    }
}
