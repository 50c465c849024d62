/*
 * Exposes analytics flags fixed at class load; enabled follows AppConfig.debugEnabled, not the
 * build type.
 */
package com.norsarel.conveniencego.session;

/**
 * Both values are fixed when the class loads; buildType is resolved from the name RELEASE.
 */
public final class AnalyticsConfig {

    public static final Environment buildType = Environment.fromName("RELEASE");

	public static final boolean enabled = com.norsarel.conveniencego.AppConfig.debugEnabled;

}
