/*
 * Selects the Log overload with or without a Throwable.
 */
package com.norsarel.conveniencego.util;

enum LogMethodKind {
	THROWABLE,
	NON_THROWABLE
}
