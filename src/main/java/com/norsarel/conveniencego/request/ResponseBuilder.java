/*
 * Collects a response's entity and first header values while RequestProcessor reads the
 * connection, before they are moved into an HttpResponse. The status code is kept but never read
 * back.
 */
package com.norsarel.conveniencego.request;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;

public class ResponseBuilder {

    private HttpEntity entity;
    private int statusCode;
    private Map<String, String> headers;

    public ResponseBuilder(HttpEntity entity, int statusCode)
    {
        this.setEntity(entity);
        this.statusCode = statusCode;
        headers = new HashMap<String, String>();
    }

    private void setEntity(HttpEntity entity)
    {
        this.entity = entity;
    }

    public HttpEntity getEntity()
    {
        return entity;
    }
    
    /**
     * A later value for the same name replaces the earlier one.
     */
    public void putHeader(String header, String value)
    {
        this.headers.put(header, value);
    }
    public Map<String, String> getHeaders()
    {
        return headers;
    }
}
