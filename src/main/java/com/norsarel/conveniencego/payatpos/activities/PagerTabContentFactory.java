/*
 * TabHost calls createTabContent once per tab, and each call returns a new, bare View with zero
 * minimum size whatever the tag, so the tab widget itself reserves no room for content.
 */
package com.norsarel.conveniencego.payatpos.activities;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

/**
 * Empty content for a tab whose page is shown by the ViewPager. Serves both tab pager adapters.
 */
public class PagerTabContentFactory implements TabHost.TabContentFactory {
    private final Context context;

    public PagerTabContentFactory(Context context) {
        this.context = context;
    }

    @Override
    public View createTabContent(String tag) {
        View view = new View(this.context);
        view.setMinimumWidth(0);
        view.setMinimumHeight(0);
        return view;
    }
}
