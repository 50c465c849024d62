package com.norsarel.conveniencego.request;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Extends default SSL host validation so that a certificate issued for the
 * overridden host name is accepted as well as one issued for the connected host.
 * 
 */
class PermissiveHostnameVerifier implements HostnameVerifier {
    final RequestProcessor client;

    private final String overrideHost;

    PermissiveHostnameVerifier(RequestProcessor client) {
        this(client, null);
    }

    PermissiveHostnameVerifier(RequestProcessor client, String overrideHost) {
        this.client = client;
        this.overrideHost = stripPort(overrideHost);
    }

    /**
     * Verifies the hostname with the platform's default verifier, accepting
     * either the connected host or the overridden host. All other SSL security
     * still applies.
     * 
     * @return true if the certificate matches the connected or overridden host
     */
    @Override
    public boolean verify(String hostname, SSLSession session) {
        // The connected host name is checked first. The override name is only a fallback.
        HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
        if (defaultVerifier.verify(hostname, session)) {
            return true;
        }
        // A null or empty override means only the connected host name can match.
        return overrideHost != null && overrideHost.length() > 0
                && defaultVerifier.verify(overrideHost, session);
    }

    private static String stripPort(String host) {
        if (host == null) {
            return null;
        }
        String trimmed = host.trim();
        int colon = trimmed.lastIndexOf(':');
        // A port is removed only when the string has exactly one colon and it is not the first
        // character. "host:8443" becomes "host", but a literal with several colons, such as
        // "fe80::1", is left unchanged.
        if (colon > 0 && trimmed.indexOf(':') == colon) {
            return trimmed.substring(0, colon);
        }
        return trimmed;
    }
}
