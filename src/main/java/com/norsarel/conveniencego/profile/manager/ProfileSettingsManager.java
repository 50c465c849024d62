/*
 * Keeps the single profile settings token, a PaymentToken, as a singleton backed by a ProfileDao.
 * reset() closes and recreates the store, then loads the first stored token, or saves a new
 * invalid token with an empty value when none exists. setLabel() and setEnabled() change the
 * in-memory token and write it straight back through update().
 */
package com.norsarel.conveniencego.profile.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.norsarel.conveniencego.payment.account.PaymentToken;
import com.norsarel.conveniencego.util.Logger;
import com.norsarel.conveniencego.profile.dao.DaoFactory;
import com.norsarel.conveniencego.profile.dao.ProfileDao;
import com.norsarel.conveniencego.profile.dao.SqliteProfileDao;

import java.util.List;

public class ProfileSettingsManager
{
    //region Fields
    private static ProfileSettingsManager instance;

    /**
     * True only when a stored token was found at load time.
     */
    private boolean hasSettings;
    private static final String tag = ProfileSettingsManager.class.getName();
    private Logger logger;
    private Context context;
    private PaymentToken settings;
    private ProfileDao store;
    //endregion Fields

    //region Construct
    private ProfileSettingsManager(final Context applicationContext)
    {
        logger = Logger.getInstance();
        // Stored as given; getInstance() passes an Application or the application context.
        context = applicationContext;

        reset();
    }
    //endregion Construct

    //region Instance Methods
    public static synchronized ProfileSettingsManager getInstance(Context context)
    {
        if (instance == null)
        {
            if (context instanceof Application)
            {
                instance = new ProfileSettingsManager(context);
            }
            else if (context instanceof Activity)
            {
                instance = new ProfileSettingsManager(context.getApplicationContext());
            }
            else
            {
                throw new RuntimeException("Context must be Application or Activity");
            }
        }

        return instance;
    }

    //region Dao Methods
    private void loadSettings()
    {
        List<PaymentToken> profileItems = store.findAll();

        // On an empty store a default token is saved, and the object that save() returns replaces
        // the local one; hasSettings stays false.
        if (!profileItems.isEmpty())
        {
            // Only the first row is used if several are stored.
            settings = profileItems.get(0);
            hasSettings = true;
        }
        else
        {
            settings = new PaymentToken();
            settings.setValid(false);
            settings.setValue("");
            settings = store.save(settings);
        }
    }
    //endregion Dao Methods

    public PaymentToken getSettings()
    {
        return settings;
    }

    public void setLabel(String label)
    {
        settings.setValue(label);
        // The local token stays in use; update() returns null when the store keeps nothing.
        store.update(settings);
    }

    public void setEnabled(boolean enabled)
    {
        settings.setValid(enabled);
        store.update(settings);
    }

    //endregion Instance Methods
    public void releaseStore()
    {
        // Only a SqliteProfileDao is closed; store stays null until initStore() runs.
        if ((store != null) && (store instanceof SqliteProfileDao))
            ((SqliteProfileDao)store).close();

        store = null;
    }

    public void initStore()
    {
        store = DaoFactory.createProfileItemDao(context);
    }

    /**
     * Order matters: loadSettings() reads through the store that initStore() has just created.
     */
    public void reset()
    {
        releaseStore();
        initStore();
        loadSettings();
    }
}
