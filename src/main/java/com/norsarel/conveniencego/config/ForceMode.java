/*
 * Three force settings, each tied to a fixed integer code (0, 1, 2) returned by getCode.
 */
package com.norsarel.conveniencego.config;

public enum ForceMode {
    None(0),
    ForceNo(1),
    ForceYes(2),
    ;
    private int code;

    private ForceMode(final int code){
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
