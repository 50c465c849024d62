/*
 * Unregisters BroadcastReceivers from the context given at construction, either one at a time or
 * from a map whose keys serve only as log labels.
 */
package com.norsarel.conveniencego.util;

import android.content.BroadcastReceiver;
import android.content.Context;

import java.util.Map;

public class ReceiverUnregistrar {
	private static final String	TAG	= ReceiverUnregistrar.class.getName();

	private Context	context;

	public ReceiverUnregistrar(Context context) {
		this.context = context;
	}

	public void unregister(String key, BroadcastReceiver receiver) {
		try {
			Logger.getInstance().info(TAG, String.format("Un-registering receiver: %s", key));
			this.context.unregisterReceiver(receiver);
		} catch (IllegalArgumentException e) {
			// Thrown when the receiver is not registered
			Logger.getInstance().trace(TAG, "Failed to unregister BroadcastReceiver = " + key);
		}
	}

	/**
	 * A null map is logged and ignored. Each entry is unregistered separately, so one receiver
	 * that was never registered does not stop the rest.
	 */
	public void unregisterAll(Map<String, BroadcastReceiver> broadcastReceiverMap) {
		if (broadcastReceiverMap != null) {
			for (String key : broadcastReceiverMap.keySet()) {
				BroadcastReceiver receiver = broadcastReceiverMap.get(key);
				unregister(key, receiver);
			}
		} else {
			Logger.getInstance().trace(TAG, "Map of receivers to unregister is null");
		}
	}
}
