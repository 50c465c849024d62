/*
 * Shows the pay-at-POS barcode screen, and only while the session manager reports refreshing. In
 * landscape it renders a single barcode fragment chosen from the saved tab index, with no tabs. In
 * portrait it builds a TabHost and a ViewPager linked by TabPagerAdapter and adds a rewards tab, a
 * payments tab or both, depending on which profiles have items. When neither profile has items it
 * shows a no-cards dialog instead. The selected index lives in currentTab: onSaveInstanceState
 * saves it and onCreate reads it back, so it survives rotation. Screen brightness is forced to
 * full while resumed and reset on pause and destroy.
 */
package com.norsarel.conveniencego.payatpos.activities;

import android.app.AlertDialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.norsarel.conveniencego.BaseActivity;
import com.norsarel.conveniencego.LayoutIds;
import com.norsarel.conveniencego.ResourceStrings;
import com.norsarel.conveniencego.ViewIds;
import com.norsarel.conveniencego.api.error.ErrorCode;
import com.norsarel.conveniencego.util.Logger;
import com.norsarel.conveniencego.payatpos.ui.LoyaltyBarcodeFragment;
import com.norsarel.conveniencego.payatpos.ui.PaymentBarcodeFragment;
import com.norsarel.conveniencego.profile.manager.ProfileItemManager;
import com.norsarel.conveniencego.profile.manager.ProfileManager;
import com.norsarel.conveniencego.session.SessionManager;
import com.norsarel.conveniencego.analytics.ScreenName;

public class POSActivity extends BaseActivity {

    private final String logTag = PayAtPOSActivity.class.getName();

    TabHost tabHost;

    ViewPager viewPager;

    private ProfileItemManager rewardsProfile;

    private ProfileManager paymentProfile;

    /**
     * Index of the selected tab; 0 is the first tab added. It is written by POSTabChangeListener,
     * onCreate and onSaveInstanceState.
     */
    int currentTab = 0;

    /**
     * Bundle key for the saved tab index, shared by onSaveInstanceState and both onCreate
     * branches.
     */
    private final String tabPositionKey = "currentTabPosition";

    /**
     * Highlights the current tab of the given host.
     */
    void highlightTab(TabHost tabHost) {
        // Highlight the tab
        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
            // Resets every tab to a transparent background with white title text, so that only the
            // current tab ends up highlighted.
            tabHost.getTabWidget().getChildAt(i)
                    .setBackgroundColor(getResources().getColor(android.R.color.transparent));
            ((TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title)).setTextColor(Color.WHITE);
        }

