/*
 * Reads a TransactionHandler's transaction fields from a Bundle once, into final strings. An
 * absent key leaves its field null, and only the transaction id and mobile line number have
 * getters.
 */
package com.norsarel.conveniencego.demo;

import android.os.Bundle;

import org.apache.commons.lang3.StringUtils;

public class TransactionData {

	private final String transactionId;
	private final String customerId;
	private final String unitPrice;
	private final String mobileLineNumber;

	private final String itemExternalId;

	private final String sequenceNumber;

	private final String serialNumber;
	final TransactionHandler parent;
	
	public TransactionData(TransactionHandler parent, Bundle b) {

		this.parent = parent;
		String temp = b.getString("TransactionId", null);

		// Reads the TransactionNumber key instead only when the TransactionId value is empty.
		if (StringUtils.isEmpty(temp)) {
			temp = b.getString("TransactionNumber", null);
		}

		// Ends up null if TransactionNumber is absent and TransactionId was missing or empty.
		transactionId = temp;
		customerId = b.getString("CustomerId", null);
		unitPrice = b.getString("UnitPrice", null);
		mobileLineNumber = b.getString("MobileLineNumber", null);
		itemExternalId = b.getString("ItemExternalId", null);
		sequenceNumber = b.getString("SequenceNumber", null);
		// Unlike the other keys, this one starts lowercase, and Bundle lookups are case-sensitive.
		serialNumber = b.getString("serialNumber", null);
	}

	public String getMobileLineNumber() {
		return mobileLineNumber;
	}

	public String getTransactionId() {
		return transactionId;
	}

}
