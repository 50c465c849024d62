/*
 * Adds no fields; company info calls rely only on the inherited builder values.
 */
package com.norsarel.conveniencego.requestparams;

import com.norsarel.conveniencego.request.RequestBuilder;

public class CompanyInfoParams extends RequestBuilder {
    public CompanyInfoParams() {
        // no-op
    }
}
