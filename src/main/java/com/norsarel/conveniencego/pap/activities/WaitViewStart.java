/*
 * Waiting screen for a purchase in progress that, while the session is refreshing, shows a
 * connecting state and reacts to the transaction's broadcasts through receiver classes built from
 * this activity. onCreate binds the views, registers seven receivers, resets the session's line
 * items and sets the initial icons; receivers and the button listener drive later UI changes.
 * onPause suspends the background transaction once onResume has enabled polling. onResume resumes
 * the transaction when the session is active but not ready, records how long it was suspended, and
 * calls navigateToNextScreen when pendingNavigation is set.
 */
package com.norsarel.conveniencego.pap.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norsarel.conveniencego.BaseActivity;
import com.norsarel.conveniencego.LayoutIds;
import com.norsarel.conveniencego.ResourceStrings;
import com.norsarel.conveniencego.ViewIds;
import com.norsarel.conveniencego.analytics.ScreenName;
import com.norsarel.conveniencego.analytics.TimerName;
import com.norsarel.conveniencego.util.Logger;
import com.norsarel.conveniencego.session.SessionManager;

/**
 * Tracks the status of a purchase in progress.
 */
public class WaitViewStart extends BaseActivity {

  final String logTag11 = WaitViewStart.class.getName();

  /**
   * All receivers are built with this activity when the instance is constructed, so they exist
   * before onCreate registers them.
   */
  final BroadcastReceiver transactionStartedReceiver = new PollingStartReceiver(this);

  final BroadcastReceiver waitMessageReceiver = new PumpPromptReceiver(this);

  final BroadcastReceiver numericPromptReceiver = new AskNumericReceiver(this);

  final BroadcastReceiver yesNoPromptReceiver = new AskYesNoReceiver(this);

  final BroadcastReceiver authCompleteReceiver = new AuthCompleteReceiver(this);

  final BroadcastReceiver abortReceiver = new ReceiptViewReceiver(this);

  final BroadcastReceiver failureReceiver = new StartFailureReceiver(this);

  final BroadcastReceiver receiptReceiver = new ResumeReceiver(this);

  TextView titleView;

  ImageView pumpIcon;

  ImageView swipeIcon;

  ImageView cautionIcon;

  TextView messageView;

  ProgressBar progressWheel;

  Button actionButton;

  /**
   * Tracks when this activity receives onResume().
   */
  boolean isResumed;

  /**
   * Tracks whether to navigate away when onResume() is called.
   */
  boolean pendingNavigation;

  /**
   * Holds the wall-clock time of the latest successful suspend and stays null until one happens.
   * onResume reports now minus this value: suspended at 10000 ms and resumed at 14500 ms records
   * 4500. It is not cleared after recording, so later resumes measure from the latest successful
   * suspend.
   */
  private Long pollStartTime;

  /**
   * Set in onResume(); onPause() then suspends the transaction.
   */
  boolean isPolling;

  /**
   * Dismissed in onDestroy when set, before the receivers are unregistered.
   */
  AlertDialog dialog;

  final void stopListening() {
    unregisterReceivers(new ReceiverRegistry(this));
  }

