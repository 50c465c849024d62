/*
 * Lists the server operations, each paired with the name used for it on the wire. Because toString
 * returns that name, concatenating or formatting a constant yields the wire name rather than the
 * Java constant name.
 */
package com.norsarel.conveniencego.request2;

public enum ApiOperation {
    GET_COMPANY_INFO("GetCompanyInfo"),
    GET_CONTENT_MANIFEST("GetContentManifest"),
    GET_CONTENT("GetContent"),
    GET_MENU_CONFIGURATION("GetMenuConfiguration"),
    LOOKUP_QR_CODE("LookupQrCode"),
    RESUME_TRANSACTION("ResumeTransaction"),
    START_TRANSACTION("StartTransaction"),
    SUSPEND_TRANSACTION("SuspendTransaction"),
    EMAIL_RECEIPT("EmailReceipt"),
    PRINT_RECEIPT_AT_PUMP("PrintReceiptAtPump"),
    POLL("Poll"),
    FINALIZE_TRANSACTION("FinalizeTransaction"),
    SELL_ITEM("SellItem"),
    ANSWER_NUMERIC("AnswerNumeric"),
    STORE_BY_QRCODE("StoreByQrCode"),
    REMOVE_ITEM("RemoveItem"),
    ANSWER_YESNO("AnswerYesNo"),
    STORE_BY_PUMP("StoreByPump");

    private String wireName;

    ApiOperation(String wireName) {
        this.wireName = wireName;
    }

    public String getWireName() {
        return wireName;
    }

    /**
     * For example, START_TRANSACTION prints as StartTransaction. valueOf still expects the
     * constant name, not this string.
     */
    @Override
    public String toString() {
        return wireName;
    }
}
