/*
 * Keeps a TabHost and a ViewPager in step: tab changes move the pager, and page swipes select the
 * matching tab. Each added tab gets its content from PagerTabContentFactory and a TabInfo, and the
 * pager builds the fragment for a position from that TabInfo. Tab index and page index must
 * therefore match, so tabs are added in display order.
 */
package com.norsarel.conveniencego.payatpos.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TabWidget;

import java.util.ArrayList;

public class TabPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener,
        TabHost.OnTabChangeListener {
    private final Context context;

    private final TabHost tabHost;

    private final ViewPager viewPager;

    /**
     * Kept in the same order as the TabHost's tabs; entry i describes both tab i and page i.
     */
    private final ArrayList<TabInfo> tabs = new ArrayList<TabInfo>();

    public TabPagerAdapter(FragmentActivity activity, TabHost tabHost, ViewPager pager) {
        super(activity.getSupportFragmentManager());
        this.context = activity;
        this.tabHost = tabHost;
        this.viewPager = pager;
        // The constructor wires all three links, so tabs can be added right after construction.
        this.tabHost.setOnTabChangedListener(this);
        this.viewPager.setAdapter(this);
        this.viewPager.setOnPageChangeListener(this);
    }

    @Override
    public void onPageSelected(int position) {
        // Switch tabs without letting the tab widget's children take focus
        TabWidget widget = this.tabHost.getTabWidget();
        int oldFocusability = widget.getDescendantFocusability();
        widget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // This fires onTabChanged, which asks the pager for the same position; no loop forms
        // because the pager is already on that page.
        this.tabHost.setCurrentTab(position);
        // Restoring the saved value keeps normal focus behaviour for later key navigation.
        widget.setDescendantFocusability(oldFocusability);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
        tabSpec.setContent(new PagerTabContentFactory(this.context));
        String tag = tabSpec.getTag();

        TabInfo info = new TabInfo(tag, clss, args);
        this.tabs.add(info);
        this.tabHost.addTab(tabSpec);
        // Tells the pager that the page count grew by one.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.tabs.size();
    }

    @Override
    public Fragment getItem(int pos) {
        // FragmentPagerAdapter calls this only when no fragment exists yet for the position. The
        // arguments may be null, as POSActivity passes.
        TabInfo info = this.tabs.get(pos);
        return Fragment.instantiate(this.context, info.tabClass.getName(), info.args);
    }

    @Override
    public void onTabChanged(String tabId) {
        // The tab's index is used rather than tabId, because pages are addressed by position.
        int position = this.tabHost.getCurrentTab();
        this.viewPager.setCurrentItem(position);
    }
}
