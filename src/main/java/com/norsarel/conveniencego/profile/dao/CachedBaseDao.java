package com.norsarel.conveniencego.profile.dao;

import com.norsarel.conveniencego.BasketBase;
import com.norsarel.conveniencego.session.SessionManager;

/**
 * Base class for DAOs that read from the profile held by the session manager
 */
public abstract class CachedBaseDao {

    /**
     * The profile is fetched once, when the DAO is constructed.
     */
    protected BasketBase store = SessionManager.getInstance().getProfile();

}
