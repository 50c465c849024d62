/*
 * Payment prompt choices, each carrying the integer code that getCode returns.
 */
package com.norsarel.conveniencego.payment.account;

public enum PaymentPromptMode {
	None(0),
	ForceYes(2),
	DefaultPayment(3),
	Ask(4);
	
	private int code;
	
	PaymentPromptMode(int code) {
		this.code = code;
	}
	
	public int getCode() {
		return code;
	}
}
