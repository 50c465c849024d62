/*
 * Enumerates the screens reported to analytics. sendScreenView sets a constant's label as each
 * tracker's screen name before sending a screen-view hit, so the labels are the names reports
 * show.
 */
package com.norsarel.conveniencego.analytics;

public enum ScreenName {

    SCANQR_CODE("Scan QR code"),

    MANUAL_CODE_ENTRY("Manual Code Entry"),

    LOADING_CONFIGURATION("Loading Configuration"),
    VERIFY_PUMP("Verify Pump"),
    START_TRANSACTION_WAIT("Start transaction wait"),

    ASK_NUMERIC_QUESTION("Ask Numeric Question"),
    ASK_REWARD_YESNO_QUESTION("Ask Reward Yes/No Question"),
    ASK_GENERIC_YESNO_QUESTION("Ask Generic Yes/No Question"),
    ASK_PAYMENT_YESNO_QUESTION("Ask Payment Yes/No Question"),

    MENU_ITEM("Menu Items"),
    ADVERTISEMENTS("Advertisements"),

    RECEIPT("Receipt"),

    TRANSACTION_SUMMARY("Transaction Summary"),

    FINALIZING_WAIT("Finalizing Wait"),

    ROLLBACK_SUMMARY("Rollback Summary"),

    PAST_PURCHASES("Past Purchases"),

    /**
     * This label, trailing space included, is the exact screen name that trackers receive.
     */
    PAY_AT_POS("Pay at POS "),

    PROFILE("Profile"),

    ADD_PAYMENT_CARD("Add Payment Card"),
    EDIT_PAYMENT_CARD("Edit Payment Card"),

    ADD_LOYALTY_CARD("Add Loyalty Card"),
    EDIT_LOYALTY_CARD("Edit Loyalty Card"),

    LAB_VIEW("Lab Site - Lab Tracker"),

    NONE("none");

    private String label;

    private ScreenName(final String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
