/*
 * Wire field names for printing a receipt at the pump: the store, transaction and customer
 * identifiers plus the sequence number.
 */
package com.norsarel.conveniencego.request2;

import java.util.HashMap;

final class PrintReceiptAtPumpParams extends HashMap<RequestParam, String> {
    {
        RequestParameterMaps.addSequenceNumber(this);
        put(RequestParam.PARAM_STORE_KEY, "StoreKey");
        put(RequestParam.PARAM_TRANSACTION_ID, "TransactionId");
        put(RequestParam.PARAM_CUSTOMER_ID, "CustomerId");
    }
}
