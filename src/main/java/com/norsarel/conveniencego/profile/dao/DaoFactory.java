/*
 * Builds the card and payment-token DAOs for the current session. When the session's connection is
 * local, it picks a memory-backed DAO that reads the session profile; otherwise it picks an
 * SQLite-backed one.
 */
package com.norsarel.conveniencego.profile.dao;

import android.content.Context;

import com.norsarel.conveniencego.session.SessionManager;

/**
 * Creates DAOs backed either by memory or by the SQLite database
 */
public class DaoFactory {

    public static PaymentCardDao createPaymentCardDao(Context context) {
        SessionManager sessionManager = SessionManager.getInstance();
        PaymentCardDao paymentCardDao;
        // Each call returns a new instance. The SQL variant opens a writable database in its
        // constructor and is scoped to the site's company id, so its queries only see rows stored
        // under that company.
        if (sessionManager.getConnection().isLocal()) {
            paymentCardDao = new MemoryPaymentCardDao();
        } else {
            paymentCardDao = new SqlPaymentCardDao(context, sessionManager.getSiteConfig().getCompanyId());
        }
        return paymentCardDao;
    }

    public static RewardCardDao createRewardCardDao(Context context) {
        SessionManager sessionManager = SessionManager.getInstance();
        RewardCardDao rewardCardDao;
        if (sessionManager.getConnection().isLocal()) {
            rewardCardDao = new MemoryRewardCardDao();
        } else {
            rewardCardDao = new SqlRewardCardDao(context, sessionManager.getSiteConfig().getCompanyId());
        }
        return rewardCardDao;

    }

    public static ProfileDao createProfileItemDao(Context context) {
        SessionManager sessionManager = SessionManager.getInstance();
        ProfileDao profileDao;
        if (sessionManager.getConnection().isLocal()) {
            profileDao = new MemoryProfileDao();
        } else {

            profileDao = new SqliteProfileDao(context, sessionManager.getSiteConfig().getCompanyId());
        }
        return profileDao;
    }
}
