/*
 * Lists deployment environments, each paired with a lower-case name.
 */
package com.norsarel.conveniencego.util2;

public enum Environment {
    QA("qa"),
    PUBLISH("publish"),
    PRODUCTION("production");

    private String value;
    private Environment(String value){
	this.value = value;
    }
}
