/*
 * Wire field names for the email-receipt request: the destination email address plus the store,
 * transaction and customer identifiers and the sequence number.
 */
package com.norsarel.conveniencego.request2;

import java.util.HashMap;

final class EmailReceiptParams extends HashMap<RequestParam, String> {
    {
        RequestParameterMaps.addSequenceNumber(this);
        put(RequestParam.PARAM_STORE_KEY, "StoreKey");
        put(RequestParam.PARAM_TRANSACTION_ID, "TransactionId");
        put(RequestParam.PARAM_EMAIL_ADDRESS, "EmailAddress");
        put(RequestParam.PARAM_CUSTOMER_ID, "CustomerId");
    }
}
