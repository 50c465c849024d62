/*
 * Gives RemoveItem requests their own setter names on top of RequestBuilder: each with* method
 * stores its argument in one inherited slot and returns this, so the calls chain as
 * RemoveItemParams rather than RequestBuilder.
 */
package com.norsarel.conveniencego.requestparams;

import com.norsarel.conveniencego.request.RequestBuilder;

/**
 * Adds no fields; any request using it reads only RequestBuilder data. The with* setters chain on
 * this type: device id = sequence number, session id = customer id, station = transaction number,
 * label = mobile line number, terminal id = store key.
 */
public class RemoveItemParams extends RequestBuilder {

    public RemoveItemParams withDeviceId(final String deviceId) {
        setDeviceId(deviceId);
        return this;
    }

    public RemoveItemParams withCustomerId(final String customerId) {
        // The customer id lands in the session-id slot, so code reading this request must look
        // there for it.
        setSessionId(customerId);
        return this;
    }

    public RemoveItemParams withTransactionNumber(final String transactionNumber) {
        setStation(transactionNumber);
        return this;
    }

    public RemoveItemParams withLineNumber(final String lineNumber) {
        setLabel(lineNumber);
        return this;
    }

    public RemoveItemParams withStoreKey(final String storeKey) {
        setTerminalId(storeKey);
        return this;
    }
}
