/*
 * Retypes RequestBuilder setters for the resume and suspend requests so that each returns
 * TransactionParams and calls can chain. setTerminalId keeps the parent behaviour, while the other
 * three redirect their value into a different inherited slot.
 */
package com.norsarel.conveniencego.requestparams;

import com.norsarel.conveniencego.request.RequestBuilder;

/**
 * Adds no fields; any request using it reads only RequestBuilder data. For the resume and suspend
 * operations the request id is the transaction number (station), the message id the sequence
 * number (device id) and the context id the customer id (session id).
 */
public class TransactionParams extends RequestBuilder {

    @Override
    public TransactionParams setTerminalId(final String terminalId) {
        super.setTerminalId(terminalId);
        return this;
    }

    public TransactionParams setMessageId(final String sequenceNumber) {
        setDeviceId(sequenceNumber);
        return this;
    }

    @Override
    public TransactionParams setRequestId(final String transactionNumber) {
        // super.setRequestId is not called, so through this method the value goes only into the
        // station slot.
        setStation(transactionNumber);
        return this;
    }

    public TransactionParams setContextId(final String customerId) {
        setSessionId(customerId);
        return this;
    }
}
