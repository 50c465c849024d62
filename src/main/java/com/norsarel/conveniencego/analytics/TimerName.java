/*
 * Names the timers whose labels key the tracker's timer map and become the variable of timing
 * hits. trackFuelingEvent combines three of them: FUELING_TIME elapsed, minus the
 * BACKGROUND_AUTH_COMPLETE_FUEL_COMPLETE value, is added to TOTAL_OPEN_APP_WHILE_FUELING.
 */
package com.norsarel.conveniencego.analytics;

public enum TimerName {

    BEGIN_PURCHASE_START_FUELING("Timer [Being Purchase] - [Auth Complete]"),
    FUELING_COMPLETE_RECEIPT_VIEW("Timer [Fueling Complete] - [Receipt View]"),
    FUELING_TIME("Fueling Time"),
    BACKGROUND_AUTH_COMPLETE_FUEL_COMPLETE("Background [Auth Complete - Fuel Complete]"),
    TOTAL_OPEN_APP_WHILE_FUELING("Total Open app while fueling [Fueling time - Background]"),
    DOWNLOADING_MANIFEST_FILES("Downloading Manifest Files"),
    BACKGROUND_BEGIN_PURCHASE_RECEIPT_VIEW("Background [Begin purchase - Receipt view]"),
    NONE("None");

    private String label;

    private TimerName(final String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
