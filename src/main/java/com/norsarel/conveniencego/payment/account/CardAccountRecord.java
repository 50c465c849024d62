/*
 * Serializable stored account implementing Account. It adds a reference and an enabled flag to the
 * card fields, and getLabel returns the display name. Identity is the id alone: equals and
 * hashCode use only the id, and getRecordId returns it too. A CardAccountRecord never equals a
 * CardAccount with the same id, because each class's equals checks only for its own type.
 */
package com.norsarel.conveniencego.payment.account;

import java.io.Serializable;

public class CardAccountRecord implements Account, Serializable {
	
	private static final long serialVersionUID = -6381675921549321761L;

	private long id;
	
	private String code;
	
	private String displayName;
	
	private int sortOrder;
	
	private int sourceType;
	
	private String reference;
	
	private String accountNumber;
	
	private boolean enabled;
	
	private String token;
	
	@Override
	public String getMaskedNumber() {
		// Keeps the last four characters behind one "x", so a number ending "1234" gives "x1234".
		// A null number, or one shorter than four characters, throws inside the try and leaves the
		// default "xxxx".
		String result = "xxxx";
		
		try {
			result = "x" + accountNumber.substring(accountNumber.length() - 4);
		}
		catch (Exception ex) {
			// DO NOTHING.
		}
		
		return result;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setCode(String code) {
		this.code = code;
	}
	
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	public String getCode() {
		return this.code;
	}

	public void setSourceType(int sourceType) {
		this.sourceType = sourceType;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	@Override
	public String getDisplayName() {
		return this.displayName;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	@Override
	public long getId() {
		return id;
	}

	public void setAccountNumber(String accountNumber) {
		this.accountNumber = accountNumber;
	}

	@Override
	public String getAccountNumber() {
		return accountNumber;
	}

	@Override
	public long getRecordId() {
		return this.id;
	}

	public String getToken() {
		return token;
	}

	public String getLabel() {
		return displayName;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof CardAccountRecord) {
			CardAccountRecord record = (CardAccountRecord) obj;
			return record.getId() == this.getId();
		}
		
		// Any other type falls to Object.equals, which is true only for this very object, so this
		// returns false.
		return super.equals(obj);
	}

	@Override
	public int hashCode() {
		// Hashes the boxed id, which gives the same value as Long.hashCode and agrees with equals,
		// since both use only the id.
		return new Long(this.getId()).hashCode();
	}
	
	public int getSortOrder() {
		return sortOrder;
	}
	
	public int getSourceType() {
		return sourceType;
	}

	public String getReference() {
		return reference;
	}
	
	public boolean getEnabled() {
		return enabled;
	}

	@Override
	public String toString() {
		return displayName + " " + getMaskedNumber();
	}
}
