/*
 * Contract for storing payment tokens keyed by Integer. It restates the save, update and findAll
 * operations inherited from the generic CRUD interface.
 */
package com.norsarel.conveniencego.profile.dao;

import com.norsarel.conveniencego.payment.account.PaymentToken;

import java.util.List;

/**
 * Interface for operations on stored payment tokens.
 */
public interface ProfileDao extends CrudDao<PaymentToken, Integer> {

    public PaymentToken save(PaymentToken paymentToken);

    public PaymentToken update(PaymentToken paymentToken);

    public List<PaymentToken> findAll();

}
