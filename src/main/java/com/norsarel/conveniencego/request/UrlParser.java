/*
 * Splits a URL that carries a host override into a HostOverride. Input that does not fit the
 * expected shape is logged and gives null, and BaseRequest.setUrl then keeps the URL unchanged.
 */
package com.norsarel.conveniencego.request;

import com.norsarel.conveniencego.util.Logger;

import org.apache.commons.lang3.StringUtils;

public class UrlParser {
    static final String TAG = UrlParser.class.getName();

    /*
    Splits "protocol://host;address" into the URL "protocol://address"
    and the overriding host "host".
     */
    private HostOverride parseHostOverride(final String fullUrl) {

        HostOverride override = null;

        // StringUtils.split drops empty pieces and returns null for null input. "a;b;c" gives
        // three pieces and "a;" gives one, and both fail the check for exactly two.
        final String[] urlComponents = StringUtils.split(fullUrl, ";");

        if (urlComponents != null && urlComponents.length == 2) {
            final String hostInfoStr = urlComponents[0];
            final String urlStr = urlComponents[1];

            // The split needs exactly one "://" in the part before ";". The host and address are
            // trimmed, but the protocol is not.
            String[] protocolComponents = StringUtils.splitByWholeSeparator(hostInfoStr, "://");
            if (protocolComponents != null && protocolComponents.length == 2) {
                final String urlProtocol = protocolComponents[0];
                final String urlHost = protocolComponents[1];

                override = new HostOverride(this, String.format("%s://%s", urlProtocol, StringUtils.trim(urlStr)), StringUtils.trim(urlHost));
            } else {
                Logger.getInstance().debug(TAG, String.format("Failed parsing of protocol: %s", hostInfoStr));
            }

        } else {
            Logger.getInstance().debug(TAG, String.format("Failed parsing of full url: %s", fullUrl));
        }

        return override;
    }

    public HostOverride parse(final String url) {
        return parseHostOverride(url);
    }
}
