package com.norsarel.conveniencego.profile.dao;

import com.norsarel.conveniencego.payment.account.CardAccountRecord;

/**
 * Interface for operations on reward cards
 */
public interface RewardCardDao extends CrudDao<CardAccountRecord, Long> {

    /**
     * Returns true when backed by SQLite and false for the memory implementation.
     */
    public boolean openDatabase();
}
