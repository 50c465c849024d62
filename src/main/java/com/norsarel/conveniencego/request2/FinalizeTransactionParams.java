/*
 * Wire field names for the finalize request. Its entries are the same as those of the poll,
 * resume, suspend and pump-receipt maps.
 */
package com.norsarel.conveniencego.request2;

import java.util.HashMap;

final class FinalizeTransactionParams extends HashMap<RequestParam, String> {
    {
        RequestParameterMaps.addSequenceNumber(this);
        put(RequestParam.PARAM_STORE_KEY, "StoreKey");
        put(RequestParam.PARAM_TRANSACTION_ID, "TransactionId");
        put(RequestParam.PARAM_CUSTOMER_ID, "CustomerId");
    }

}
