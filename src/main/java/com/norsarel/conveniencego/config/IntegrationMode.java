/*
 * Three integration modes, each carrying a label equal to its constant name.
 */
package com.norsarel.conveniencego.config;

public enum IntegrationMode {
	NotSupported("NotSupported"),
	Integrated("Integrated"),
	AtPump("AtPump");
	
	private String label;
	
	IntegrationMode(String label) {
		this.label = label;
	}
	
	public String getLabel() {
		return label;
	}
}
