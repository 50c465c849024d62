/*
 * One account-number range rule, read from a ValidationRule XML element by the Simple framework.
 * All five attributes are required, so parsing fails if any is missing. The range bounds are kept
 * as strings because AcceptedPayment uses the length of the start as the width of the account
 * prefix it compares.
 */
package com.norsarel.conveniencego.config;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "ValidationRule")
public class ValidationRule2 implements Serializable {

	private static final long serialVersionUID = 1941585871853776614L;
	
	@Attribute(name = "AccountLength")
	private int accountLength;
	
	/**
	 * The bounds are compared as numbers, so leading zeros set the prefix width but not the value:
	 * "0400" takes four digits of the account number and compares as 400.
	 */
	@Attribute(name = "AccountRangeStart")
	private String accountRangeStart;
	
	@Attribute(name = "AccountRangeEnd")
	private String accountRangeEnd;
	
	@Attribute(name = "IsMod10CheckRequired")
	private boolean mod10CheckRequired;
	
	@Attribute(name = "CanDisplayBarcode")
	private boolean canDisplayBarcode;
	
	public int getAccountLength() {
		return accountLength;
	}

	public void setAccountLength(int accountLength) {
		this.accountLength = accountLength;
	}
	
	public void setAccountRangeEnd(String accountRangeEnd) {
		this.accountRangeEnd = accountRangeEnd;
	}

	public void setCanDisplayBarcode(boolean canDisplayBarcode) {
		this.canDisplayBarcode = canDisplayBarcode;
	}

	public String getAccountRangeEnd() {
		return accountRangeEnd;
	}

	public void setAccountRangeStart(String accountRangeStart) {
		this.accountRangeStart = accountRangeStart;
	}

	public void setMod10CheckRequired(boolean mod10CheckRequired) {
		this.mod10CheckRequired = mod10CheckRequired;
	}

	public String getAccountRangeStart() {
		return accountRangeStart;
	}

	public boolean getCanDisplayBarcode() {
		return canDisplayBarcode;
	}
}
