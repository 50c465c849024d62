package com.norsarel.conveniencego;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.norsarel.conveniencego.requestparams.TransactionParams;
import com.norsarel.conveniencego.requests.ResumeSuspendHandler;
import com.norsarel.conveniencego.request.BaseRequest;
import com.norsarel.conveniencego.request.RequestBuilder;
import com.norsarel.conveniencego.util.CallerTracer;
import com.norsarel.conveniencego.util.Logger;
import com.norsarel.conveniencego.util.ReceiverUnregistrar;
import com.norsarel.conveniencego.request2.ApiOperation;
import com.norsarel.conveniencego.demo.DemoService;
import com.norsarel.conveniencego.pap.activities.ReceiptView;
import com.norsarel.conveniencego.pap.activities.RollbackDiscountActivity;
import com.norsarel.conveniencego.session.SessionManager;
import com.norsarel.conveniencego.task.CommandTask;
import com.norsarel.conveniencego.util2.AppUiHelper;
import com.norsarel.conveniencego.util2.DiagnosticsLogger;
import com.norsarel.conveniencego.util2.IdGenerator;
import com.norsarel.conveniencego.util2.MemoryMonitor;
import com.norsarel.conveniencego.analytics.AnalyticsTracker;

import java.util.Map;

/**
 * Base for SDK screens: heap logging, session-dependent setup, and transaction suspend and resume
 * helpers.
 */
@SuppressWarnings("deprecation")
public class BaseActivity extends FragmentActivity {

    /**
     * API version, used to pick how backgrounds are released
     */
    private static final int sdkVersion = Build.VERSION.SDK_INT;
    /**
     * Set only in onCreate while the session is refreshing; otherwise it stays null.
     */
    public AnalyticsTracker statsTracker;
    private DiagnosticsLogger heapLogger;
    CallerTracer transactionTimer;
    public final String logTag = BaseActivity.class.getName();

    /**
     * Build a heap memory usage log prefix
     *
     * @param methodName lifecycle method name
     * @return String log prefix
     */
    private String buildLogPrefix(String methodName) {
        // Uses the runtime subclass name, e.g. subclass PapView with "onCreate():" gives "####
        // PapView.onCreate(): Heap utilization statistics [MB] #### ---> ".
        return "#### " + getClass().getSimpleName() + "." + methodName + " Heap utilization " +
                "statistics [MB] #### ---> ";
    }

