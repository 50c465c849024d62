/*
 * Serializable card account implementing Account, whose identity is its id alone. equals and
 * hashCode use only the id, and getRecordId returns that same id. toString joins the display name
 * and the masked number.
 */
package com.norsarel.conveniencego.payment.account;

import java.io.Serializable;

public class CardAccount implements Account, Serializable {

	private static final long serialVersionUID = 2168665864905066135L;
	
	private long id;
	private int sourceType;
	private int sortOrder;
	private String displayName;
	private String code;
	private String accountNumber;
	private String token;
	
	@Override
	public String getMaskedNumber() {
		// Keeps the last four characters behind one "x", so "4111111111111111" gives "x1111". A
		// null number, or one shorter than four characters, throws inside the try; the exception
		// is swallowed and "xxxx" is returned.
		String result = "xxxx";
		
		try {
			result = "x" + accountNumber.substring(accountNumber.length() - 4);
		}
		catch (Exception ex) {
			// DO NOTHING.
		}
		
		return result;
	}
	
	public void setSourceType(int sourceType) {
		this.sourceType = sourceType;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getCode() {
		return this.code;
	}
	
	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDisplayName() {
		return this.displayName;
	}

	public void setAccountNumber(String accountNumber) {
		this.accountNumber = accountNumber;
	}

	public long getId() {
		return id;
	}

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

	public int getSourceType() {
		return sourceType;
	}

	public int getSortOrder() {
		return sortOrder;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof CardAccount) {
			CardAccount record = (CardAccount) obj;
			return record.getId() == this.getId();
		}
		
		// Any argument that is not a CardAccount falls through to Object.equals, which is true
		// only for this same object, so this branch returns false.
		return super.equals(obj);
	}

	@Override
	public int hashCode() {
		return new Long(this.getId()).hashCode();
	}
	
	@Override
	public String toString() {
		return displayName + " " + getMaskedNumber();
	}
}
