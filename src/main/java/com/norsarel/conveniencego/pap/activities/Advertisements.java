/*
 * Shows advertisement images while a transaction runs, together with a fueling animation and a
 * slide-down panel. onCreate does its setup only when the session is refreshing. It builds a cache
 * file path from a file prefix, asks ImageCache to load the cart's ad images there, wires the
 * views and registers four broadcast receivers. onResume restarts the ad cycle by posting
 * advanceAdRunnable on adHandler. showAdImage shows one drawable and reposts the runnable until
 * the session is no longer started; it then opens the caller screen, unregisters the receivers and
 * finishes. onPause removes pending posts and suspends the transaction, and onResume resumes it
 * and records the time spent in the background.
 */
package com.norsarel.conveniencego.pap.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norsarel.conveniencego.BaseActivity;
import com.norsarel.conveniencego.R;
import com.norsarel.conveniencego.util.Logger;
import com.norsarel.conveniencego.config.CompanyInfo;
import com.norsarel.conveniencego.request2.ImageCache;
import com.norsarel.conveniencego.session.SessionManager;
import com.norsarel.conveniencego.analytics.ScreenName;
import com.norsarel.conveniencego.analytics.TimerName;

import java.util.HashMap;

/**
 * Activity class of displaying ads during transaction execution.
 */

public class Advertisements extends BaseActivity implements View.OnClickListener {

    /**
     * Tag passed to Logger for every enter, exit and info call in this activity.
     */
    final String logTag2 = Advertisements.class.getName();
    /**
     * Each receiver is built around this activity and registered in registerReceivers for one
     * action string. cancelAdTimer unregisters them through an AdvertisementReceiverMap.
     */
    final BroadcastReceiver showReceiptReceiver = new AdvertisementReceiver(this);
    final BroadcastReceiver sellItemResponseReceiver = new AdvertisementsReceiver(this);
    final BroadcastReceiver congoFailureReceiver = new AdvertisementFailReceiver(this);
    final BroadcastReceiver fuelingCompleteReceiver = new AdvertisementFuelReceiver(this);
    /**
     * Posted with no delay from onResume and with a delay from showAdImage; onPause removes it, so
     * no ad advance fires while the activity is paused.
     */
    final Runnable advanceAdRunnable = new AdvertisementLoader(this);
    RelativeLayout popdownView;
    /**
     * Stays null until the first onPause that is not finishing, so onResume records a background
     * duration only after a real trip to the background.
     */
    private Long pauseTimeMillis;
    private ImageView adImageView;
    private ImageView fuelingAnimationView;
    private AnimationDrawable fuelingAnimation;
    /**
     * Built in onCreate as the cache directory plus "/" plus the file prefix; when neither
     * settings nor site config gives a prefix, the path ends with the text null.
     */
    private String cacheFilePath;
    Handler adHandler;
    /**
     * Reset to 0 on each onResume that has ad images, and raised by one for each image shown.
     */
    int imageIndex;
    private AnimationSet slideAnimationSet;
    /**
     * True after onCreate and cleared by the first startSlideAnimation, so the three translations
     * are added to slideAnimationSet only once.
     */
    private boolean shouldAnimate;
    private CountDownTimer adTimer;
    String callerActivity;

    /**
     * The wait argument is in seconds: a wait of 5 reposts advanceAdRunnable after 5000 ms. Once
     * SessionManager reports the session is not started, the cycle ends instead. The method opens
     * TransactionDetails if that screen launched this one, and Menu in every other case, then
     * cancels the timer, unregisters the receivers and finishes.
     */
    void showAdImage(Drawable bitmap, int wait) {

        adImageView.setImageDrawable(bitmap);
        imageIndex = imageIndex + 1;
        boolean isStarted = SessionManager.getInstance().isStarted();
        if (!isStarted) {
            // callerActivity is set in onCreate from the intent extra, or to the Menu class name
            // when the extra is absent.
            if (callerActivity.equals(TransactionDetails.class.getName())) {
                startActivity(new Intent(this, TransactionDetails.class));
            } else if (callerActivity.equals(Menu.class.getName())) {
                startActivity(new Intent(this, Menu.class));
            } else {
                startActivity(new Intent(this, Menu.class));
            }
            // Receivers are unregistered here, before finish, so broadcasts stop reaching an
            // activity that is leaving.
            cancelAdTimer();
            finish();
        } else {
            adHandler.postDelayed(advanceAdRunnable, wait * 1000);
        }
    }

