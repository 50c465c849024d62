/*
 * Immutable record of one pager tab: its tag, the fragment class to create and the arguments given
 * to that fragment.
 */
package com.norsarel.conveniencego.payatpos.activities;

import android.os.Bundle;

final class TabInfo {
    private final String tag;

    final Class<?> tabClass;

    final Bundle args;

    TabInfo(String tag, Class<?> clss, Bundle args) {
        this.tag = tag;
        this.tabClass = clss;
        this.args = args;
    }
}
