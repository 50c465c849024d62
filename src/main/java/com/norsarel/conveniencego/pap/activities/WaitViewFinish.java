/*
 * Holds the user on a wait screen while fueling ends and the transaction is finalized, then moves
 * on to the receipt or discount-rollback screen. onCreate registers broadcast receivers for
 * failure, show-receipt, finalize and sell-item messages. If fueling has already started, it also
 * listens for "fueling complete"; otherwise it sends the finalize request at once.
 * sendFinalizeTransaction switches the screen to its finalizing look and sends the request as a
 * local broadcast when offline, or on a CommandTask when online. onStart opens the next screen if
 * receiptPending is set, and onDestroy unregisters the receivers.
 */
package com.norsarel.conveniencego.pap.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsarel.conveniencego.BaseActivity;
import com.norsarel.conveniencego.LayoutIds;
import com.norsarel.conveniencego.ResourceStrings;
import com.norsarel.conveniencego.ViewIds;
import com.norsarel.conveniencego.requestparams.FinalizeTransactionParams;
import com.norsarel.conveniencego.requests.FinalizeTransactionCall;
import com.norsarel.conveniencego.util.Logger;
import com.norsarel.conveniencego.demo.MessageType;
import com.norsarel.conveniencego.session.SessionManager;
import com.norsarel.conveniencego.task.CommandTask;
import com.norsarel.conveniencego.util2.IdGenerator;
import com.norsarel.conveniencego.analytics.ScreenName;
import com.norsarel.conveniencego.analytics.TimerName;

import java.util.HashMap;

/**
 * Basically a wait screen while everything is wrapped up in the back-end.
 */
public class WaitViewFinish extends BaseActivity {

	/**
	 * Fully qualified class name, used as the Logger tag.
	 */
	private final String logTag = WaitViewFinish.class.getName();
	
	/* session settings, used for the store key */
    private HashMap<String, String> transactionData;

    /**
     * Reset to false in onCreate. When it is true at onStart, the screen goes straight to the
     * receipt or rollback screen.
     */
    boolean receiptPending;
    
    /**
     * Time of the last pause that was not part of finishing. It stays null until the first such
     * pause, and onResume uses it to report how long the screen sat in the background.
     */
    private Long pausedAt;
	
    private TextView title;
    private ImageView pumpImage;
    private ImageView swipeImage;
    private ImageView cautionImage;
    private TextView message;
    private Button button;

    /* Broadcast receiver for the sell item response */
    final BroadcastReceiver sellItemReceiver = new SellItemResponseReceiver(this);

    /**
     * Each receiver gets this activity so it can call back into it.
     */
    final BroadcastReceiver fuelingCompleteReceiver = new FuelCompleteReceiver(this);
    final BroadcastReceiver finalizeReceiver = new WaitViewCloseReceiver(this);
    final BroadcastReceiver transactionReceiver = new FinishReceiver(this);
    final BroadcastReceiver failureReceiver = new InvalidResultReceiver(this);
    final BroadcastReceiver showReceiptReceiver = new DeferredFinishReceiver(this);

    final void stopListening() {
        // The receivers are unregistered through the WaitViewFinishReceivers helper; onDestroy
        // calls this.
        unregisterReceivers(new WaitViewFinishReceivers(this));
    }

    final void sendFinalizeTransaction() {
        // Switches the screen to the finalizing state before the request is sent.
        title.setText(getString(ResourceStrings.congo_finalizing_please_wait));
        SessionManager sessionManager = SessionManager.getInstance();             
        pumpImage.setVisibility(ImageView.VISIBLE);
        swipeImage.setVisibility(ImageView.INVISIBLE);
        cautionImage.setVisibility(ImageView.INVISIBLE);
        message.setVisibility(TextView.INVISIBLE);
        button.setVisibility(Button.INVISIBLE);

        HashMap<String, String> extraSettings = sessionManager.getExtraSettings();

        FinalizeTransactionParams params = new FinalizeTransactionParams();
        params.setRequestId(IdGenerator.nextId());
        // The transaction number and customer id come from the session's extra settings. The store
        // key comes from the settings captured in onCreate, so onCreate must run before this
        // method.
        params.setTransactionNumber(extraSettings.get("TransactionNumber"));
        params.setCustomerId(extraSettings.get("CustomerId"));
        params.setStoreKey(transactionData.get("StoreKey"));

        FinalizeTransactionCall call = new FinalizeTransactionCall(this,
                SessionManager.getInstance().getConnection().getBaseUrl(),
                "/api/Mobile/", params);

        // Offline, the finalize parameters are broadcast under the FINALIZE_TRANSACTION action
        // name for a local receiver. Online, the call runs on the shared thread pool.
        if (sessionManager.isOffline()) {
            Intent pumpInt = new Intent(MessageType.FINALIZE_TRANSACTION.getActionName());
            putExtras(pumpInt, call.getParameters());
            this.sendBroadcast(pumpInt);
        } else {
            CommandTask task = new CommandTask(this, null);
            task.executeOnExecutor(CommandTask.THREAD_POOL_EXECUTOR, call);
        }        
    }

