/*
 * Wire field names for suspending a transaction. It holds the same four entries as the resume map,
 * so both requests carry the same fields.
 */
package com.norsarel.conveniencego.request2;

import java.util.HashMap;

final class SuspendTransactionParams extends HashMap<RequestParam, String> {
    {
        RequestParameterMaps.addSequenceNumber(this);
        put(RequestParam.PARAM_STORE_KEY, "StoreKey");
        put(RequestParam.PARAM_TRANSACTION_ID, "TransactionId");
        put(RequestParam.PARAM_CUSTOMER_ID, "CustomerId");
    }
}
