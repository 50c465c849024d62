/*
 * Serves payment cards from the profile the session held when this DAO was built, by scanning that
 * profile's items; it reports through openDatabase that no database is used.
 */
package com.norsarel.conveniencego.profile.dao;

import com.norsarel.conveniencego.payment.account.Account;
import com.norsarel.conveniencego.payment.account.CardAccount;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of the method required to handle and manipulate data
 * held in the session's profile
 */
public class MemoryPaymentCardDao extends CachedBaseDao
        implements PaymentCardDao {

    public MemoryPaymentCardDao() {
        super();
    }

    @Override
    public boolean openDatabase() {
        return false;
    }

    @Override
    public CardAccount save(CardAccount object) {
        return null;
    }

    @Override
    public CardAccount update(CardAccount object) {
        return null;
    }

    /**
     * Linear scan that returns the first item whose record id equals id, or null when none does.
     * id must not be null, and a matching item that is not a CardAccount makes the cast throw.
     */
    @Override
    public CardAccount findById(Long id) {
        CardAccount result = null;
        for (Account item : store.getItems()) {
            if (item.getRecordId() == id.longValue()) {
                result = (CardAccount) item;
                break;
            }
        }
        return result;
    }

    @Override
    public void delete(CardAccount object) {

    }

    /**
     * Copies only CardAccount items into a fresh list, skipping other account types. Adding or
     * removing entries leaves the profile's list unchanged, though the card objects themselves are
     * shared.
     */
    @Override
    public List<CardAccount> findAll() {
        List<CardAccount> cards = new ArrayList<>();
        for (Account item : store.getItems()) {
            if (item instanceof CardAccount) {
                cards.add((CardAccount) item);
            }
        }
        return cards;
    }
}
