/*
 * Shows the in-transaction shop menu next to fueling progress and turns a chosen or scanned item
 * into a sale. onResume builds the root level with loadMenu, and list clicks and the back key move
 * through levels kept on backStack. sellItem checks the item against the remaining authorization,
 * adds a line item to SessionManager, sends the sale over the network or as a broadcast when
 * offline, and moves on to TransactionDetails. Broadcast receivers, the fueling animation and
 * ExpiryTimer follow the session, and onPause/onResume suspend and resume the transaction through
 * the parent activity.
 */
package com.norsarel.conveniencego.pap.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norsarel.conveniencego.DrawableIds;
import com.norsarel.conveniencego.LayoutIds;
import com.norsarel.conveniencego.ResourceStrings;
import com.norsarel.conveniencego.ViewIds;
import com.norsarel.conveniencego.adapters.MenuItemAdapter;
import com.norsarel.conveniencego.config.CompanyInfo;
import com.norsarel.conveniencego.requestparams.KeyValueParams;
import com.norsarel.conveniencego.requests.SellItemRequest;
import com.norsarel.conveniencego.api.error.ErrorCode;
import com.norsarel.conveniencego.util.Logger;
import com.norsarel.conveniencego.demo.MessageType;
import com.norsarel.conveniencego.session.SessionManager;
import com.norsarel.conveniencego.task.CommandTask;
import com.norsarel.conveniencego.timer.ExpiryTimer;
import com.norsarel.conveniencego.util2.AppState;
import com.norsarel.conveniencego.util2.CameraChecker;
import com.norsarel.conveniencego.util2.IdGenerator;
import com.norsarel.conveniencego.util2.PreferencesStore;
import com.norsarel.conveniencego.analytics.EventAction;
import com.norsarel.conveniencego.analytics.EventCategory;
import com.norsarel.conveniencego.analytics.ScreenName;
import com.norsarel.conveniencego.analytics.TimerName;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

public class Menu extends ResumingTransactionActivity implements View.OnTouchListener
{
    final String className = Menu.class.getName();

    /**
     * Read only by onPause, where true skips suspending the transaction; onResume clears it.
     */
    boolean isBusy;

    private ListView menuList;

    private AnimationDrawable fuelingAnimation;
    /**
     * ExpiryTimer started by showFuelingComplete to count down to the session timeout; cancelled
     * in unregisterReceiverMap.
     */
    private CountDownTimer fuelingTimer;
    /**
     * Cancelled and cleared by any touch, pause or destroy, and cancelled by every path that
     * finishes the activity.
     */
    CountDownTimer timeoutTimer;
    /**
     * True between onStart and onStop, so receiptReceiver knows whether it can open the next
     * screen at once or must leave it to onStart.
     */
    boolean isStarted;
    boolean dialogPending;
    AlertDialog dialog;
    /**
     * Levels to return to with the back key, newest on top; empty means the root level is showing.
     */
    private Stack<String> backStack;
    /**
     * Cache directory plus the file prefix set in onCreate; each menu image path is built from it
     * plus the entry's img value.
     */
    private String imagePathPrefix;

    private AppState menuData;

    private HashMap<String, String> settings;

    private TextView headerText;
    Button noButton;
    private Button scanButton;
    private ImageView fuelingImage;
    TextView fuelingTitle;

    /**
     * Level now on screen; loadMenu pushes it onto backStack before moving to a new level.
     */
    private String currentLevel;

    private Long pauseTime;

    /** Loads the given menu level as a new level
     *
     * @param state
     *         Menu level
     */
    void pullUpMenu( String state )
    {
        // goingBack is false, so the current level is pushed and the back key can return to it,
        // unless state is root, which resets the stack instead.
        loadMenu( state, false );
    }


