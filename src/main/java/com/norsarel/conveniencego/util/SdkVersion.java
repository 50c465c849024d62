/*
 * Splits a version string at its last dot, so any number of leading parts ends up in the version
 * and only the last one in the revision.
 */
package com.norsarel.conveniencego.util;

/**
 * A dotted SDK version "major.minor.patch.build": the version is the first three parts and the
 * revision the build number, e.g. "2.4.4.1" gives version "2.4.4" and revision "1".
 */
public final class SdkVersion {

	private final String version;
	private final String revision;

	private SdkVersion(String version, String revision) {
		this.version = version;
		this.revision = revision;
	}

	/**
	 * Throws IllegalArgumentException when the text has no revision part.
	 */
	public static SdkVersion of(String text) {
		int last = text.lastIndexOf('.');
		// Rejects text without a dot, starting with a dot, or ending with one: "2" and "2." throw,
		// while "2.4" gives version "2" and revision "4". A null text throws NullPointerException
		// at lastIndexOf.
		if (last <= 0 || last == text.length() - 1) {
			throw new IllegalArgumentException("Not a version with a revision: " + text);
		}
		return new SdkVersion(text.substring(0, last), text.substring(last + 1));
	}

	public String getVersion() {
		return version;
	}

	public String getRevision() {
		return revision;
	}
}
