package com.norsarel.conveniencego.util2;

import java.util.HashMap;

/*
 * Base URLs by environment.
 * It is used to determine whether a connection points at QA.
 */
final class EnvironmentUrls extends HashMap<Environment, String> {
    /**
     * isQaBuild reads the QA entry. PUBLISH and PRODUCTION share one URL.
     */
    EnvironmentUrls() {
        put(Environment.QA, "https://staging.example");
        put(Environment.PUBLISH, "https://service.example");
        put(Environment.PRODUCTION, "https://service.example");
    }
}