    /**
     * Depending on the Android SDK version, we have to use different methods to release
     * the background drawable objects
     *
     * @param view
     */
    private void releaseBackground(View view) {
        // The caller must ensure the background is non-null. Below API 16 the drawable is removed
        // from the view; from 16 on it stays set and only its callback is cleared.
        if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN)
            view.setBackgroundDrawable(null);
        else
            view.getBackground().setCallback(null);
    }

    public void setupSession() {
        SessionManager sessionManager = SessionManager.getInstance();
        // Backgrounds and the header come from the session, so nothing is applied until
        // registration has set refreshing.
        if (sessionManager.isRefreshing()) {
            sessionManager.setupBackgroundImages();
            AppUiHelper.applyBackground(this);
            AppUiHelper.applyHeaderImage(this);
        }
    }

    /**
     * let's check the shopping basket and go to the rollback if necessary or finish() the session
     * and proceed to the receipt screen
     */
    public void openNextScreen(Activity activity) {
        SessionManager sessionManager = SessionManager.getInstance();
        // A null cart counts as nothing to roll back. The rollback path leaves the session open;
        // only the receipt path closes it.
        if (sessionManager.getCart() != null && sessionManager.getCart().hasDiscountsToRollback()) {
            startActivity(new Intent(activity, RollbackDiscountActivity.class));
            // Both branches finish this activity, not the activity passed in.
            finish();
        } else {
            sessionManager.setSessionOpen(false);
            startActivity(new Intent(activity, ReceiptView.class));
            finish();
        }
    }

    /**
     * @param context
     */
    public void restartDemoService(Context context) {
        // Stop before start, so the demo service always runs from a fresh start.
        stopService(new Intent(context, DemoService.class));
        startService(new Intent(context, DemoService.class));
    }

    /**
     * Puts into an intent object data from the map passed as a parameter
     *
     * @param intent intent object we want to put the data
     * @param data   map of data we want to put to the intent object
     */
    protected void putExtras(Intent intent, Map<String, String> data) {
        // Every value goes in as a String extra; a null map throws.
        for (String key : data.keySet()) {
            intent.putExtra(key, data.get(key));
        }
    }

    /**
     * Recycles Android views to free the memory
     *
     * @param view view we want to recycle
     */
    @SuppressWarnings("deprecation")
    protected void recycleViews(View view) {
        if (view != null) {
            // Backgrounds are released before the children are detached.
            if (view.getBackground() != null)
                releaseBackground(view);
            // AdapterView is skipped because its removeAllViews throws
            // UnsupportedOperationException. Recursion depth equals the depth of the view tree.
            if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                    recycleViews(((ViewGroup) view).getChildAt(i));
                ((ViewGroup) view).removeAllViews();
            }
        }
    }

    /**
     * passes a broadcast receiver for the given action to a ReceiverUnregistrar
     *
     * @param actionType  broadcast action type
     * @param mesReceiver instance of the broadcast receiver
     */
    public void stopListeningFor(String actionType, BroadcastReceiver mesReceiver) {
        // Passes the action and receiver to ReceiverUnregistrar.unregister; nothing is registered
        // here.
        ReceiverUnregistrar receiverUnregistrar = new ReceiverUnregistrar(this);
        receiverUnregistrar.unregister(actionType, mesReceiver);
    }

    /**
     * Resume a suspended transaction
     *
     */
    protected void resumeTransaction(final String requestId, final String terminalId,
                                     final String contextId) {

        SessionManager sessionManager = SessionManager.getInstance();
        // The request is built in both modes but executed only when online.
        RequestBuilder requestBuilder = new TransactionParams().setTerminalId(terminalId)
                    .setMessageId(IdGenerator.nextId()).setRequestId(requestId).setContextId(contextId);
        BaseRequest<TransactionParams> task = new ResumeSuspendHandler(this, sessionManager.getConnection()
                                                                                      .getBaseUrl(),
                "/api/Mobile/", requestBuilder);
        task.setRequestType(ApiOperation.RESUME_TRANSACTION);
        // In offline (demo) mode, DemoService replays the resume on a background thread instead of
        // calling the API.
        if (sessionManager.isOffline()) {
            Logger.getInstance().info(logTag, "Demo mode resuming of transaction");
            new ResumeTransactionThread(this, this).start();
        } else {
            new CommandTask(this, null).executeOnExecutor(CommandTask.THREAD_POOL_EXECUTOR, task);
        }
    }

    /**
     * Unregisters receivers from specified Map
     *
     * @param receiverMap Map of receivers to unregister
     */
    public void unregisterReceivers(Map<String, BroadcastReceiver> receiverMap) {
        // unregister broadcast receivers
        if (receiverMap != null) {
            ReceiverUnregistrar receiverUnregistrar = new ReceiverUnregistrar(this);
            receiverUnregistrar.unregisterAll(receiverMap);
        } else {
            Logger.getInstance().notice(logTag, "Map of receivers to unregister is null");
        }
    }

    /**
     * Suspend the transaction
     *
     * @return boolean true - success, false - failure (activity in the process of finishing,
     * or missing transaction and context identifiers)
     */
    protected boolean suspendTransaction(final String requestId, final String terminalId,
                                         final String contextId) {
        boolean result = true;

        SessionManager sessionManager = SessionManager.getInstance();
        // Fails when the activity is finishing or when requestId or contextId is empty;
        // terminalId is not checked.
        if (!isFinishing() && org.apache.commons.lang3.StringUtils.isNotEmpty(requestId) && org.apache.commons.lang3.StringUtils.isNotEmpty(contextId)) {
            RequestBuilder requestBuilder = new TransactionParams().setTerminalId(terminalId)
                        .setMessageId(IdGenerator.nextId()).setRequestId(requestId).setContextId(contextId);
            BaseRequest<TransactionParams> task = new ResumeSuspendHandler(this, sessionManager.getConnection()
                                      .getBaseUrl(), "/api/Mobile/", requestBuilder);
            task.setRequestType(ApiOperation.SUSPEND_TRANSACTION);
            // Offline, no request is sent: the demo service is stopped and the method still
            // returns true.
            if (sessionManager.isOffline()) {
                stopService(new Intent(this, DemoService.class));
                Logger.getInstance().info(logTag, "Demo mode suspending of transaction");
            } else {
                new CommandTask(this, null).executeOnExecutor(
                        CommandTask.THREAD_POOL_EXECUTOR, task);
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Base activity content instantiation
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SessionManager sessionManager = SessionManager.getInstance();
        // Created before the refreshing check because onDestroy uses heapLogger unconditionally.
        heapLogger = new DiagnosticsLogger(sessionManager);
        transactionTimer = new CallerTracer();
        if (sessionManager.isRefreshing()) {
            heapLogger.debug(logTag, buildLogPrefix("onCreate():") + new MemoryMonitor
                    (getApplicationContext()).getFullReport());
            statsTracker = AnalyticsTracker.getInstance(this);
            /*
              * restore the profile from the intent extras
              */
            AppUiHelper.restoreCongoProfile(getIntent().getExtras());
        }
    }

    @Override
    protected void onDestroy() {
        heapLogger.debug(logTag, buildLogPrefix("onDestroy():") + new MemoryMonitor
                (getApplicationContext()).getFullReport());
        super.onDestroy();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A restored activity whose session is not refreshing closes itself instead of running
        // without configuration.
        if (!SessionManager.getInstance().isRefreshing()) {
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (SessionManager.getInstance().isRefreshing()) {
            setupSession();
        }
    }

}
