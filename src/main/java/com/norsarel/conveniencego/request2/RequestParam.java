/*
 * Keys for request parameters, with no value or wire name attached to the constants themselves.
 * The constants are in alphabetical order, and inserting one shifts ordinal() for every constant
 * after it, which matters to any code that stores or compares ordinals.
 */
package com.norsarel.conveniencego.request2;

/**
 * The request parameters an operation can carry. Each operation's map gives the name a parameter
 * is sent under (see OperationParamsRegistry).
 */
public enum RequestParam {
    PARAM_ANSWER,
    PARAM_APP_ID,
    PARAM_APP_VERSION,
    PARAM_CLIENT_INTERFACE_VERSION,
    PARAM_COMPANY,
    PARAM_CONTENT_KEY,
    PARAM_CUSTOMER_ID,
    PARAM_EMAIL_ADDRESS,
    PARAM_ITEM_EXTERNAL_ID,
    PARAM_LATITUDE,
    PARAM_LONGITUDE,
    PARAM_MOBILE_LINE_NUMBER,
    PARAM_PLATFORM,
    PARAM_PRESET_AMOUNT,
    PARAM_PUMP_NUMBER,
    PARAM_QR_CODE,
    PARAM_QUESTION_ID,
    PARAM_SCANNED_URL,
    PARAM_SDK_VERSION,
    PARAM_STORE_EXTERNAL_ID,
    PARAM_STORE_KEY,
    PARAM_TRANSACTION_ID,
    PARAM_UNIT_PRICE,
    PARAM_WAS_CANCELLED,
    SEQUENCE_NUMBER,
    VERSION_STRING
}
