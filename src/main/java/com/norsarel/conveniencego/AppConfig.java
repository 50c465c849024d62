/*
 * Holds two constants: environment set to production, and a debug flag set to true.
 */
package com.norsarel.conveniencego;

import com.norsarel.conveniencego.util2.Environment;

public final class AppConfig {
    public static final Environment environment = Environment.PRODUCTION;
    public static final Boolean debugEnabled = true;
}
