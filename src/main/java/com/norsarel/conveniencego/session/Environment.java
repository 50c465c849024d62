package com.norsarel.conveniencego.session;

/**
 * The enumeration to hold the possible sdk environments
 */
public enum Environment {

	/**
	 * The development environment
	 */
	DEV,
	/**
	 * The quality assurance environment
	 */
	QA,
	/**
	 * The pre-production environment
	 */
	PREPROD,
	/**
	 * The release environment
	 */
	RELEASE;

	/**
	 * Returns the enumeration type based on the passed string
	 * 
	 * @param environmentName
	 *            The name of the enumeration type
	 * @return The enumeration type
	 */
	public static Environment fromName(String environmentName) {
		// Matches the exact, case-sensitive constant name. An unknown name or null returns null,
		// so callers must check the result before using it.
		Environment[] environments = values();
		for (Environment environment : environments) {
			if (environment.toString().equals(environmentName)) {
				return environment;
			}
		}
		return null;
	}
}