    /** Makes the menu according to the menu's configuration
     *
     * @param state
     *            Level to load
     * @param goingBack
     *            Indicates if it's taking back from a level to a previous one
     */
    private void loadMenu( String state, boolean goingBack )
    {
        Logger.getInstance().info( className );

        SessionManager sessionManager = SessionManager.getInstance();

        String menuTitle = sessionManager.getCartState().getMessage( state );

        // An empty message for this level falls back to the default header text.
        if( menuTitle.equals( "" ) )
        {
            menuTitle = getResources().getString( ResourceStrings.congo_shop_while_you_pump );
        }

        headerText.setText( menuTitle );

        // back at the root level: reset the navigation stack
        if( state.equals( "root" ) )
        {
            final String NO_THANKS_TXT = getResources().getString( ResourceStrings.congo_menu_no_thanks );
            final String CHECKOUT_TXT = getResources().getString( ResourceStrings.congo_menu_checkout );

            // With no line items yet the bottom button reads as a decline, otherwise as checkout;
            // the same listener is used either way.
            if( sessionManager.getLineItems().isEmpty() )
            {
                noButton.setText( NO_THANKS_TXT );
            }
            else
            {
                noButton.setText( CHECKOUT_TXT );
            }

            noButton.setOnClickListener( new MenuNoThanksClickListener( this ) );

            // Only an empty cart state can show the scan button, and only on a camera with
            // autofocus.
            if( sessionManager.getCartState().isEmpty() )
            {
                // Device with an autofocus supported camera, the scan button shows up.
                // Otherwise, it's hidden.
                CameraChecker cameraChecker = new CameraChecker( this );
                if( cameraChecker.isAutoFocusSupported() )
                {
                    scanButton.setVisibility( View.VISIBLE );
                }
                else
                {
                    scanButton.setVisibility( View.INVISIBLE );
                }
            }
            else
            {
                scanButton.setVisibility( View.INVISIBLE );
            }

            // A fresh stack at root means back presses there show the cannot-go-back dialog in
            // onKeyDown.
            backStack = new Stack<String>();
            currentLevel = "root";
        }
        // navigating to a new level
        else if( !goingBack )
        {
            backStack.push( currentLevel );
            currentLevel = state;
        }
        else
        {
            currentLevel = state;
        }

        // Get the array of items to build the screen with
        final List<JSONObject> menuEntries = menuData.getHandler( state ).getItems();
        List<JSONObject> menuItems = new ArrayList<JSONObject>();

        // Build a row for each item
        for( JSONObject item : menuEntries )
        {
            JSONObject jo = new JSONObject();

            try
            {
                String temp = imagePathPrefix + "/" + item.getString( "img" );

                // this is a SELL
                if( item.isNull( "gotofilter" ) )
                {
                    // Get the SELL entry from the menu configuration
                    String sellID = item.getString( "sellid" );
                    JSONObject sell = menuData.getConfig( sellID );

                    jo.put( "headline", sell.get( "name" ) );
                    jo.put( "body", item.getString( "body" ) );

                    jo.put( "imgpath", temp );
                    jo.put( "price", "$" + sell.getString( "price" ) );
                    jo.put( "layout", item.getString( "layout" ) );
                }
                else
                {
                    jo.put( "headline", item.getString( "headline" ) );
                    jo.put( "body", item.getString( "body" ) );

                    jo.put( "imgpath", temp );
                    jo.put( "price", "" );
                    jo.put( "layout", item.getString( "layout" ) );
                }
            }
            catch( JSONException e )
            {
                // A row that fails part way is still added below with whatever keys were set, so
                // row positions keep matching menuEntries.
                Logger.getInstance().error( className, "Error adding sell to menu", e );
            }

            // add the row to list of MenuItems
            menuItems.add( jo );
        }

        // Set the ListView adapter
        menuList.setAdapter( new MenuItemAdapter( this, menuItems ) );

        menuList.setOnItemClickListener( new MenuItemClickListener( this, menuEntries ) );
        Logger.getInstance().verbose( className );
    }

