/*
 * Handles the result of company registration. On success it sets the "companyRegistered" flag and
 * adds the company code to the stored code set. When a session connection exists, it also saves
 * that connection's base url as the current url, adds it to the url set and shows it. On failure
 * it logs the error and clears the flag.
 */
package com.norsarel.retail.conveniencego;

import com.norsarel.conveniencego.RegisterCallback;
import com.norsarel.conveniencego.result.SimpleStatusResult;
import com.norsarel.conveniencego.session.SessionManager;

class RegistrationCallback implements RegisterCallback {
    final CongoAppActivity activity;

    RegistrationCallback(CongoAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(SimpleStatusResult result) {
        activity.preferences.edit().putBoolean("companyRegistered", true).commit();
        // false means append, so earlier codes stay in "companyCodes".
        activity.settingsHelper.saveStringSet("companyCodes", activity.getCompanyCode(), false);

        // Without a session connection, no url is saved or shown.
        if (SessionManager.getInstance() != null && SessionManager.getInstance().getConnection() != null) {
            String url = SessionManager.getInstance().getConnection().getBaseUrl();
            activity.logger.info(CongoAppActivity.logTag, "Saving url to shared preferences: " + url);
            activity.settingsHelper.saveUrl("url", url);
            activity.settingsHelper.saveUrlSet("urls", url, false);

            activity.showServerUrl(SessionManager.getInstance().getConnection().getBaseUrl());
        }
    }

    @Override
    public void onFailure(SimpleStatusResult simpleStatusResult) {
        activity.logger.error(CongoAppActivity.logTag, "Congo Registration SDK fails ");
        activity.preferences.edit().putBoolean("companyRegistered", false).commit();
    }
}
