package com.norsarel.conveniencego.profile.activities;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.norsarel.conveniencego.payatpos.activities.PagerTabContentFactory;

import java.util.ArrayList;

/**
 * This is a helper class that implements the management of swipe views and tabs.
 * 
 * The adapter also associates a ViewPager with the tabs.
 * 
 * Given different indexes, this class will instantiate the proper tab and view it.
 */
public class TabsPagerAdapter extends FragmentPagerAdapter
		implements ViewPager.OnPageChangeListener, TabHost.OnTabChangeListener {

	private final Context context;
	private final TabHost tabHost;
	private final ViewPager viewPager;
	private final ArrayList<TabInfo> tabInfos = new ArrayList<TabInfo> ();

	/**
	 * Initialize this class with the super class, set some variables and add listeners.
	 */
	public TabsPagerAdapter (final FragmentActivity activity,
			final TabHost theTabHost, final ViewPager pager) {
		// Page fragments are managed by the activity's support fragment manager.
		super (activity.getSupportFragmentManager ());
		context = activity;
		tabHost = theTabHost;
		viewPager = pager;
		// This registers the adapter as the TabHost's single tab listener, replacing any listener
		// set earlier.
		tabHost.setOnTabChangedListener (this);
		viewPager.setAdapter (this);
		viewPager.setOnPageChangeListener (this);
	}

	/**
	 * When the page changes, change the tab.
	 */
	@Override
	public void onPageSelected (final int pos) {

		TabWidget widget = tabHost.getTabWidget ();
		int oldFocusability = widget.getDescendantFocusability ();
		// Blocking descendant focus while switching tabs keeps the tab widget from taking focus
		// from the page. The previous setting is restored right after.
		widget.setDescendantFocusability (ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		tabHost.setCurrentTab (pos);
		widget.setDescendantFocusability (oldFocusability);
	}

	@Override
	public void onPageScrolled (final int position, final float positionOffset,
			final int positionOffsetPixels) {
	}

	public void addTab (final TabHost.TabSpec tab,
			final Class<?> clss) {
		// Each tab gets placeholder content; the visible page is the fragment built from the
		// matching TabInfo. Tabs must be added in page order so that tab index and list index
		// match.
		tab.setContent (new PagerTabContentFactory (context));
		final String tag = tab.getTag ();
		final TabInfo info = new TabInfo (clss);
		tabInfos.add (info);
		tabHost.addTab (tab);
		notifyDataSetChanged ();
	}

	@Override
	public void onPageScrollStateChanged (final int state) {
	}

	@Override
	public int getCount () {
		return tabInfos.size ();
	}

	/**
	 * Create a new tab fragment.
	 */
	@Override
	public Fragment getItem (final int position) {
		// Each call builds a fresh fragment of the tab's class. The position must be below
		// getCount.
		final TabInfo info = tabInfos.get (position);
		return Fragment.instantiate (context, info.fragmentClass
				.getName (), info.arguments);
	}

	/**
	 * When the tab changes, change the swipeable view.
	 */
	@Override
	public void onTabChanged (final String title) {

		int pos = tabHost.getCurrentTab ();
		viewPager.setCurrentItem (pos);
	}
}