    private void showErrorDialog( final ErrorCode error )
    {
        // The dialog cannot be dismissed without its OK button, whose listener receives the error
        // code.
        AlertDialog.Builder alertDialog = SessionManager.getInstance().getNetworkSettings().buildErrorDialog( error, this );
        alertDialog.setCancelable( false );
        alertDialog.setPositiveButton( getResources().getString( ResourceStrings.congo_ok_button ), new MenuAuthFueledDialogListener( this, error ) );
        alertDialog.create().show();
    }

    @Override
    public boolean onTouch( View v, MotionEvent event )
    {
        // Returning false lets touches on the layout go on to normal handling; touches already
        // cancel the timeout in dispatchTouchEvent.
        return false;
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    void sellItem( String sellItemID ) throws JSONException
    {
        JSONObject sell = menuData.getConfig( sellItemID );
        SessionManager sessionManager = SessionManager.getInstance();

        // A missing config entry or a positive MerchRestrictions setting stops the sale with an
        // error dialog before any amounts are computed.
        if( sell == null )
        {
            showErrorDialog( ErrorCode.ITEM_ERROR_UNAVAILABLE );
        }
        else if( Integer.parseInt( settings.get( "MerchRestrictions" ) ) > 0 )
        {
            showErrorDialog( ErrorCode.ITEM_ERROR_RESTRICTED );
        }
        else
        {
            // Item cost in cents
            Double itemCostCents = Double.parseDouble( sell.getString( "price" ) ) * 100;
            // tax
            Double itemTaxCents = itemCostCents * Double.parseDouble( settings.get( "MaxTaxReserve" ) );
            // Total
            Double itemTotalCents = itemCostCents + itemTaxCents;

            Double availableAuth;

            // When the session is started, the merchandise limit (MerchAuthLimit times 100) less
            // the line total is available; otherwise the total limit (TotalAuthLimit times 100)
            // less TotalFuelInCents and the line total. Example: TotalAuthLimit 75, fuel 4000 and
            // purchases 1000 leave 7500 - 4000 - 1000 = 2500.
            if( sessionManager.isStarted() )
            {
                Double auth = Double.parseDouble( settings.get( "MerchAuthLimit" ) ) * 100;
                Double purchases = (double)sessionManager.getLineTotal();
                availableAuth = auth - purchases;
            }
            else
            {
                Double auth = Double.parseDouble( settings.get( "TotalAuthLimit" ) ) * 100;
                Double fuel = Double.parseDouble( sessionManager.getHeaders().get( "TotalFuelInCents" ) );
                Double purchases = (double)sessionManager.getLineTotal();
                availableAuth = auth - fuel - purchases;
            }

            // Equal amounts still pass: 275 against 275 is sold, 276 is refused with the
            // auth-fueled dialog.
            if( itemTotalCents <= availableAuth )
            {
                JSONObject posItem = new JSONObject();

                // Item name
                posItem.put( "name", sell.get( "name" ) );

                // Item price
                posItem.put( "price", itemCostCents );

                posItem.put( "isPrice", true );
                // True when the item id contains the text wash.
                posItem.put( "sellCarWash", org.apache.commons.lang3.StringUtils.contains( sellItemID, "wash" ) );

                try
                {
                    // Item carwash
                    posItem.put( "carwash", sell.getString( "carwash" ) );
                }
                catch( Exception e )
                {
                    posItem.put( "carwash", null );
                }

                // The same line counter value goes into the line item and the request's line
                // number; it is incremented only after both have it.
                posItem.put( "mobileLineNumber", sessionManager.getLineCounter() );
                sessionManager.addLineItem( posItem );

                String storeKey = sessionManager.getSettings().get( "StoreKey" );

                HashMap<String, String> extra = sessionManager.getExtraSettings();

                // This includes some additional information that we need as well as the values we are
                // sending off.
                KeyValueParams params = new KeyValueParams();
                params.setStoreKey( storeKey );
                params.setTransactionNumber( extra.get( "TransactionNumber" ) );
                params.setCustomerId( extra.get( "CustomerId" ) );
                params.setId( IdGenerator.nextId() );

                // The request carries the price as its key and ItemExternalID as its value.
                params.setKey( sell.getString( "price" ) );
                params.setValue( sell.getString( "ItemExternalID" ) );
                params.setLineNumber( Integer.toString( sessionManager.getLineCounter() ) );
                SellItemRequest sellItemRequest = new SellItemRequest( this, SessionManager.getInstance().getConnection()
                        .getBaseUrl(), "/api/Mobile/", params );

                sessionManager.incrementLineCounter();

                // Offline, the request headers go out as a SELL_ITEM broadcast; online, the
                // request runs as a CommandTask on the shared thread pool.
                if( sessionManager.isOffline() )
                {
                    Intent intent = new Intent( MessageType.SELL_ITEM.getActionName() );
                    putExtras( intent, sellItemRequest.getHeaders() );
                    sendBroadcast( intent );
                }
                else
                {
                    // Add the sell item to queue
                    new CommandTask( this, null ).executeOnExecutor( CommandTask.THREAD_POOL_EXECUTOR, sellItemRequest );
                }

                // remove 'this' from activity stack and start new activity
                finish();
                unregisterReceiverMap();

                // Go to transaction details screen
                Intent intent = new Intent( this, TransactionDetails.class );
                startActivity( intent );

                statsTracker.trackEvent( EventCategory.ITEM, EventAction.SELL_ITEM, sell.get( "name" ).toString(), 0L );
            }
            else
            {
                showErrorDialog( ErrorCode.ITEM_ERROR_AUTH_FUELED );
                statsTracker.trackEvent( EventCategory.ITEM, EventAction.AUTH_AMOUNT_REACHED, "Available Auth - " + availableAuth, 0L );
            }
        }
    }

    final void showFuelingComplete()
    {
        SessionManager sessionManager = SessionManager.getInstance();
        // Stops the running fueling animation and swaps in the completed drawable.
        if( fuelingAnimation.isRunning() )
        {
            fuelingAnimation.stop();
        }

        fuelingImage.setBackgroundResource( DrawableIds.fueling_complete_animation );

        // getTimeoutMillis is treated as an absolute time: e.g. a deadline 60000 ms from now gives
        // a 60000 ms ExpiryTimer ticking every 1000 ms; zero or less just shows the fueling text
        // with complete appended.
        if( sessionManager.getTimeoutMillis() > 0 )
        {
            long duration = sessionManager.getTimeoutMillis() - new Date().getTime();
            fuelingTimer = new ExpiryTimer( sessionManager, sessionManager.getAppContext(), statsTracker, fuelingTitle,
                    duration, 1000 );
            fuelingTimer.start();
        }
        else
        {
            String fuelingText = this.getResources().getString( ResourceStrings.congo_fueling ) + "complete";
            fuelingTitle.setText( fuelingText );
        }
    }

    /**
     * Dismisses and clears the tracked dialog; a null dialog is left alone, so repeated calls do
     * nothing.
     */
    final void dismissDialog()
    {
        if( dialog != null )
        {
            dialog.dismiss();
            dialog = null;
        }
    }

    final BroadcastReceiver fuelingStatusReceiver = new FuelingStatusReceiver( this );

    final BroadcastReceiver fuelingCompleteReceiver = new FuelingCompleteReceiver( this );

    final BroadcastReceiver sellItemReceiver = new MenuSellItemReceiver( this );
    final BroadcastReceiver failureReceiver = new MenuFinishedReceiver( this );
    /**
     * Ends the menu: clears the modified flag, finishes, releases receivers and timers, and
     * cancels the timeout.
     */
    final BroadcastReceiver finishReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive( Context context, Intent intent )
        {
            SessionManager.getInstance().setModified( false );
            Menu.this.finish();
            unregisterReceiverMap();
            if( timeoutTimer != null )
            {
                timeoutTimer.cancel();
            }
            Logger.getInstance().debug( className, "Activity should be finished" );
        }
    };