    /**
     * Hands the cart's ad image list and cacheFilePath to ImageCache, so it must run after
     * onCreate has set cacheFilePath.
     */
    private void requestAdDownload() {
        SessionManager sessionManager = SessionManager.getInstance();
        ImageCache imageCache = ImageCache.getInstance(this);
        imageCache.loadFileDrawable(sessionManager.getCartState().getAdImages(), cacheFilePath);
    }

    /**
     * The first call fills the shared AnimationSet with three translations, and later calls only
     * restart that set. The first is a -1 vertical shift lasting the request timeout, carrying
     * FadeInListener. The second slides down by the panel height from 2 ms over 600 ms. The third
     * slides back up from the request timeout over 600 ms, carrying FadeOutListener. With a 5000
     * ms timeout, the panel drops during 2–602 ms and rises during 5000–5600 ms.
     */
    private void startSlideAnimation() {
        SessionManager sessionManager = SessionManager.getInstance();
        if (shouldAnimate) {
            slideAnimationSet.setFillEnabled(true);

            TranslateAnimation sanim = new TranslateAnimation(0, 0, 0,
                    -1);
            sanim.setDuration(sessionManager.getRequestTimeoutMs());
            sanim.setAnimationListener(new FadeInListener(this));

            slideAnimationSet.addAnimation(sanim);

            // Panel height is read at call time, so the distances match the laid-out size of
            // popdownView.
            TranslateAnimation slidedown = new TranslateAnimation(0, 0, 0,
                    popdownView.getHeight());
            slidedown.setStartOffset(2);
            slidedown.setDuration(600);
            slidedown.setInterpolator(new DecelerateInterpolator());

            slideAnimationSet.addAnimation(slidedown);

            TranslateAnimation slideup = new TranslateAnimation(0, 0, 0,
                    -popdownView.getHeight());
            slideup.setStartOffset(sessionManager.getRequestTimeoutMs());
            slideup.setDuration(600);
            slideup.setInterpolator(new AccelerateInterpolator());
            slideup.setAnimationListener(new FadeOutListener(this));
            ImageCache imageCache = ImageCache.getInstance(this);
            Drawable bitmap = imageCache.loadBackgroundDrawable();
            // The panel background comes from ImageCache and is set only on the first, building
            // call.
            popdownView.setBackgroundDrawable(bitmap);

            slideAnimationSet.addAnimation(slideup);
        }
        shouldAnimate = false;
        // Runs on every call, restarting the same set that the first call built.
        popdownView.startAnimation(slideAnimationSet);
    }

    private void registerReceivers() {
        // Each receiver fires only for broadcasts whose action matches its string exactly.
        registerReceiver(congoFailureReceiver, new IntentFilter("congo failure"));
        registerReceiver(fuelingCompleteReceiver, new IntentFilter("fueling complete"));
        registerReceiver(sellItemResponseReceiver, new IntentFilter("Sell Item response"));
        registerReceiver(showReceiptReceiver, new IntentFilter("show receipt"));
    }

    /**
     * Cancels adTimer only when one exists, then unregisters all four receivers; called from
     * showAdImage when the cycle ends and from onDestroy.
     */
    final void cancelAdTimer() {
        if (adTimer != null) {
            adTimer.cancel();
        }

        AdvertisementReceiverMap advertisementReceiverMap = new AdvertisementReceiverMap(this);
        unregisterReceivers(advertisementReceiverMap);
    }

