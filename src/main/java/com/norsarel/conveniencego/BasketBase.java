/*
 * Serializable holder of a basket's name, active flag and two account lists. The getters hand out
 * the live lists, so changes made through them change the basket.
 */
package com.norsarel.conveniencego;

import com.norsarel.conveniencego.payment.account.Account;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * base abstract basket
 */
public abstract class BasketBase implements Serializable {

	private static final long serialVersionUID = 2653308878863672754L;
	protected String name;
	protected boolean active;
    /**
     * Both lists start empty, not null.
     */
    protected List<Account> discounts = new ArrayList<Account>();
    protected List<Account> items = new ArrayList<Account>();

	public String getName() {
		return name;
	}

	public boolean isActive() {
		return active;
	}

	public List<Account> getDiscounts(){
		return this.discounts;	
	}
	
	public List<Account> getItems(){
		return this.items;
	}
}
