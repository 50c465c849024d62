/*
 * Common read-only view of a stored payment account, implemented by CardAccount and
 * CardAccountRecord.
 */
package com.norsarel.conveniencego.payment.account;

public interface Account {
	public String getMaskedNumber();
	
	public String getCode();
	
	public String getDisplayName();
	
	public long getId();
	
	public String getAccountNumber();
	
	public long getRecordId();
	
	public String getToken();
}
