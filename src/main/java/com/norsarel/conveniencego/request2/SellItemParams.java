/*
 * Wire field names for selling an item: external ID, unit price and mobile line number, within a
 * store, transaction and customer, plus the sequence number.
 */
package com.norsarel.conveniencego.request2;

import java.util.HashMap;

final class SellItemParams extends HashMap<RequestParam, String> {
    {
        RequestParameterMaps.addSequenceNumber(this);
        put(RequestParam.PARAM_MOBILE_LINE_NUMBER, "MobileLineNumber");
        put(RequestParam.PARAM_ITEM_EXTERNAL_ID, "ItemExternalId");
        put(RequestParam.PARAM_STORE_KEY, "StoreKey");
        put(RequestParam.PARAM_UNIT_PRICE, "UnitPrice");
        put(RequestParam.PARAM_TRANSACTION_ID, "TransactionId");
        put(RequestParam.PARAM_CUSTOMER_ID, "CustomerId");
    }
}
