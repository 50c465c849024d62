/*
 * Holds one string value beside the inherited builder state; its setter returns this for chaining,
 * and the value is null until set.
 */
package com.norsarel.conveniencego.requestparams;

import com.norsarel.conveniencego.request.RequestBuilder;

public class ValueParams extends RequestBuilder{

    private String value;


    public ValueParams(){}

    public ValueParams setValue(String value){
        this.value = value;
        return this;
    }

    public String getValue() {
        return value;
    }
}
