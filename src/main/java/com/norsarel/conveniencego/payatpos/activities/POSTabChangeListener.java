/*
 * On API 10 and below, tab changes land here instead of in TabPagerAdapter. It records the new
 * index, moves the pager to it and re-highlights the tabs.
 */
package com.norsarel.conveniencego.payatpos.activities;

import android.widget.TabHost;

class POSTabChangeListener implements TabHost.OnTabChangeListener {
    final POSActivity activity;

    POSTabChangeListener(POSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabChanged(String tabId) {
        this.activity.currentTab = this.activity.tabHost.getCurrentTab();
        this.activity.viewPager.setCurrentItem(this.activity.currentTab);
        this.activity.highlightTab(this.activity.tabHost);
    }
}
