package com.norsarel.conveniencego.request;

/**
 * HTTP Methods supported by requests
 * 
 */
public enum HttpMethod {

    /**
     * The POST.
     */
    POST("POST"),

    /**
     * The GET.
     */
    GET("GET");
    
    /** The value. */
    private final String value;

    /**
     * The value is the exact method token passed to HttpURLConnection.setRequestMethod.
     */
    private HttpMethod(String value) {
        this.value = value;
    }
    public String getValue() {
        return this.value;
    }
}
