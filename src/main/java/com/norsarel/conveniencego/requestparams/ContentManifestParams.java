/*
 * Adds no fields; only the inherited builder values are carried.
 */
package com.norsarel.conveniencego.requestparams;

import com.norsarel.conveniencego.request.RequestBuilder;

public class ContentManifestParams extends RequestBuilder {
    public ContentManifestParams() {
        // no-op
    }
}
