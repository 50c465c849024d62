/*
 * Builds the fixed table of broadcast receivers that DemoService registers in onCreate and
 * unregisters in onDestroy. Each entry maps a name to a pair: a MessageRelayReceiver created from
 * the service's messenger and one MessageType, and an IntentFilter on that type's action name. The
 * name is used in log messages and for unregistering. All work happens in the constructor, which
 * reads service.messenger, so the service must create its messenger before building this map.
 */
package com.norsarel.conveniencego.demo;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.util.Pair;

import java.util.HashMap;

class ReceiverMap extends HashMap<String, Pair<BroadcastReceiver, IntentFilter>> {
	/**
	 * HashMap is Serializable, so the subclass declares its own version id.
	 */
	private static final long serialVersionUID = 1L;

	final DemoService service;
	ReceiverMap(DemoService service) {
		super();
		this.service = service;
		// The receiver and the filter use the same MessageType, so this entry catches intents
		// whose action is the full START_TRANSACTION action name. The cast to BroadcastReceiver
		// lets Pair.create produce the map's value type.
		this.put("startTransactionReceiver", Pair.create((BroadcastReceiver) new MessageRelayReceiver(service.messenger, MessageType.START_TRANSACTION), new IntentFilter(MessageType.START_TRANSACTION.getActionName())));
		this.put("authCompleteReceiver", Pair.create((BroadcastReceiver) new MessageRelayReceiver(service.messenger, MessageType.AUTH_COMPLETE), new IntentFilter(MessageType.AUTH_COMPLETE.getActionName())));
		this.put("pollingReceiver", Pair.create((BroadcastReceiver) new MessageRelayReceiver(service.messenger, MessageType.POLLING), new IntentFilter(MessageType.POLLING.getActionName())));
		this.put("fuelingCompleteReceiver", Pair.create((BroadcastReceiver) new MessageRelayReceiver(service.messenger, MessageType.FUELING_COMPLETE), new IntentFilter(MessageType.FUELING_COMPLETE.getActionName())));
		this.put("askNumericReceiver", Pair.create((BroadcastReceiver) new MessageRelayReceiver(service.messenger, MessageType.ANSWER_NUMERIC), new IntentFilter(MessageType.ANSWER_NUMERIC.getActionName())));
		this.put("askYesNoReceiver", Pair.create((BroadcastReceiver) new MessageRelayReceiver(service.messenger, MessageType.ANSWER_YESNO), new IntentFilter(MessageType.ANSWER_YESNO.getActionName())));
		this.put("failureReceiver", Pair.create((BroadcastReceiver) new MessageRelayReceiver(service.messenger, MessageType.FAILURE), new IntentFilter(MessageType.FAILURE.getActionName())));
		this.put("showReceiptReceiver", Pair.create((BroadcastReceiver) new MessageRelayReceiver(service.messenger, MessageType.SHOW_RECEIPT), new IntentFilter(MessageType.SHOW_RECEIPT.getActionName())));
		this.put("finalizeTransactionReceiver", Pair.create((BroadcastReceiver) new MessageRelayReceiver(service.messenger, MessageType.FINALIZE_TRANSACTION), new IntentFilter(MessageType.FINALIZE_TRANSACTION.getActionName())));
		this.put("askYesNoReceiver", Pair.create((BroadcastReceiver) new MessageRelayReceiver(service.messenger, MessageType.ANSWER_YESNO), new IntentFilter(MessageType.ANSWER_YESNO.getActionName())));
		this.put("sellItemReceiver", Pair.create((BroadcastReceiver) new MessageRelayReceiver(service.messenger, MessageType.SELL_ITEM), new IntentFilter(MessageType.SELL_ITEM.getActionName())));
		this.put("sellItemResponseReceiver", Pair.create((BroadcastReceiver) new MessageRelayReceiver(service.messenger, MessageType.SELL_ITEM_RESPONSE), new IntentFilter(MessageType.SELL_ITEM_RESPONSE.getActionName())));
		this.put("stopFuelingReceiver", Pair.create((BroadcastReceiver) new MessageRelayReceiver(service.messenger, MessageType.STOP_FUELING), new IntentFilter(MessageType.STOP_FUELING.getActionName())));
		this.put("stopServiceReceiver", Pair.create((BroadcastReceiver) new MessageRelayReceiver(service.messenger, MessageType.STOP_SERVICE), new IntentFilter(MessageType.STOP_SERVICE.getActionName())));
		this.put("removeItemReceiver", Pair.create((BroadcastReceiver) new MessageRelayReceiver(service.messenger, MessageType.REMOVE_ITEM), new IntentFilter(MessageType.REMOVE_ITEM.getActionName())));
		// This entry matches SHUTDOWN_FUELING_TIMER broadcasts; onDestroy sends that type straight
		// to the messenger instead of broadcasting it.
		this.put("shutdownFuelTimerReceiver", Pair.create((BroadcastReceiver) new MessageRelayReceiver(service.messenger, MessageType.SHUTDOWN_FUELING_TIMER), new IntentFilter(MessageType.SHUTDOWN_FUELING_TIMER.getActionName())));
		// This entry matches the broadcast that DemoService.onStartCommand sends after restoring a
		// saved timer.
		this.put("startFuelTimerReceiver", Pair.create((BroadcastReceiver) new MessageRelayReceiver(service.messenger, MessageType.START_FUELING_TIMER), new IntentFilter(MessageType.START_FUELING_TIMER.getActionName())));
		// A MessageType without an entry in this table has no receiver, so broadcasts of it never
		// reach the service's messenger.
		this.put("resumeTransactionReceiver", Pair.create((BroadcastReceiver) new MessageRelayReceiver(service.messenger, MessageType.RESUME_TRANSACTION), new IntentFilter(MessageType.RESUME_TRANSACTION.getActionName())));
	}
}
