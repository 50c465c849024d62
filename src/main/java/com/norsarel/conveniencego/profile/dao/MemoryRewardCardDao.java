/*
 * Serves reward cards from the discounts list of the profile the session held when this DAO was
 * built. It mirrors the payment-card memory DAO but reads discounts instead of items.
 */
package com.norsarel.conveniencego.profile.dao;

import com.norsarel.conveniencego.payment.account.Account;
import com.norsarel.conveniencego.payment.account.CardAccountRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of the method required to handle and manipulate data
 * held in the session's profile
 */
public class MemoryRewardCardDao extends CachedBaseDao
        implements RewardCardDao {

    public MemoryRewardCardDao() {
        super();
    }

    @Override
    public boolean openDatabase() {
        return false;
    }

    @Override
    public CardAccountRecord save(CardAccountRecord object) {
        return null;
    }

    @Override
    public CardAccountRecord update(CardAccountRecord object) {
        return null;
    }

    /**
     * Returns the first discount whose record id equals id, or null when none does. id must not be
     * null, and a match that is not a CardAccountRecord makes the cast throw.
     */
    @Override
    public CardAccountRecord findById(Long id) {
        CardAccountRecord result = null;
        for (Account item : store.getDiscounts()) {
            if (item.getRecordId() == id.longValue()) {
                result = (CardAccountRecord) item;
                break;
            }
        }
        return result;
    }

    @Override
    public void delete(CardAccountRecord object) {

    }

    /**
     * Copies only CardAccountRecord entries into a fresh list, so changing the returned list
     * leaves the profile's discounts as they were.
     */
    @Override
    public List<CardAccountRecord> findAll() {
        List<CardAccountRecord> cards = new ArrayList<>();
        for (Account item : store.getDiscounts()) {
            if (item instanceof CardAccountRecord) {
                cards.add((CardAccountRecord) item);
            }
        }
        return cards;
    }
}