    @Override
    public void onClick(View view) {
        // A slide starts only if the set has never started or has already ended, so taps during a
        // running slide are ignored.
        if (!slideAnimationSet.hasStarted()
                || slideAnimationSet.hasEnded()) {
            startSlideAnimation();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SessionManager sessionManager = SessionManager.getInstance();

        // All view setup, receiver registration and the ad download happen only in this branch;
        // otherwise no layout is set.
        if (sessionManager.isRefreshing()) {
            setContentView(R.layout.advertisements);
            Logger.getInstance().enter(logTag2);
            ImageView headerView = (ImageView) findViewById(R.id.congo_header_layout);
            if (headerView != null) {
                headerView.setVisibility(View.GONE);
            }

            adHandler = new Handler();

            boolean needsRefresh = sessionManager.isNeedsRefresh();

            // When a refresh is needed, the activity goes straight to TransactionDetails and
            // finishes without building any ad views.
            if (needsRefresh) {
                Logger.getInstance().info(logTag2, "Ads are closed, so finishing activity");
                startActivity(new Intent(this, TransactionDetails.class));
                finish();
            } else {
                adImageView = (ImageView) findViewById(R.id.advertisementView);
                adImageView.setVisibility(View.VISIBLE);
                final RelativeLayout linearLayout = (RelativeLayout) findViewById(R.id.ad_relativeLayout);
                linearLayout.setScrollContainer(true);

                HashMap<String, String> settings = sessionManager.getSettings();
                String terminalName = null;
                CompanyInfo companyInfo = sessionManager.getSiteConfig();
                // The "FilePrefix" entry in settings takes precedence; the site config prefix is
                // used only when that entry is missing.
                if (settings != null && settings.get("FilePrefix") != null) {
                    terminalName = settings.get("FilePrefix");
                } else if (companyInfo != null && companyInfo.getFilePrefix() != null) {
                    terminalName = companyInfo.getFilePrefix();
                }

                String cacheDirPath = getCacheDir().toString();
                cacheFilePath = cacheDirPath + "/" + terminalName;

                ImageCache imageCache = ImageCache.getInstance(this);
                findViewById(R.id.ad_relativeLayout).setBackgroundColor(Color.BLACK);

                // The stored ad background is shown only when the cart has no ad images (null or
                // zero length), so it does not sit behind real ads.
                if (imageCache.loadAdBackgroundDrawable() != null) {
                    Drawable bitmap = imageCache.loadAdBackgroundDrawable();
                    if (bitmap != null && (sessionManager.getCartState().getAdImages() == null || sessionManager.getCartState().getAdImages().length() == 0)) {
                        findViewById(R.id.ad_relativeLayout).setBackgroundDrawable(bitmap);
                    }
                }

                Bundle extras = getIntent().getExtras();
                if (extras.getString("callerActivity") != null) {
                    callerActivity = extras.getString("callerActivity");
                } else {
                    callerActivity = Menu.class.getName();
                }

                // Runs after cacheFilePath is assigned above, which requestAdDownload depends on.
                requestAdDownload();

                popdownView = (RelativeLayout) findViewById(R.id.popdown_view);
                fuelingAnimationView = (ImageView) findViewById(R.id.fueling_animation_view);
                // The drawable is fetched back from the view after setBackgroundResource, because
                // the view builds the AnimationDrawable from the resource.
                fuelingAnimationView.setBackgroundResource(R.drawable.fueling_animation);
                fuelingAnimation = (AnimationDrawable) fuelingAnimationView.getBackground();

                adImageView.setOnClickListener(this);
                // shouldAnimate is set to true here so that the first tap builds the slide
                // animations.
                slideAnimationSet = new AnimationSet(true);
                shouldAnimate = true;
                registerReceivers();

                Button doneBtn = (Button) findViewById(R.id.congo_close_ads_btn);
                // The done button's listener gets both this activity and the session manager.
                doneBtn.setOnClickListener(new TransactionDetailsClickListener(this, sessionManager));

                Logger.getInstance().exit(logTag2);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelAdTimer();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean retValue;

        // The back key does not leave the screen. It shows a dialog saying the transaction is in
        // progress, whose OK button is handled by AdvertisementCancelListener, and it returns
        // false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Prompt user for options
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.congo_transaction_in_progress));
            builder.setMessage(getResources().getString(R.string.congo_cannot_come_back));
            builder.setPositiveButton(getResources().getString(R.string.congo_ok_button), new AdvertisementCancelListener(this));

            AlertDialog alert = builder.create();
            alert.show();
            retValue = false;
        } else {
            retValue = super.onKeyDown(keyCode, event);
        }
        return retValue;
    }

