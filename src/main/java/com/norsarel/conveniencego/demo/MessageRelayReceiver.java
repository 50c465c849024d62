/*
 * Relays broadcasts into a Messenger. An intent whose action equals the configured MessageType's
 * action becomes a Message carrying the code for that action and the intent's extras; any other
 * action is only traced.
 */
package com.norsarel.conveniencego.demo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.norsarel.conveniencego.util.Logger;

public class MessageRelayReceiver extends BroadcastReceiver {

	private static final String logTag = MessageRelayReceiver.class.getName();

	private Messenger messenger;
	private MessageType listener;
	private Logger logger = Logger.getInstance();

	public MessageRelayReceiver(Messenger messenger, MessageType listener) {
		this.messenger = messenger;
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		logger.info(logTag);

		try {
			if (intent.getAction().equals(listener.getActionName())) {
				
				// No target handler is set, and both int arguments are 0.
				Message msg = Message.obtain(null,
						MessageType.ordinalOf(intent.getAction()), 0, 0);
				
				msg.setData(intent.getExtras());				
				messenger.send(msg);

			} else {
				logger.trace(logTag, "Ignoring " + intent.getAction());
			}
		} catch (RemoteException e) {
			logger.debug(logTag, "Error trying to send message: " + intent.getAction());
		} finally {
			logger.verbose(logTag);
		}

	}

}
