/*
 * Holds a string key and value beside the inherited builder state; both setters return this, and
 * each field stays null until it is set.
 */
package com.norsarel.conveniencego.requestparams;

import com.norsarel.conveniencego.request.RequestBuilder;

public class KeyValueParams extends RequestBuilder{

    private String key;
    private String value;

    public KeyValueParams(){}

    public KeyValueParams setValue(String value){
        this.value = value;
        return this;
    }

    public KeyValueParams setKey(String key){
        this.key = key;
        return this;
    }

    public String getValue() {
        return value;
    }

    public String getKey() {
        return key;
    }
}
