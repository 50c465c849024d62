/*
 * Fixed list of two strings, RESET then CLEAR, in that order.
 */
package com.norsarel.conveniencego.pap.activities;

import java.util.ArrayList;

@SuppressWarnings("serial")
final class ResetClearList extends ArrayList<String> {
    ResetClearList() {
        add("RESET");
        add("CLEAR");
    }
}
