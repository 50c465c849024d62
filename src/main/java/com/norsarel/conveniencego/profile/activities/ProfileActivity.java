/*
 * Builds the profile screen as tabs bound to a ViewPager through TabsPagerAdapter, but only while
 * the session is refreshing. The Personal tab is always added. A rewards tab is added only when
 * the site config has reward cards, and a payments tab only when it has accepted payments. The
 * current tab's tag is saved in onSaveInstanceState and restored in onCreate. On API level 10 and
 * below, the tabs are styled by hand and a TabChangeListener is attached. onStart records the
 * screen view only when the session is refreshing.
 */
package com.norsarel.conveniencego.profile.activities;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.TabHost;
import android.widget.TextView;

import com.norsarel.conveniencego.BaseActivity;
import com.norsarel.conveniencego.LayoutIds;
import com.norsarel.conveniencego.ResourceStrings;
import com.norsarel.conveniencego.ViewIds;
import com.norsarel.conveniencego.analytics.ScreenName;
import com.norsarel.conveniencego.profile.fragments.PaymentCardsFragment;
import com.norsarel.conveniencego.profile.fragments.PersonalInfoFragment;
import com.norsarel.conveniencego.profile.fragments.RewardCardsFragment;
import com.norsarel.conveniencego.session.SessionManager;
import com.norsarel.conveniencego.util.Logger;

/**
 * User Profile being displayed to the end user
 */
public class ProfileActivity extends BaseActivity {

	private final String logTag = ProfileActivity.class.getName();

	TabHost tabHost;
	ViewPager pager;

	// Styled tab headers
	void styleTabs(TabHost tabHost) {
		// Each tab gets a transparent background and white title text. Afterwards only the current
		// tab gets the half-transparent black background.
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); ++i) {
			tabHost.getTabWidget().getChildAt(i).setBackgroundColor(getResources().getColor(
					android.R.color.transparent));
			TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
			tv.setTextColor(Color.WHITE);
		}
		tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab()).setBackgroundColor(Color.parseColor("#80000000"));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SessionManager sessionManager = SessionManager.getInstance();
		if (sessionManager.isRefreshing()) {

			setContentView(LayoutIds.activity_profile);

			// Set up the tabs and the ViewPager
			tabHost = (TabHost) findViewById(android.R.id.tabhost);
			// TabHost.setup must run before any tab is added when the host comes from
			// findViewById.
			tabHost.setup();
			pager = (ViewPager) findViewById(ViewIds.pager);
			// Tabs are added through the adapter, each paired with the fragment class shown for
			// it.
			TabsPagerAdapter tabsPagerAdapter = new TabsPagerAdapter(this, tabHost, pager);

			// Personal Info Tab - NOTE: always show as Personal
			tabsPagerAdapter.addTab(tabHost.newTabSpec(getString(ResourceStrings.congo_personal_tab_name))
							.setIndicator(getString(ResourceStrings.congo_personal_tab_name)),
					PersonalInfoFragment.class);

			// Rewards Tab, but only if there are reward cards
			if (sessionManager.getSiteConfig().getRewardCards() != null &&
					!sessionManager.getSiteConfig().getRewardCards().isEmpty()) {
				// The rewards tab is titled by whether payments exist. For example, with reward
				// cards but no accepted payments, the screen has only Personal plus the
				// generic-named tab.
				if (sessionManager.getSiteConfig().getAcceptedPayments() != null &&
						!sessionManager.getSiteConfig().getAcceptedPayments().isEmpty()) {
					tabsPagerAdapter.addTab(tabHost.newTabSpec(getString(ResourceStrings.congo_rewards_tab_name))
									.setIndicator(getString(ResourceStrings.congo_rewards_tab_name)),
							RewardCardsFragment.class);
				} else {
					// There are no accepted payment types, so use the generic tab name
					tabsPagerAdapter.addTab(tabHost.newTabSpec(getString(ResourceStrings.congo_generic_tab_name))
									.setIndicator(getString(ResourceStrings.congo_generic_tab_name)),
							RewardCardsFragment.class);
				}
			}

			// Payments Tab if there is at least one accepted payment type
			if (sessionManager.getSiteConfig().getAcceptedPayments() != null &&
					!sessionManager.getSiteConfig().getAcceptedPayments().isEmpty()) {
				tabsPagerAdapter.addTab(tabHost.newTabSpec(getString(ResourceStrings.congo_payments_tab_name))
								.setIndicator(getString(ResourceStrings.congo_payments_tab_name)),
						PaymentCardsFragment.class);
			}

			// Restore the previously selected tab after recreation
			if (savedInstanceState != null) {
				// The tag saved in onSaveInstanceState is the tab's string, so the same tab is
				// reselected after recreation.
				tabHost.setCurrentTabByTag(savedInstanceState.getString("tab"));
			}

			// Style the tabs on older devices
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
				styleTabs(tabHost);
				tabHost.setOnTabChangedListener(new TabChangeListener(this));
			}
		}
	}

	// Used to restore the last selected Tab
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// tabHost is null when onCreate skipped setup because the session was not refreshing.
		if (tabHost != null)
			outState.putString("tab", tabHost.getCurrentTabTag());
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (!SessionManager.getInstance().isRefreshing())
			Logger.getInstance().trace(logTag, "SDK not registered");
		else
			statsTracker.trackScreen(ScreenName.PROFILE);
	}
}
