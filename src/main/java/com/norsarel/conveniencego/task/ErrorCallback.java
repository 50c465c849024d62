/*
 * Receives the failure raised while a background command was running.
 */
package com.norsarel.conveniencego.task;

/**
 * The callback to use when an error occurs during execution of background
 * processing.
 */
public interface ErrorCallback {
	public void onError(Exception ex);
}
