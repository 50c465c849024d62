/*
 * Enumerates the actions reported in analytics events. Each constant carries a fixed label that
 * sendEvent puts into the hit as the action text. Reports see the labels rather than the constant
 * names, so renaming a constant leaves reports unchanged, while editing a label changes them.
 */
package com.norsarel.conveniencego.analytics;

public enum EventAction {

    CANCEL_SCAN_QR_CODE("Cancel Scan QR Code"),
    INVALID_QR_CODE("Invalid QR Code"),
    VALID_QR_CODE("Valid QR Code"),

    PRINT_RECEIPT("Print Receipt"),
    EMAIL_RECEIPT("Email Receipt"),

    CANCEL_TRANSACTION("Cancel Transaction"),

    BEGN_PURCHASE("Begin purchase"),
    CANCEL_PURCHASE("Cancel purchase"),

    TRANSACTION_STARTED("Transaction Started"),
    TRANSACTION_FINALIZED("Transaction Finalized"),
    TRANSACTION_AUTO_FINALIZED("Transaction Auto Finalized"),

    SWIPE_CARD("Swipe card"),

    PAYMENT_STORED_CARD("Payment Stored Card"),

    WS_ERROR_RESPONSE("WebServer Error Code Response"),

    SELL_ITEM("Sell Item"),
    ERROR_SELL_ITEM("Error Sell Item"),
    REMOVE_ITEM("Remove Item"),
    REMOVE_ALL_ITEMS("Remove All Items"),
    AUTH_AMOUNT_REACHED("Auth Amount reached"),

    SEE_RECEIPT_ROLLBACK("See Receipt Rollback"),

    NONE("None");
    private String label;

    private EventAction(final String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
