package com.norsarel.conveniencego.profile.activities;

import android.os.Bundle;

/**
 * This is a helper class to store the class of a tab and the arguments for that tab.
 */
final class TabInfo {

	/**
	 * The class for the fragment for this tab.
	 */
	final Class<?> fragmentClass;

	/**
	 * Arguments for the fragment for this tab.
	 */
	final Bundle arguments;

	TabInfo (final Class<?> clss) {
		fragmentClass = clss;
		// No constructor takes a bundle, so fragments are always instantiated with null arguments.
		arguments = null;
	}
}
