/*
 * Enumerates action names, each carrying the string form getValue returns.
 */
package com.norsarel.conveniencego.task;

public enum ActionName {
	ASKDEBIT("ASKDEBIT");

	private String value;

	ActionName(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
	
}
