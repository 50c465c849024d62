/*
 * Holds a primary and a secondary string beside the inherited builder state; both setters return
 * this for chaining, and an unset field reads back as null.
 */
package com.norsarel.conveniencego.requestparams;

import com.norsarel.conveniencego.request.RequestBuilder;

public class PrimarySecondaryParams extends RequestBuilder{

    private String primary;
    private String secondary;

    public PrimarySecondaryParams(){}

    public PrimarySecondaryParams setPrimary(String primary){
        this.primary = primary;
        return this;
    }

    public PrimarySecondaryParams setSecondary(String secondary){
        this.secondary = secondary;
        return this;
    }

    public String getPrimary() {
        return primary;
    }

    public String getSecondary() {
        return secondary;
    }
}