        // The current tab then gets a black background with alpha 0x80, which is 128 of 255, about
        // half opacity.
        tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab())
                .setBackgroundColor(Color.parseColor("#80000000"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.getInstance().info(this.logTag);
        // Any exception during setup, including one from the base class, is logged and the
        // activity finishes.
        try {
            super.onCreate(savedInstanceState);
            SessionManager sessionManager = SessionManager.getInstance();
            // When the session is not refreshing, no layout is set and the activity stays empty.
            if (sessionManager.isRefreshing()) {
                setContentView(LayoutIds.activity_payatpos);

                // Landscape: one fragment is added straight into the root layout, with no tabs or
                // pager.
                if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    LinearLayout congoRoot = (LinearLayout) findViewById(ViewIds.congo_background_layout);
                    congoRoot.setBackgroundColor(Color.WHITE);

                    // A fragment is added only when a saved index exists; a first launch in
                    // landscape adds none.
                    if (savedInstanceState != null
                            && savedInstanceState.containsKey(this.tabPositionKey)) {
                        this.currentTab = savedInstanceState.getInt(this.tabPositionKey);
                        Logger.getInstance().verbose(this.logTag, "Current recovered position: "
                                + this.currentTab);

                        Fragment frag = null;
                        // Index 1 maps to payments and any other value, including 0, maps to
                        // loyalty. onSaveInstanceState saves 1 whenever there is no rewards tab.
                        if (this.currentTab == 1) {
                            frag = new PaymentBarcodeFragment();
                        } else {
                            frag = new LoyaltyBarcodeFragment();
                        }

                        getSupportFragmentManager().beginTransaction().add(
                                ViewIds.congo_background_layout, frag).commit();

                        Logger.getInstance().verbose(this.logTag, "in landscape");

                        ImageView congoImage = (ImageView) findViewById(ViewIds.congo_header_layout);
                        // The header image is looked up defensively, since the layout in use may
                        // not contain it.
                        if (congoImage != null) {
                            congoImage.setVisibility(View.GONE);
                        }

                    }
                }

                else {
                    // Portrait: the tabbed layout.
                    this.tabHost = (TabHost) findViewById(android.R.id.tabhost);

                    this.rewardsProfile = ProfileItemManager.getInstance(this);
                    this.paymentProfile = ProfileManager.getInstance(this);
                    // At least one kind of card must be available; otherwise the no-cards dialog
                    // is shown.
                    if (this.rewardsProfile.hasAvailable(sessionManager) || this.paymentProfile
                            .hasAvailableItems()) {
                        // A TabHost obtained with findViewById must be set up before tabs are
                        // added to it.
                        this.tabHost.setup();
                        this.viewPager = (ViewPager) findViewById(ViewIds.pager);
                        // The adapter registers itself as the TabHost's tab listener and as the
                        // pager's adapter and page listener.
                        TabPagerAdapter adapter = new TabPagerAdapter(this, this.tabHost,
                                this.viewPager);

                        // Tabs are added rewards first, then payments. Index 0 is therefore
                        // rewards when that tab exists; otherwise payments sits alone at 0.
                        if (this.rewardsProfile.hasAvailable(sessionManager)) {
                            adapter.addTab(this.tabHost.newTabSpec(
                                    getString(ResourceStrings.congo_rewards_tab_name)).setIndicator(
                                    getString(ResourceStrings.congo_rewards_tab_name)),
                                    LoyaltyBarcodeFragment.class, null);
                        }
                        if (this.paymentProfile.hasAvailableItems()) {
                            adapter.addTab(this.tabHost.newTabSpec(
                                    getString(ResourceStrings.congo_payments_tab_name))
                                    .setIndicator(
                                            getString(ResourceStrings.congo_payments_tab_name)),
                                    PaymentBarcodeFragment.class, null);
                        }
                        // A change of tab here reaches TabPagerAdapter's listener, which moves the
                        // pager to the same page.
                        if (savedInstanceState != null
                                && savedInstanceState.containsKey(this.tabPositionKey)) {
                            this.currentTab = savedInstanceState.getInt(this.tabPositionKey);
                            this.tabHost.setCurrentTab(this.currentTab);
                        }

                        // On API 10 and below, tabs are highlighted by hand. POSTabChangeListener
                        // replaces the adapter's tab listener, because TabHost keeps only one; it
                        // still moves the pager itself.
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
                            // Highlight the tab
                            highlightTab(this.tabHost);

                            // Event listener for the tab changing
                            this.tabHost.setOnTabChangedListener(new POSTabChangeListener(this));
                        }
                    } else {
                        AlertDialog.Builder builder = SessionManager.getInstance().getNetworkSettings()
                                .createErrorDialog(ErrorCode.NO_CARDS_SETUP, this);
                        // The dialog cannot be dismissed except through OK, whose listener closes
                        // this activity.
                        builder.setCancelable(false);
                        builder.setPositiveButton(
                                getResources().getString(ResourceStrings.congo_ok_button),
                                new POSNoCardsOkListener(this));
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                }
            }
        } catch (Exception e) {
            Logger.getInstance().error(this.logTag, "Error", e);
            finish();
        } finally {
            Logger.getInstance().verbose(this.logTag);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Hands brightness back to the system setting; onPause does the same and onResume
        // overrides it again.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        getWindow().setAttributes(params);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back finishes explicitly and then still runs the base handling; other keys go straight
        // to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            Logger.getInstance().verbose(this.logTag, "Pay At POS Activity finished()");
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the foreground restores normal brightness.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        getWindow().setAttributes(params);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Full brightness while visible; this is undone in onPause and onDestroy.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
        getWindow().setAttributes(params);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // In landscape tabHost stays null, so the index read in onCreate is saved again unchanged.
        SessionManager sessionManager = SessionManager.getInstance();
        // store index location of tab to be current tab in bundle for onCreate method retrieval
        if (this.tabHost != null) {
            // Without rewards, payments is at tab index 0, but 1 is saved so that the landscape
            // branch picks PaymentBarcodeFragment.
            if (!this.rewardsProfile.hasAvailable(sessionManager)) {
                // Force the payments tab to be selected in the case where we only have one tab to
                // display
                this.currentTab = 1;
            } else {
                this.currentTab = this.tabHost.getCurrentTab();
            }
        }

        // Written even when tabHost is null, which keeps the last known index across repeated
        // rotations.
        outState.putInt(this.tabPositionKey, this.currentTab);
    }

    @Override
    protected void onStart() {
        super.onStart();
        SessionManager sessionManager = SessionManager.getInstance();
        // Analytics and the landscape white background apply only while refreshing, matching the
        // gate in onCreate.
        if (sessionManager.isRefreshing()) {
            this.statsTracker.track(ScreenName.PAY_AT_POS);
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                LinearLayout congoRoot = (LinearLayout) findViewById(ViewIds.congo_background_layout);
                congoRoot.setBackgroundColor(Color.WHITE);
            }
        }
    }

}
