/*
 * Keeps the profile pager in step with the tab host: each tab change moves the pager to the same
 * index and restyles the tabs.
 */
package com.norsarel.conveniencego.profile.activities;

import android.widget.TabHost;

class TabChangeListener implements TabHost.OnTabChangeListener {

	final ProfileActivity activity;

	TabChangeListener (final ProfileActivity parent) {
		activity = parent;
	}

	@Override
	public void onTabChanged (final String title) {

		int pos = activity.tabHost.getCurrentTab ();
		activity.pager.setCurrentItem (pos);
		activity.styleTabs (activity.tabHost);
	}
}
