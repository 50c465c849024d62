/*
 * Lists the message kinds passed between broadcasts and the service, each with a full action name
 * used in intents and intent filters. The ordinal also serves as the Message.what code, so the
 * order of the constants matters.
 */
package com.norsarel.conveniencego.demo;

public enum MessageType
{
	RESUME_TRANSACTION("RESUME_TRANSACTION"), REMOVE_ITEM(
			"REMOVE_ITEM"), STOP_SERVICE(
			"STOP_SERVICE"), STOP_FUELING(
			"STOP_FUELING"), FUELING_COMPLETE(
			"FUELING_COMPLETE"), AUTH_COMPLETE(
			"AUTH_COMPLETE"), SELL_ITEM_RESPONSE(
			"SELL_ITEM_RESPONSE"), SELL_ITEM(
			"SELL_ITEM"), ANSWER_YESNO(
			"ANSWER_YESNO"), ANSWER_NUMERIC(
			"ANSWER_NUMERIC"), FAILURE(
			"FAILURE"), SHOW_RECEIPT(
			"SHOW_RECEIPT"), POLLING(
			"POLLING"), START_TRANSACTION(
			"START_TRANSACTION"), FINALIZE_TRANSACTION(
			"FINALIZE_TRANSACTION"), TRANSACTION_STARTED(
			"TRANSACTION_STARTED"), START_FUELING_TIMER(
			"START_FUELING_TIMER"), SHUTDOWN_FUELING_TIMER(
			"SHUTDOWN_FUELING_TIMER");

	private String actionName;

	private MessageType(String shortName)
	{
		// For example, POLLING gets the action name
		// com.norsarel.conveniencego.demo.MessageType.POLLING.
		this.actionName = MessageType.class.getName() + "." + shortName;
	}

	public static int ordinalOf(String actionName)
	{
		// -1 is returned when no constant has the given action name, which includes a null
		// argument.
		int result = -1;

		for (MessageType type : MessageType.values())
		{
			if (type.getActionName().equals(actionName))
			{
				result = type.ordinal();
				break;
			}
		}

		return result;
	}

	public String getActionName()
	{
		return this.actionName;
	}
}