    @Override
    public void onPause() {
        super.onPause();
        SessionManager sessionManager = SessionManager.getInstance();
        // adHandler stays null when onCreate skipped setup, hence the check.
        if (adHandler != null) {
            adHandler.removeCallbacks(advanceAdRunnable);
        }

        // The transaction is suspended only when the activity is going to the background, not when
        // it is finishing. The pause time saved here is what onResume measures against.
        if (!isFinishing()) {
            Logger.getInstance().info(logTag2, "Pausing Transaction");
            String storeKey = sessionManager.getSettings().get("StoreKey");
            String customerId = sessionManager.getExtraSettings().get("CustomerId");
            super.suspendTransaction(sessionManager.getExtraSettings().get("TransactionNumber"), storeKey, customerId);
            pauseTimeMillis = System.currentTimeMillis();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        SessionManager sessionManager = SessionManager.getInstance();
        Logger.getInstance().enter(logTag2);

        if (sessionManager.isRefreshing()) {
            // Each resume restarts the ads from the first image with an immediate post, but only
            // when the cart has ad images.
            if (sessionManager.getCartState().getAdImages() != null && sessionManager.getCartState().getAdImages().length() > 0) {
                imageIndex = 0;
                adHandler.postDelayed(advanceAdRunnable, 0);
            }
            boolean isStartedPolling = sessionManager.isActive();
            boolean isPollingServiceRunning = sessionManager.isReady();

            // The transaction is resumed only when polling was started but the polling service is
            // not running.
            if (isStartedPolling && !isPollingServiceRunning) {
                Logger.getInstance().info(logTag2, "Resuming Transaction");
                String storeKey = sessionManager.getSettings().get("StoreKey");
                String customerId = sessionManager.getExtraSettings().get("CustomerId");
                super.resumeTransaction(sessionManager.getExtraSettings().get("TransactionNumber"), storeKey, customerId);
            }

            // The same background interval is recorded under two different timer names.
            if (pauseTimeMillis != null) {
                statsTracker.recordDuration(TimerName.BACKGROUND_BEGIN_PURCHASE_RECEIPT_VIEW, System.currentTimeMillis() - pauseTimeMillis);
                statsTracker.recordDuration(TimerName.BACKGROUND_AUTH_COMPLETE_FUEL_COMPLETE, System.currentTimeMillis() - pauseTimeMillis);
            }

            Logger.getInstance().exit(logTag2);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        SessionManager sessionManager = SessionManager.getInstance();

        // The screen view is tracked and the header hidden only when the session is refreshing.
        if (sessionManager.isRefreshing()) {
            statsTracker.trackScreen(ScreenName.ADVERTISEMENTS);
            ImageView headerView = (ImageView) findViewById(R.id.congo_header_layout);
            if (headerView != null) {
                headerView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        SessionManager sessionManager = SessionManager.getInstance();

        // On gaining focus, the panel is parked above its slot. For a panel 200 px tall, the top
        // margin becomes -199 and the bottom margin 200, so 1 px of it stays inside the layout. It
        // is then made invisible until a slide runs.
        if (hasFocus) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) popdownView
                    .getLayoutParams();

            params.setMargins(0, -popdownView.getHeight() + 1, 0,
                    popdownView.getHeight());
            popdownView.setLayoutParams(params);
            popdownView.setVisibility(View.INVISIBLE);

            // The animation drawable is reloaded on each focus gain, since setBackgroundResource
            // replaces the background.
            fuelingAnimationView = (ImageView) findViewById(R.id.fueling_animation_view);
            fuelingAnimationView.setBackgroundResource(
                    R.drawable.fueling_animation);
            fuelingAnimation = (AnimationDrawable) fuelingAnimationView.getBackground();

            // The fueling animation runs while the session is started. Otherwise it is stopped and
            // the view switches to the fueling-complete drawable.
            if (sessionManager.isStarted()) {
                if (!fuelingAnimation.isRunning()) {
                    fuelingAnimation.start();
                }
            } else {
                if (fuelingAnimation.isRunning()) {
                    fuelingAnimation.stop();
                }

                fuelingAnimationView
                        .setBackgroundResource(R.drawable.fueling_complete_animation);
            }
        }
    }
}
