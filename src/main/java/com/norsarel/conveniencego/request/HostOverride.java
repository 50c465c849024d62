/*
 * Holds a URL rewritten by UrlParser and the host split out of it. The URL's protocol is read
 * through java.net.URL at construction. A malformed URL is logged and leaves the protocol null,
 * while url and host are still stored.
 */
package com.norsarel.conveniencego.request;

import com.norsarel.conveniencego.util.Logger;

import java.net.MalformedURLException;
import java.net.URL;

public final class HostOverride {
    private String url;
    private String host;
    private String protocol;
    final UrlParser owner;

    public HostOverride(final UrlParser owner, final String url, final String host) {
        this.owner = owner;
        setUrl(url);
        setHost(host);
    }

    private void setUrl(final String url) {
        this.url = url;
        try {
            this.protocol = new URL(url).getProtocol();
        } catch (MalformedURLException e) {
            Logger.getInstance().error(UrlParser.TAG, "Error setting the URL on the instantiation from the URL class", e);
        }
    }

    private void setHost(final String host) {
        this.host = host;
    }

    public String getUrl() {
        return this.url;
    }

    public String getHost() {
        return this.host;
    }

}