    /**
     * While the activity is stopped the receipt request is only remembered in dialogPending, and
     * onStart later dismisses any dialog and opens the next screen.
     */
    final BroadcastReceiver receiptReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive( Context context, Intent intent )
        {
            if( !isStarted )
            {
                dialogPending = true;
            }
            else
            {
                if( dialog != null )
                {
                    dialog.dismiss();
                    dialog = null;
                }
                openNextScreen( Menu.this );
            }
        }
    };

    @Override
    protected void registerReceivers()
    {
        // Adds this screen's failure, finish, receipt and sell-response receivers to those
        // registered by the parent.
        super.registerReceivers();
        Menu.this.registerReceiver( failureReceiver, new IntentFilter( "congo failure" ) );
        Menu.this.registerReceiver( finishReceiver, new IntentFilter( "Finish menu" ) );
        Menu.this.registerReceiver( receiptReceiver, new IntentFilter( "show receipt" ) );
        Menu.this.registerReceiver( sellItemReceiver, new IntentFilter( "Sell Item response" ) );
    }

    @Override
    protected void unregisterReceiverMap()
    {
        // Besides the parent's and this screen's receivers, both timers are cancelled so neither
        // fires once the screen is leaving.
        super.unregisterReceiverMap();

        // unregister the receivers of this activity
        unregisterReceivers( new ReceiverMap( this ) );

        if( fuelingTimer != null )
        {
            fuelingTimer.cancel();
        }

        if( timeoutTimer != null )
        {
            timeoutTimer.cancel();
        }
    }

    @Override
    public boolean dispatchTouchEvent( MotionEvent motionEvent )
    {
        // Any touch cancels and drops the timeout timer before the event is dispatched.
        if( timeoutTimer != null )
        {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }

        return super.dispatchTouchEvent( motionEvent );
    }

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent intent )
    {
        // Only request code 0 with RESULT_OK is handled; the SCAN_RESULT text is used as the sell
        // item id, so an unknown code ends in the unavailable error dialog.
        if( requestCode == 0 )
        {
            if( resultCode == RESULT_OK )
            {
                String contents = intent.getStringExtra( "SCAN_RESULT" );

                Logger.getInstance().verbose( className, contents );
                try
                {
                    sellItem( contents );
                }
                catch( JSONException e )
                {
                    Logger.getInstance().debug( className, "Error trying to sell item" );
                }
            }
        }
    }

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        SessionManager sessionManager = SessionManager.getInstance();

        // All setup runs only while the session is refreshing; onStart and onResume return early
        // in the same case, so views are only used after this ran.
        if( sessionManager.isRefreshing() )
        {
            Logger.getInstance().info( className );
            setContentView( LayoutIds.menu );
            PreferencesStore store = PreferencesStore.getInstance( this );
            RelativeLayout rl = (RelativeLayout)findViewById( ViewIds.menu_relativelayout );
            rl.setOnTouchListener( this );
            backStack = new Stack<String>();

            fuelingImage = (ImageView)findViewById( ViewIds.imageView1 );
            fuelingImage.setBackgroundResource( DrawableIds.fueling_animation );
            fuelingAnimation = (AnimationDrawable)fuelingImage.getBackground();

            // Load the list view
            menuList = (ListView)findViewById( ViewIds.ListView_Menu );

            HashMap<String, String> sessionSettings = sessionManager.getSettings();
            String filePrefix = null;
            CompanyInfo siteConfig = sessionManager.getSiteConfig();
            // The image prefix is the FilePrefix setting if present, otherwise the site config's
            // company id.
            if( sessionSettings != null && sessionSettings.get( "FilePrefix" ) != null )
            {
                filePrefix = sessionSettings.get( "FilePrefix" );
            }
            else
            {
                if( siteConfig != null && siteConfig.getCompanyId() != null )
                {
                    filePrefix = siteConfig.getCompanyId();
                }
            }

            imagePathPrefix = this.getCacheDir().toString() + "/" + filePrefix;
            // Load the extra settings

            settings = sessionManager.getExtraSettings();

            headerText = (TextView)findViewById( ViewIds.title2 );
            noButton = (Button)findViewById( ViewIds.noButton );
            scanButton = (Button)findViewById( ViewIds.scanButton );

            // In offline mode the fueling image gets a click listener to stop fueling, and fueling
            // status updates are received only when the stored settings are enabled.
            if( sessionManager.isOffline() )
            {
                if( store.loadSettings().isEnabled() )
                {
                    registerReceiver( fuelingStatusReceiver, new IntentFilter( "Fueling Status Update" ) );
                }

                fuelingImage.setOnClickListener( new StopFuelingClickListener( this ) );
            }

            scanButton.setOnClickListener( new ScanClickListener( this ) );

            // Cleared so a receipt request is not acted on until receiptReceiver sets it again.
            dialogPending = false;
        }
    }

    @Override
    public void onDestroy()
    {
        // Cancels the timeout, releases receivers and timers, then recycles the layout's views.
        super.onDestroy();

        if( timeoutTimer != null )
        {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }

        unregisterReceiverMap();
        recycleViews( findViewById( ViewIds.menu_relativelayout ) );
    }

    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event )
    {
        if( keyCode == KeyEvent.KEYCODE_BACK )
        {
            // traverse backwards in menu
            if( !backStack.isEmpty() )
            {
                // Going back pops the previous level and reloads it with goingBack true, so the
                // current level is dropped rather than pushed.
                String prevLevel = backStack.pop();
                loadMenu( prevLevel, true );
                return false;
            }
            else
            {
                // at the root level, going back is not allowed
                AlertDialog.Builder builder = new AlertDialog.Builder( this );

                builder.setTitle( getResources().getString( ResourceStrings.congo_transaction_in_progress ) );
                builder.setMessage( getResources().getString( ResourceStrings.congo_cannot_come_back ) );
                builder.setPositiveButton( getResources().getString( ResourceStrings.congo_ok_button ),
                        new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick( DialogInterface dialog, int which )
                            {
                                dialog.dismiss();
                            }
                        } );

                builder.create().show();
                // Both branches return false without calling super, so the back key never leaves
                // this screen; only other keys reach the default handling.
                return false;
            }
        }

        return super.onKeyDown( keyCode, event );
    }

    @Override
    public void onPause()
    {
        super.onPause();
        final SessionManager sessionManager = SessionManager.getInstance();

        if( timeoutTimer != null )
        {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }

        // suspend the transaction while the app is in the background
        String storeKey = sessionManager.getSettings().get( "StoreKey" );
        String customerId = sessionManager.getExtraSettings().get( "CustomerId" );
        String transactionNumber = sessionManager.getExtraSettings().get( "TransactionNumber" );

        // Unless busy, the transaction is suspended on pause; on success the pause time is saved
        // for the timings in onResume and a resume timeout is set for two seconds from now.
        if( !isBusy )
        {
            if( super.suspendTransaction( transactionNumber, storeKey, customerId ) )
            {
                pauseTime = System.currentTimeMillis();
                startResumeTimeout( System.currentTimeMillis() + 2000L );
            }
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        final SessionManager sessionManager = SessionManager.getInstance();

        // don't perform follow through unless running correctly
        if( !sessionManager.isRefreshing() )
        {
            return;
        }

        Logger.getInstance().info( className );

        // Every resume rebuilds the root menu from the current cart state and shows the bottom
        // button again.
        isBusy = false;
        noButton.setVisibility( View.VISIBLE );

        menuData = sessionManager.getCartState();

        // With merchandise restrictions the menu is skipped: TransactionDetails opens with this
        // class as caller and this activity finishes.
        if( Integer.parseInt( settings.get( "MerchRestrictions" ) ) > 0 )
        {
            sessionManager.setModified( false );

            Intent intent = new Intent( this, TransactionDetails.class );
            intent.putExtra( "callerActivity", Menu.class.getName() );
            startActivity( intent );
            unregisterReceiverMap();
            if( timeoutTimer != null )
            {
                timeoutTimer.cancel();
            }
            finish();
        }
        else
        {
            try
            {
                pullUpMenu( "root" );

                fuelingTitle = (TextView)findViewById( ViewIds.title1 );

                // If fueling has ended, the complete state is shown and the button reads as
                // checkout; otherwise the in-progress text is shown and the completion broadcast
                // is awaited.
                if( sessionManager.isEnded() )
                {
                    showFuelingComplete();

                    if( timeoutTimer != null )
                    {
                        timeoutTimer.cancel();
                        timeoutTimer = null;
                    }

                    noButton.setText( getResources().getString( ResourceStrings.congo_menu_checkout ) );
                }
                else
                {
                    fuelingTitle
                            .setText( getResources().getString( ResourceStrings.congo_constant_fueling ) );
                    registerReceiver( this.fuelingCompleteReceiver, new IntentFilter(
                            "fueling complete" ) );
                }
            }
            catch( Exception e )
            {
                Logger.getInstance().error( className, "Error making menu", e );

                sessionManager.setModified( false );

                Intent intent = new Intent( this, TransactionDetails.class );
                intent.putExtra( "callerActivity", Menu.class.getName() );
                startActivity( intent );
                if( timeoutTimer != null )
                {
                    timeoutTimer.cancel();
                }
                unregisterReceiverMap();
                finish();
            }
        }

        // An active session that is not ready resumes the suspended transaction, showing the
        // reconnecting dialog first when the prompt is skipped.
        if( sessionManager.isActive() && !sessionManager.isReady() )
        {
            if( sessionManager.isSkipPrompt() )
            {
                showReconnectingDialog( this );
            }
            String storeKey = sessionManager.getSettings().get( "StoreKey" );
            String customerId = sessionManager.getExtraSettings().get( "CustomerId" );
            String transactionNumber = sessionManager.getExtraSettings().get( "TransactionNumber" );

            super.resumeTransaction( transactionNumber, storeKey, customerId );

            // pauseTime is set only by a successful suspend in onPause, so both timings measure
            // from that pause.
            if( pauseTime != null )
            {
                statsTracker.trackTiming( TimerName.BACKGROUND_BEGIN_PURCHASE_RECEIPT_VIEW,
                        System.currentTimeMillis() - pauseTime );
                statsTracker.trackTiming( TimerName.BACKGROUND_AUTH_COMPLETE_FUEL_COMPLETE,
                        System.currentTimeMillis() - pauseTime );
            }
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();

        final SessionManager sessionManager = SessionManager.getInstance();

        // don't perform follow through unless running correctly
        if( !sessionManager.isRefreshing() )
        {
            return;
        }
        statsTracker.trackScreen( ScreenName.MENU_ITEM );
        isStarted = true;
        // Opens the next screen left waiting by receiptReceiver while the activity was stopped.
        if( dialogPending )
        {
            if( dialog != null )
            {
                dialog.dismiss();
                dialog = null;
            }

            openNextScreen( Menu.this );

        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
        isStarted = false;

    }

    @Override
    public void onWindowFocusChanged( boolean hasFocus )
    {
        super.onWindowFocusChanged( hasFocus );

        final SessionManager sessionManager = SessionManager.getInstance();

        // Each time focus returns, the image is reset to the fueling animation, then started if
        // the session is started, or replaced by the completed drawable otherwise.
        if( hasFocus )
        {
            fuelingImage = (ImageView)findViewById( ViewIds.imageView1 );
            fuelingImage.setBackgroundResource( DrawableIds.fueling_animation );
            fuelingAnimation = (AnimationDrawable)fuelingImage.getBackground();

            if( sessionManager.isStarted() )
            {
                boolean isRunning = fuelingAnimation.isRunning();
                if( !isRunning )
                {
                    fuelingAnimation.start();
                }
            }
            else
            {
                if( fuelingAnimation.isRunning() )
                {
                    fuelingAnimation.stop();
                }
                fuelingImage.setBackgroundResource( DrawableIds.fueling_complete_animation );
            }
        }
    }
}
