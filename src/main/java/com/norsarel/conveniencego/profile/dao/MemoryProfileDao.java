/*
 * Serves profile tokens from memory. findAll replaces the held list with a single token built from
 * the current session's basket. findById searches whatever list findAll last built, so a lookup
 * before any findAll call finds nothing.
 */
package com.norsarel.conveniencego.profile.dao;

import java.util.ArrayList;
import java.util.List;

import com.norsarel.conveniencego.Basket;
import com.norsarel.conveniencego.util.Logger;
import com.norsarel.conveniencego.payment.account.PaymentToken;
import com.norsarel.conveniencego.session.SessionManager;

public class MemoryProfileDao extends CachedBaseDao implements ProfileDao {

    private static final String LOG_TAG = MemoryProfileDao.class.getName();
    /**
     * Starts empty and is replaced, not appended to, on each findAll call.
     */
    private List<PaymentToken> profiles = new ArrayList<PaymentToken>();

    @Override
    public PaymentToken save(PaymentToken object) {
        return null;
    }

    @Override
    public PaymentToken update(PaymentToken card) {

        Logger.getInstance().info(LOG_TAG);

        Logger.getInstance().verbose(LOG_TAG);

        return null;

    }


    @Override
    public PaymentToken findById(Integer integer) {

        PaymentToken prof = null;

        // Linear scan that stops at the first id match; with no match prof stays null.
        for (PaymentToken element : profiles) {
            if (element.getId() == integer) {
                prof = element;
                break;
            }
        }

        return prof;
    }

    @Override
    public void delete(PaymentToken prof) {

        deleteProfile(prof);

    }

    @Override
    public List<PaymentToken> findAll() {

        Basket basket = SessionManager.getInstance().getProfile();

        profiles = new ArrayList<PaymentToken>();

        // The basket's name becomes the token value and its active flag becomes the validity,
        // always under id 1.
        PaymentToken temp = new PaymentToken();
        temp.setId(1);
        temp.setValue(basket.getName());
        temp.setValid(basket.isActive());

        profiles.add(temp);

        return profiles;

    }

    public void deleteProfile(PaymentToken profile) {


    }

}