    /**
     * True between onStart and onStop.
     */
    boolean inForeground;

    final void openReceiptScreen() {
        SessionManager sessionManager = SessionManager.getInstance();
        // The cart may be null, so it is checked first. When its discounts need rolling back, the
        // user goes to RollbackDiscountActivity; otherwise straight to ReceiptView. Either way
        // this screen finishes.
        if (sessionManager.getCart()!=null && sessionManager.getCart().hasDiscountsToRollback()) {
            Intent intent = new Intent(WaitViewFinish.this, RollbackDiscountActivity.class); 
            startActivity(intent);
            this.finish();
        }
        else {
            Intent intent = new Intent(WaitViewFinish.this, ReceiptView.class);
            startActivity(intent);
            this.finish();
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SessionManager sessionManager = SessionManager.getInstance();
        // When the session is not refreshing, no layout is inflated and no receivers are
        // registered.
        if (!sessionManager.isRefreshing()) {
            return;
        }
    	setContentView(LayoutIds.wait_view_start);
    	Logger.getInstance().info(logTag);
        transactionData = sessionManager.getSettings();

        /* register the broadcast receiver */
        registerReceiver(failureReceiver, new IntentFilter("congo failure"));
        registerReceiver(showReceiptReceiver, new IntentFilter("show receipt"));

        registerReceiver(finalizeReceiver, new IntentFilter("Finalize Transaction"));
        registerReceiver(sellItemReceiver, new IntentFilter("Sell Item response"));

        // The views must be assigned before sendFinalizeTransaction below, because it changes
        // their visibility.
        receiptPending = false;
        title = (TextView)findViewById(ViewIds.title);
        pumpImage = (ImageView)findViewById(ViewIds.generic_pump);
        swipeImage = (ImageView)findViewById(ViewIds.generic_swipe);
        cautionImage = (ImageView)findViewById(ViewIds.generic_caution);
        message = (TextView)findViewById(ViewIds.message);
        button = (Button)findViewById(ViewIds.button);
        
        // When fueling is still running, finalizing waits for the "fueling complete" broadcast
        // instead of starting now.
        if (sessionManager.isStarted()) {
            title.setText(getString(ResourceStrings.congo_please_wait_you_are_still_fueling));
            /* register the broadcast receiver */
            registerReceiver(fuelingCompleteReceiver, new IntentFilter("fueling complete"));
            pumpImage.setVisibility(ImageView.VISIBLE);
            swipeImage.setVisibility(ImageView.INVISIBLE);
            cautionImage.setVisibility(ImageView.INVISIBLE);
            message.setVisibility(TextView.INVISIBLE);
            button.setVisibility(Button.INVISIBLE);
        } else {
        
        	sendFinalizeTransaction();
        	
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopListening();
        recycleViews(findViewById(ViewIds.wait_view_start_relativelayout));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back only shows a dialog saying the transaction cannot be left. Returning false
            // keeps the activity open.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(ResourceStrings.congo_transaction_in_progress));
            builder.setMessage(getResources().getString(ResourceStrings.congo_cannot_come_back));
            builder.setPositiveButton(getResources().getString(ResourceStrings.congo_ok_button), 
            		new WaitViewFinishDialogListener(this));
            AlertDialog alert = builder.create();
            alert.show();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override 
    public void onPause() {
        super.onPause(); 
        // Pauses caused by finishing are not timed, so only true backgrounding is measured.
        if (!isFinishing()) {
            pausedAt = System.currentTimeMillis();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (SessionManager.getInstance().isRefreshing()) {
        	// pausedAt is not cleared after reporting; the next pause overwrites it.
        	if (pausedAt != null) {
        		Long now = System.currentTimeMillis();
        		Long backgroundForDuration = now - pausedAt;
        		statsTracker.trackTiming(TimerName.BACKGROUND_BEGIN_PURCHASE_RECEIPT_VIEW, backgroundForDuration);
        	}
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        statsTracker.trackScreen(ScreenName.FINALIZING_WAIT);
        inForeground = true;
        // Handles a receipt that became pending while the screen was not in the foreground.
        if (receiptPending) {
            openReceiptScreen();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        inForeground = false;
    }

}
