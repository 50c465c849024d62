/*
 * Carries the e-mail address that EmailReceiptCall reads, after casting its builder, into the
 * email-address header; the setter returns this for chaining.
 */
package com.norsarel.conveniencego.requestparams;

import com.norsarel.conveniencego.request.RequestBuilder;

/**
 * Parameters for {@link com.norsarel.conveniencego.requests.EmailReceiptCall}
 *
 */
public class EmailReceiptParams extends RequestBuilder {
    private String emailAddress;

    public EmailReceiptParams() {
        // no-op
    }

    public EmailReceiptParams setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
        return this;
    }

    public String getEmailAddress() {
        return this.emailAddress;
    }
}