  /**
   * Displays the rollback discount screen if the cart needs it, otherwise the receipt view.
   */
  final void navigateToNextScreen() {
    SessionManager session = SessionManager.getInstance();
    // A null cart goes to the receipt view. Both branches finish this screen, so back from the
    // next screen does not return here.
    if (session.getCart() != null && session.getCart().hasRollbackDiscounts()) {
      startActivity(new Intent(this, RollbackDiscountActivity.class));
      finish();
    } else {
      startActivity(new Intent(this, ReceiptView.class));
      finish();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    SessionManager session = SessionManager.getInstance();

    // When the session is not refreshing, nothing is inflated and no receivers are registered, so
    // the view fields stay null.
    if (session.isRefreshing()) {
      Logger.getInstance().info(logTag11);

      setContentView(LayoutIds.wait_view_start);
      titleView = (TextView) findViewById(ViewIds.title);
      pumpIcon = (ImageView) findViewById(ViewIds.generic_pump);
      swipeIcon = (ImageView) findViewById(ViewIds.generic_swipe);
      cautionIcon = (ImageView) findViewById(ViewIds.generic_caution);
      messageView = (TextView) findViewById(ViewIds.message);
      actionButton = (Button) findViewById(ViewIds.button);
      progressWheel = (ProgressBar) findViewById(ViewIds.progressWheel);

      Logger.getInstance().info(logTag11, "Starting registering receivers");
      // Each receiver listens on its own action: failure, "show receipt", transaction started,
      // "Auth complete", yes/no and numeric prompts, and the please-wait message.
      registerReceiver(failureReceiver, new IntentFilter("congo failure"));
      registerReceiver(receiptReceiver, new IntentFilter("show receipt"));
      registerReceiver(transactionStartedReceiver, new IntentFilter("Transaction has started"));
      registerReceiver(authCompleteReceiver, new IntentFilter("Auth complete"));
      registerReceiver(yesNoPromptReceiver, new IntentFilter("asked YesNo"));
      registerReceiver(numericPromptReceiver, new IntentFilter("asked numeric"));
      registerReceiver(waitMessageReceiver, new IntentFilter("Please wait message"));

      Logger.getInstance().info(logTag11, "Finished registering receivers");

      titleView.setText(getString(ResourceStrings.congo_please_wait_connecting));

      // Starts in the connecting state: only the pump icon shows, and the message and action
      // button are hidden.
      pumpIcon.setVisibility(View.VISIBLE);
      swipeIcon.setVisibility(View.GONE);
      cautionIcon.setVisibility(View.GONE);

      messageView.setVisibility(View.GONE);
      actionButton.setVisibility(View.GONE);

      // Line items are cleared for this transaction, and pendingNavigation is reset so onResume
      // navigates only if it is set again after this point.
      session.resetLineItems();
      pendingNavigation = false;

      // The button is hidden but already wired, so code that later shows it need not attach a
      // listener.
      actionButton.setOnClickListener(new BackToMenuClickListener(this));

      Logger.getInstance().verbose(logTag11);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (dialog != null) {
      dialog.dismiss();
    }
    stopListening();
  }

  /**
   * Cancels the back action.
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean handled = false;
    // Back never reaches super: it shows a transaction-in-progress dialog whose OK button runs
    // WaitCancelListener, and false is returned.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      handled = false;
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setTitle(getResources().getString(ResourceStrings.congo_transaction_in_progress));
      builder.setMessage(getResources().getString(ResourceStrings.congo_cannot_come_back));
      builder.setPositiveButton(getResources().getString(ResourceStrings.congo_ok_button),
          new WaitCancelListener(this));

      AlertDialog alert = builder.create();
      alert.show();
    } else {
      handled = super.onKeyDown(keyCode, event);
    }
    return handled;
  }

  /**
   * Suspends the transaction once the activity has been resumed.
   */
  @Override
  protected void onPause() {
    super.onPause();
    Logger.getInstance().info(logTag11);

    SessionManager session = SessionManager.getInstance();
    // isPolling is only set by onResume while refreshing, so a pause before that never suspends
    // anything.
    if (isPolling) {
      String storeKey = session.getSettings().get("StoreKey");
      String customerId = session.getExtraSettings().get("CustomerId");
      String transactionNumber = session.getExtraSettings().get("TransactionNumber");
      // The store key comes from settings, while the customer id and transaction number come from
      // extra settings. Timing starts only when the suspend reports success.
      if (super.suspendTransaction(transactionNumber, storeKey, customerId)) {
        pollStartTime = System.currentTimeMillis();
      }
    }

    Logger.getInstance().verbose(logTag11);
  }

  @Override
  public void onResume() {
    super.onResume();
    SessionManager session = SessionManager.getInstance();
    if (session.isRefreshing()) {
      Logger.getInstance().info(logTag11);

      isResumed = true;

      // navigateToNextScreen finishes the activity, but the rest of this method still runs,
      // including setting isPolling and any resume request.
      if (pendingNavigation) {
        navigateToNextScreen();
      }

      isPolling = true;
      Logger.getInstance().verbose(logTag11, "onResume() - isStartedPolling = " +
          session.isActive());
      Logger.getInstance().verbose(logTag11, "onResume() - isPollingServiceRunning = "
          + session.isReady());

      // Resume is requested only when the session is active but not ready, using the same three
      // lookups as onPause.
      if (session.isActive() && !session.isReady()) {
        String storeKey = session.getSettings().get("StoreKey");
        String customerId = session.getExtraSettings().get("CustomerId");
        String transactionNumber = session.getExtraSettings().get("TransactionNumber");
        super.resumeTransaction(transactionNumber, storeKey, customerId);
      }

      if (pollStartTime != null) {
        statsTracker.recordDuration(TimerName.BACKGROUND_BEGIN_PURCHASE_RECEIPT_VIEW,
            System.currentTimeMillis() - pollStartTime);
      }

      Logger.getInstance().verbose(logTag11);
    }
  }

  /**
   * Updates stats tracking.
   */
  @Override
  protected void onStart() {
    super.onStart();
    SessionManager session = SessionManager.getInstance();
    if (session.isRefreshing()) {
      // Screen tracking happens only while the session is refreshing, matching onCreate.
      statsTracker.trackScreen(ScreenName.START_TRANSACTION_WAIT);
    }
  }

  @Override
  public void onStop() {
    super.onStop();
    // Cleared on stop rather than on pause, so it stays true while the activity is paused but
    // still visible.
    isResumed = false;
  }
}
