/*
 * Holds the same parameter-to-field-name entries as the numeric-answer map, added in a different
 * order. HashMap ignores insertion order, so the two maps compare equal.
 */
package com.norsarel.conveniencego.request2;

import java.util.HashMap;

final class AnswerYesNoParams extends HashMap<RequestParam, String> {
    {
        RequestParameterMaps.addSequenceNumber(this);
        put(RequestParam.PARAM_CUSTOMER_ID, "CustomerId");
        put(RequestParam.PARAM_STORE_KEY, "StoreKey");
        put(RequestParam.PARAM_TRANSACTION_ID, "TransactionId");
        put(RequestParam.PARAM_QUESTION_ID, "QuestionID");
        put(RequestParam.PARAM_ANSWER, "Answer");
        put(RequestParam.PARAM_WAS_CANCELLED, "WasCanceled");
    }
}
