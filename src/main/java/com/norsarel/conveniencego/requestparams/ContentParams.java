/*
 * Adds a content key, which ContentCall reads after casting its builder to fill the content-key
 * header.
 */
package com.norsarel.conveniencego.requestparams;

import com.norsarel.conveniencego.request.RequestBuilder;

public class ContentParams extends RequestBuilder {
    private String contentKey;

    public ContentParams() {
        // no-op
    }

    /**
     * Returns the RequestBuilder type, so a call chained after this one only sees the inherited
     * methods.
     */
    public RequestBuilder setContentKey(String key) {
        this.contentKey = key;
        return this;
    }

    public String getContentKey() {
        return this.contentKey;
    }
}
