package com.norsarel.conveniencego.profile.dao;

import com.norsarel.conveniencego.payment.account.CardAccount;

/**
 * Interface for operations on card accounts
 */
public interface PaymentCardDao extends CrudDao<CardAccount, Long> {

    /**
     * Returns true when backed by SQLite and false for the memory implementation.
     */
    public boolean openDatabase();

}
