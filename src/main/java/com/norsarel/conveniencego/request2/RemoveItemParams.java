/*
 * Wire field names for removing an item. The request includes the mobile line number along with
 * the store, transaction, customer and sequence number.
 */
package com.norsarel.conveniencego.request2;

import java.util.HashMap;

final class RemoveItemParams extends HashMap<RequestParam, String> {
    {
        RequestParameterMaps.addSequenceNumber(this);
        put(RequestParam.PARAM_CUSTOMER_ID, "CustomerId");
        put(RequestParam.PARAM_TRANSACTION_ID, "TransactionId");
        put(RequestParam.PARAM_STORE_KEY, "StoreKey");
        put(RequestParam.PARAM_MOBILE_LINE_NUMBER, "MobileLineNumber");
    }
}
