/*
 * Immutable snapshot of one HTTP exchange, built by RequestProcessor after the connection has been
 * read: status code and message, flattened headers, raw body bytes, and a flag for 304 responses.
 */
package com.norsarel.conveniencego.request;

import java.util.Map;

public class HttpResponse {

    // ===========================================================
    // Fields
    // ===========================================================

    private final byte[] body;
    private final int statusCode;
    private final String statusMessage;
    private final Map<String, String> headers;
    /**
     * True only for the 304 path in RequestProcessor, which also passes a null body.
     */
    private final boolean notModified;

    // ===========================================================
    // Constructors
    // ===========================================================

    public HttpResponse(int statusCode, String statusMessage, byte[] body,
            Map<String, String> headers, boolean notModified) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
        this.body = body;
        this.headers = headers;
        this.notModified = notModified;
    }

    // ===========================================================
    // Getters
    // ===========================================================

    public String getBodyAsString()
    {
        // Decodes with the platform default charset. A null body, as in a 304, yields null rather
        // than an empty string.
        return (getBody() != null) ? new String(getBody()) : null;
    }
    /**
     * Same result as getBodyAsString.
     */
    public String getValue()
    {
        return getBodyAsString();
    }
    /**
     * Returns the stored array itself, not a copy, so changes by the caller are seen by later
     * calls.
     */
    public byte[] getBody()
    {
        return this.body;
    }

    public Map<String, String> getHeaders()
    {
        return headers;
    }

    public String getStatusMessage()
    {
        return statusMessage;
    }

    public int getStatusCode()
    {
        return statusCode;
    }

    public boolean isNotModified()
    {
        return this.notModified;
    }

    @Override
    public String toString()
    {
        // Includes the whole decoded body, so logging this can be large for big responses.
        org.apache.commons.lang3.builder.ToStringBuilder toString = new org.apache.commons.lang3.builder.ToStringBuilder(this);
        return toString.append("statusCode", this.getStatusCode())
                .append("responseMessage", this.getStatusMessage())
                .append("notModified", this.isNotModified())
                .append("headers", this.getHeaders())
                .append("data", this.getBodyAsString())
                .toString();
    }
}
