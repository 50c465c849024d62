/*
 * Four prompt settings with fixed integer codes (0, 2, 3, 4) returned by getCode; no constant uses
 * code 1.
 */
package com.norsarel.conveniencego.config;

public enum PaymentPrompt {
    None(0),
    ForceYes(2),
    DefaultPayment(3),
    Ask(4),
    ;
    private int code;

    private PaymentPrompt(final int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
