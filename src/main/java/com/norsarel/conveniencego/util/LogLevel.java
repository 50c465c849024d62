/*
 * Severity keys for the table of android.util.Log methods.
 */
package com.norsarel.conveniencego.util;

enum LogLevel {
	WARN,
	INFO,
	VERBOSE,
	ERROR,
	DEBUG
}
