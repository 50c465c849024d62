/*
 * Serializable payment token holding a string value and a validity flag, identified by its numeric
 * id alone. equals and hashCode compare only the id, so two tokens with the same id but different
 * values or validity count as equal in sets and as the same key in maps.
 */
package com.norsarel.conveniencego.payment.account;

import java.io.Serializable;

public class PaymentToken implements Serializable {
	
	private static final long serialVersionUID = -9154483072595853150L;

	private long id;
	
	private String value;
	
	private boolean valid;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

	public String getValue() {
		return value;
	}

	public boolean getValid() {
		return valid;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof PaymentToken) {
			PaymentToken token = (PaymentToken) obj;
			return token.getId() == this.getId();
		}
		
		return super.equals(obj);
	}

	@Override
	public int hashCode() {
		return new Long(this.getId()).hashCode();
	}
}
