/*
 * Enumerates the event categories; each label is the category text sendEvent sends, and APP_TIMERS
 * also labels timing hits.
 */
package com.norsarel.conveniencego.analytics;

public enum EventCategory {

    USER_ACTION("User Actions"),
    TRANSACTION("Transaction"),
    CARD_USED("Card Used"),
    WEB_SERVER("Web Server"),
    ITEM("Items"),
    APP_TIMERS("Application timers"),
    VALIDATION("Validations");

    private String label;

    private EventCategory(final String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

}
