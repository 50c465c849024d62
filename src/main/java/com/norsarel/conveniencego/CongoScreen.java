/*
 * Lists the four screens that can be opened, each pairing an activity class with an intent action
 * string. createIntent reads the application context from the SessionManager singleton and builds
 * an explicit intent to the screen's activity that also carries the action. CongoConfig marks
 * every value enabled when it is constructed.
 */
package com.norsarel.conveniencego;

import android.content.Context;
import android.content.Intent;

import com.norsarel.conveniencego.pap.activities.CongoPAPActivity;
import com.norsarel.conveniencego.pap.activities.PastPurchases;
import com.norsarel.conveniencego.payatpos.activities.PayAtPOSActivity;
import com.norsarel.conveniencego.profile.activities.CongoProfileActivity;
import com.norsarel.conveniencego.session.SessionManager;

/**
 * Congo screens
 */
public enum CongoScreen {
    PAP(CongoPAPActivity.class, "com.norsarel.conveniencego.action.pap.START"),
    PAR(PayAtPOSActivity.class, "com.norsarel.conveniencego.action.par.START"),
    PREVIOUS_PURCHASES(PastPurchases.class, "com.norsarel.conveniencego.action.pastpurchases.START"),
    PROFILE(CongoProfileActivity.class, "com.norsarel.conveniencego.action.profile.START");

    private String action;
    private Class<?> activityClass;

    private CongoScreen(Class<?> activityClass, String action) {
        this.activityClass = activityClass;
        this.action = action;
    }

    /**
     * create an intent for the screen's activity, using the session's app context
     *
     * @return intent with the screen's action
     */
    public Intent createIntent(){
        SessionManager sessionManager = SessionManager.getInstance();
        Context ctx = sessionManager.getAppContext();
        // Without a session context the intent cannot be built, so this throws a
        // NullPointerException with a message rather than passing null on.
        if(ctx == null){
            throw new NullPointerException("Unable to create intent, null Context");
        }

        Intent result = new Intent(sessionManager.getAppContext(), activityClass);
        result.setAction(action);

        return result;
    }

    /**
     * get the action
     *
     * @return intent action of the screen
     */
    public String getAction(){
        return action;
    }
}
