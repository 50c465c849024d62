/*
 * Simulates a host for a demo transaction: each incoming Message is matched to a MessageType by
 * ordinal and routed to a method that reads the Bundle, updates the SessionManager and
 * ReceiptManager, usually sleeps to mimic latency, and broadcasts the outcome as an Intent, with a
 * "congo failure" intent on most errors. Fueling runs on a separate looper thread:
 * START_FUELING_TIMER starts a FuelingThread whose handler lands in timerHandler, and
 * FuelingRunnable or FuelingStarter are posted to it to create the FuelingTimer kept in session.
 * That thread must be running before authorization completes or a resume is scheduled.
 */
package com.norsarel.conveniencego.demo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.norsarel.conveniencego.request2.ApiOperation;
import com.norsarel.conveniencego.request2.OperationParamsRegistry;
import com.norsarel.conveniencego.request2.RequestParam;
import com.norsarel.conveniencego.session.SessionManager;
import com.norsarel.conveniencego.util.Logger;
import com.norsarel.conveniencego.util2.DecimalRounder;
import com.norsarel.conveniencego.util2.PreferencesStore;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Demo message handler that simulates the host's responses and broadcasts
 * them as intents.
 */
public class TransactionHandler extends Handler {
    private DecimalRounder fuelMath;
    /**
     * Current FuelingTimer; assigned on the timer thread by FuelingRunnable or FuelingStarter,
     * cancelled and cleared by startFueling, finished and cleared on STOP_FUELING.
     */
    FuelingTimer session;
    private ReceiptManager receiptManager;
    /**
     * Saved fueling state from setConfig; when non-null, START_FUELING_TIMER also posts a
     * FuelingStarter that resumes from it.
     */
    FuelingState config;
    private PreferencesStore preferencesStore;
    private DemoService service;
    private SessionManager sessionManager;
    /**
     * Both set by FuelingThread and cleared in its finally block once the looper quits, so a null
     * timerThread means a new timer thread may be started.
     */
    Thread timerThread = null;
    Handler timerHandler = null;
    /**
     * Shared log tag, also used by the helper classes in this package.
     */
    static final String logTag = TransactionHandler.class.getName();
    Context context;
    /**
     * Last ResumeTransactionThread started, kept so a new resume request can interrupt it.
     */
    private Thread resumeThread = null;

    /**
     * Leaves context, receiptManager and every other collaborator null.
     */
    public TransactionHandler() {
        super();
    }

    /**
     * Sets up only broadcasting and receipts; the session and preference fields stay null.
     */
    public TransactionHandler(Context context) {
        this();
        this.context = context;
        this.receiptManager = ReceiptManager.getInstance(context);
    }

    /**
     * sessionManager, preferencesStore and fuelMath are set only by this constructor, and most
     * message handling reads them.
     */
    public TransactionHandler(SessionManager sessionManager, DemoService service,
            Context context) {
        this(context);
        this.service = service;
        this.sessionManager = sessionManager;
        this.preferencesStore = PreferencesStore.getInstance(context);
        this.fuelMath = new DecimalRounder();
    }

    /**
     * Finds a shop item by mobile line number.
     * 
     * @param items shopping cart
     * @param lineNum the mobile line number
     * @return the last item with the specified line number, or null if none
     * @throws FuelingException if the list cannot be read
     */
    private JSONObject findItemByLine(List<JSONObject> items, int lineNum)
            throws FuelingException {
        JSONObject match = null;
        Logger logger = Logger.getInstance();
        logger.info(logTag);
        try {
            // The loop does not stop at a match, and an item whose mobileLineNumber cannot be read
            // is logged and skipped rather than aborting the search.
            for (JSONObject object: items) {
                try {
                    if (object.getInt("mobileLineNumber") == lineNum) {
                        match = object;
                    }
                } catch (JSONException ex) {
                    Logger.getInstance().error(logTag, 
                            "Could not get mobileLineNumber tag from JSON object", ex);
                }
            }
        } catch(IndexOutOfBoundsException ex) {
            throw new FuelingException(this, "Item " + lineNum + " not found", ex);
        } finally {
            logger.verbose(logTag);
        }
        return match;
    }

    /**
     * Broadcasts the given intent.
     *
     * @param intent the intent to broadcast
     */
    void sendIntent(Intent intent) {
        // Also called from ResumeTransactionThread, so broadcasts may come from a thread other
        // than this handler's.
        context.sendBroadcast(intent);        
    }

    private void handleYesNoAnswer(Bundle bundle) {
        Logger.getInstance().info(logTag);
        logTransactionMap(sessionManager.getExtraSettings());
        try {
            // Mimics host latency, blocking this handler's thread for 1.5 s before the answer is
            // recorded.
            Thread.sleep(1500L);
            if (bundle != null) {
                logBundle(bundle);
                // A missing or non-numeric TransactionId throws NumberFormatException, which the
                // catch below turns into a failure broadcast.
                int transactionNumber = 
                        Integer.valueOf(bundle.getString("TransactionId"));
                // Stores the Answer against the transaction number; startFueling later checks
                // isLoyaltyApplied for the current receipt count to choose the larger discount.
                receiptManager.setLoyaltyApplied(transactionNumber, 
                        bundle.getString("Answer"));
                sendIntent(new Intent(
                        MessageType.AUTH_COMPLETE.getActionName()));
            } else {
                Logger.getInstance().debug(logTag, "No bundled data!");
                sendFailure();
            }
        } catch (Exception ex) {
            sendFailure();
            Logger.getInstance().error(logTag, "Error", ex);
        } finally {
            Logger.getInstance().verbose(logTag);
        }
    }

    private void dispatchMessage(MessageType action, Message msg) {
        Logger.getInstance().warn(logTag, "action = " + action.getActionName());
        Bundle bundle = msg.getData();
        switch (action) {
        case RESUME_TRANSACTION:
            resumeTransaction(bundle);
            break;
        case START_FUELING_TIMER:
            // scheduleResume runs right after the thread is started and, when a saved config
            // exists, blocks here until the new thread has created its handler.
            startFuelingTimer();
            scheduleResume();
            break;
        case SHUTDOWN_FUELING_TIMER:
            if (timerHandler != null) {
                Logger.getInstance().diagnostics(logTag, 
                        "Sending shutdown request to the fueling timer framework");
                // Only the message number matters; FuelTimerHandler quits its looper on it, and
                // FuelingThread then clears timerThread and timerHandler so a later
                // START_FUELING_TIMER can start a fresh thread.
                Message message = Message.obtain(null, 
                        MessageType.SHUTDOWN_FUELING_TIMER.ordinal(), 0, 0);
                timerHandler.sendMessage(message);
            } else {
                Logger.getInstance().diagnostics(logTag,
                        "Not shutting down fueling timer framework, " +
                        "as it does not exist");
            }
            break;
        case REMOVE_ITEM:
            removeItem(msg.getData());
            break;
        case STOP_FUELING:
            if (session != null) {
                // Finishes rather than cancels the session, unlike startFueling, then drops it so
                // a repeated request only logs.
                session.finishFueling();
                session = null;
            } else {
                Logger.getInstance().debug(logTag, 
                			"Received " + action.getActionName() + 
                			" with no fueling thread running");
            }
            break;                
        case STOP_SERVICE:
            this.service.stopSelf();
            break;                
        case SELL_ITEM_RESPONSE:
            sellItemResponse(msg.getData());
            break;
        case SELL_ITEM:
            sellItem(msg.getData());
            break;
        case FINALIZE_TRANSACTION:
            finalizeTransaction(msg.getData());
            break;
        case SHOW_RECEIPT:
            showReceipt(msg.getData());
            break;
        case FAILURE:
            sendFailure();
            break;
        case ANSWER_YESNO:
            handleYesNoAnswer(bundle);
            break;
        // Questions are chained: a poll asks the numeric secure-id question, a numeric answer asks
        // the yes/no question, and a yes/no answer completes authorization.
        case ANSWER_NUMERIC:
            askYesNo();
            break;
        case FUELING_COMPLETE:
            handleFuelingComplete(msg.getData());
            break;
        case POLLING:
            askNumeric();
            break;
        case AUTH_COMPLETE:
            authComplete();
            break;
        case START_TRANSACTION:
            startTransaction(msg.getData());
            break;
        // Arrives as the delayed message queued by startTransaction.
        case TRANSACTION_STARTED:
            sendIntent(new Intent("Transaction has started"));
            break;
        default:
            break;
        }        
    }

    private void logTransactionMap(Map<String, String> transactionMap) {
        Logger.getInstance().info(logTag);
        // Null maps are logged rather than iterated.
        if (transactionMap != null) {
            for (String key: transactionMap.keySet()) {
                Logger.getInstance().diagnostics(logTag, 
                        "map[" + key + "] = " + transactionMap.get(key));
            }
        } else {
            Logger.getInstance().debug(logTag, "Transaction map is null!");
        }
        Logger.getInstance().verbose(logTag);
    }

    private void finalizeTransaction(Bundle bundle) {
        Logger.getInstance().info(logTag);
        // TransactionId must be a numeric string; otherwise Integer.valueOf throws and, with no
        // catch here, the exception leaves the handler.
        int orderNumber = Integer.valueOf(bundle.getString("TransactionId"));
        logTransactionMap(sessionManager.getExtraSettings());
        logBundle(bundle);
        receiptManager.completeSale(orderNumber);
        
        // The finalized order number becomes the stored current transaction.
        PreferencesStore.getInstance(context)
                .saveCurrentTransaction(orderNumber);

        // The id string is forwarded under TransactionNumber, the key showReceipt reads.
        Intent intent = new Intent(MessageType.SHOW_RECEIPT.getActionName());
        intent.putExtra("TransactionNumber", bundle.getString("TransactionId"));
        sendIntent(intent);        
        Logger.getInstance().verbose(logTag);
    }

    private void startFuelingTimer() {
        // Only one timer thread is created; repeated requests are ignored until the old thread's
        // looper quits and it clears timerThread.
        if(timerThread == null) {
            Logger.getInstance().diagnostics(logTag, 
                    "Creating fueling time framework");
            // start() returns before the thread has prepared its looper, so timerHandler is still
            // null here.
            timerThread = new FuelingThread(this, new ThreadGroup(
                    "FuelingThreadGroup"), "FuelingThread");
            timerThread.start();
        } else {
            Logger.getInstance().diagnostics(logTag, 
                    "Request to start the fueling timer framework " +
                    "ignored, already running");
        }
    }

    private void handleFuelingComplete(Bundle bundle) {
        Logger.getInstance().info(logTag);
        logBundle(bundle);
        logTransactionMap(sessionManager.getExtraSettings());
        try {
            // Copies the four fuel results into a map with AutoFinalizeTimeout forced to "0" and
            // makes it the session headers, which showReceipt reads for TotalFuelInCents.
            FuelingCompleteParams params = new FuelingCompleteParams(this, bundle);
            sessionManager.setHeaders(params);
            sessionManager.setEnded(true);
            Logger.getInstance().info(logTag, 
                    "From doFuelingComplete() sending fueling complete");
            sendIntent(new Intent("fueling complete"));
        } finally {
            Logger.getInstance().verbose(logTag);
        }        
    }

    private void askYesNo() {
        Logger.getInstance().info(logTag);
        logTransactionMap(sessionManager.getExtraSettings());
        try {
            // Waits 1.5 s, then stores the reward yes/no question as the session's order details
            // before announcing it.
            Thread.sleep(1500L);
            sessionManager.setOrderDetails(new YesNoQuestion(this));
            sendIntent(new Intent("asked YesNo"));
        } catch (InterruptedException ex) {
            sendFailure();
            Logger.getInstance().error(logTag, "Error", ex);
        } finally {
            Logger.getInstance().verbose(logTag);
        }
    }

    private void removeItem(Bundle bundle) {
        Logger.getInstance().info(logTag);
        logBundle(bundle);
        try {
            Thread.sleep(1000L);
            // Both keys default to null so a missing one fails the check below; that case is only
            // logged and sends neither a response nor a failure.
            String transactionId = bundle.getString("TransactionId", null);
            String mobileLineNumber = bundle.getString("MobileLineNumber", null);
            if(mobileLineNumber != null && transactionId != null) {
                // Non-numeric values throw NumberFormatException here, which the outer catch turns
                // into a failure broadcast.
                receiptManager.removeItemByLine(
                        Integer.valueOf(transactionId).intValue(),
                        Integer.valueOf(mobileLineNumber).intValue());
                Intent intent = new Intent("Remove Item response");
                intent.putExtra("success", true);
                intent.putExtra("mobileLineNumber", Integer.valueOf(mobileLineNumber).intValue());
                sendIntent(intent);
            } else {
                Logger.getInstance().debug(logTag,
                        "Error finding transactionId and " +
                        "mobileLineNumber from bundle data");
            }
        } catch (Exception ex) {
            sendFailure();
            Logger.getInstance().error(logTag, "Error", ex);
        } finally {
            Logger.getInstance().verbose(logTag);
        }
    }

    private void authComplete() {
        Logger.getInstance().info(logTag);
        logTransactionMap(sessionManager.getExtraSettings());
        try {
            Thread.sleep(1500l);
            // Simulated authorization limits added to the session's extra settings.
            HashMap<String, String> extraSettings = new HashMap<String, String>();
            extraSettings.put("TotalAuthLimit", "100");
            extraSettings.put("MerchAuthLimit", "15");
            extraSettings.put("MerchRestrictions", "0");
            extraSettings.put("MaxTaxReserve", "0.105");
            sessionManager.addExtraSettings(extraSettings);
            sessionManager.setStarted(true);
            sendIntent(new Intent("Auth complete"));
            // startFueling posts to timerHandler, so START_FUELING_TIMER must already have created
            // the timer thread's handler.
            startFueling();
        } catch (InterruptedException ex) {
            sendFailure();
            Logger.getInstance().error(logTag, "Error", ex);
        } finally {
            Logger.getInstance().verbose(logTag);
        }
    }

    synchronized private void resumeTransaction(Bundle bundle) {
        Logger.getInstance().info(logTag);
        try {
            // Each request replaces the previous resume thread: interrupting it stops its pending
            // second broadcast, then a new thread starts, so only the latest request reports
            // completion.
            if (resumeThread != null) {
                resumeThread.interrupt();
                resumeThread = null;
            }
            resumeThread = new ResumeTransactionThread(this);
            resumeThread.start();
        } catch (Exception ex) {
            sendFailure();
            Logger.getInstance().error(logTag, "Error", ex);
        } finally {
            Logger.getInstance().verbose(logTag);
        }
    }

    private void sendFailure() {
        Logger.getInstance().info(logTag);
        // Every failure, whatever its cause, is reported with the same action and a type extra of
        // "poll timeout".
        Intent intent = new Intent("congo failure");
        intent.putExtra("type", "poll timeout");
        sendIntent(intent);
        Logger.getInstance().verbose(logTag);
    }

    private void sellItemResponse(Bundle bundle) {
        Logger.getInstance().info(logTag);
        try {
            Intent intent = new Intent("Sell Item response");
            // Relays the caller's fields unchanged; serialNumber is added only when present, as
            // for car-wash items in sellItem.
            intent.putExtra("success", bundle.getBoolean("success"));
            intent.putExtra("mobileLineNumber", bundle.getInt("mobileLineNumber"));
            if (bundle.getString("serialNumber") != null)
                intent.putExtra("serialNumber", bundle.getString("serialNumber"));
            sendIntent(intent);
        } catch(Exception ex) {
            sendFailure();
            Logger.getInstance().error(logTag, "Error", ex);
        } finally {
            Logger.getInstance().verbose(logTag);
        }
    }

    private void askNumeric() {
        Logger.getInstance().info(logTag);
        logTransactionMap(sessionManager.getExtraSettings());
        try {
            // Waits 2 s, then stores the masked one-to-eight digit secure-id question as the
            // session's promotions.
            Thread.sleep(2000L);
            sessionManager.setPromotions(new SecureIdQuestion(this));
            sendIntent(new Intent("asked numeric"));
        } catch(InterruptedException ex) {
            sendFailure();
            Logger.getInstance().error(logTag, "Error", ex);
        } finally {
            Logger.getInstance().verbose(logTag);
        }
    }

    private void sellItem(Bundle bundle) {
        Logger.getInstance().info(logTag);
        logTransactionMap(sessionManager.getExtraSettings());
        try {
            Thread.sleep(1000L);
            logBundle(bundle);
            // Line items come from the session, while the line number and transaction id come from
            // the bundle via TransactionData.
            List<JSONObject> items = sessionManager.getLineItems();
            TransactionData data = new TransactionData(this, bundle);
            try {
                Intent intent = new Intent(
                        MessageType.SELL_ITEM_RESPONSE.getActionName());
                JSONObject jsonObject;
                int lineNum = Integer
                        .valueOf(data.getMobileLineNumber()).intValue();
                // When no item has the line number this is null, and the getBoolean call below
                // throws NullPointerException, which the outer catch turns into a failure
                // broadcast.
                jsonObject = findItemByLine(items, lineNum);
                int transactionNumber = Integer
                        .valueOf(data.getTransactionId());
                // Car-wash items get a new serial number from the receipt manager, stored both on
                // the item before it is added and on the response intent.
                if(jsonObject.getBoolean("sellCarWash")) {
                    String serialNumber = receiptManager.nextTransactionId();
                    jsonObject.put("serialNumber", serialNumber);
                    intent.putExtra("serialNumber", serialNumber);
                }
                Logger.getInstance().info(logTag, "Adding to transaction "
                        + transactionNumber + " item " + jsonObject.getString("name")
                        + " in line " + data.getMobileLineNumber());
                receiptManager.addItem(transactionNumber, jsonObject);
                intent.putExtra("success", true);
                intent.putExtra("mobileLineNumber", lineNum);
                // A second 1 s delay, so a sale takes about 2 s from message to response.
                Thread.sleep(1000L);
                context.sendBroadcast(intent);
            } catch(FuelingException ex) {
                Logger.getInstance().error(logTag, 
                        "Item not found in the sold item list", ex);
                sendFailure();
            }
        } catch(Exception ex) {
            sendFailure();
            Logger.getInstance().error(logTag, "Error", ex);
        } finally {
            Logger.getInstance().verbose(logTag);
        }
    }

    private void scheduleResume() {
        // Without a saved config nothing is resumed and the method returns at once.
        if (config != null) {
            try {
                // timerHandler is assigned on the new thread after Looper.prepare, so this polls
                // once a second, blocking this handler's thread until it appears.
                while(timerHandler == null) {
                    Logger.getInstance().diagnostics(logTag, "Waiting for fuel handler");
                    Thread.sleep(1000L);
                }
            } catch (InterruptedException ex) {
                Logger.getInstance().notice(logTag, "Thread interrupted", ex);
            }
            // FuelingStarter runs on the timer thread and builds the resumed session from config.
            FuelingStarter runnable = new FuelingStarter(this);
            timerHandler.post(runnable);
        }
    }

    private void showReceipt(Bundle bundle) {
        Logger.getInstance().info(logTag);
        logTransactionMap(sessionManager.getExtraSettings());
        try {
            Thread.sleep(1000L);
            // Reads the TransactionNumber key that finalizeTransaction puts in its intent.
            int orderNumber = Integer.valueOf(bundle.getString("TransactionNumber"));
            sessionManager.setLastOrderId(receiptManager.buildReceipt(orderNumber));
            // Requires headers from handleFuelingComplete; a missing or non-integer
            // TotalFuelInCents makes Integer.valueOf throw NumberFormatException, which this catch
            // does not handle.
            String totalFuelInCents = sessionManager.getHeaders().get("TotalFuelInCents");
            // The delimiter is the fuel cents plus getLineTotal() as a string, so 2500 and 350
            // give "2850".
            sessionManager.setDelimiter(String.valueOf(Integer
                    .valueOf(totalFuelInCents).intValue() + sessionManager.getLineTotal()));
            sendIntent(new Intent("show receipt"));
        } catch(InterruptedException ex) {
            sendFailure();
            Logger.getInstance().error(logTag, "Error", ex);
        } finally {
            Logger.getInstance().verbose(logTag);
        }
    }

    synchronized private void startFueling() {
        Logger.getInstance().diagnostics(logTag, "Starting the fueling");
        // Any previous session is cancelled and dropped before the new one is posted.
        if(session != null) {
            session.cancelFueling();
            session = null;
        }
        RequestBuilder settings = preferencesStore.loadSettings();
        // The discount is 0.4 when loyalty was applied for the receipt number set by
        // startTransaction, else 0.1; with a rounded getProductName value of 3.459 the price
        // becomes 3.059 or 3.359.
        double loyaltyDiscount = receiptManager.isLoyaltyApplied(
                receiptManager.getReceiptCount()) ? 0.4D : 0.1D;
        double actualDiscountedPrice = fuelMath.roundToPlaces(
                settings.getProductName(), 3) - loyaltyDiscount;
        double allowedAmount;
        long maxTime;
        // getSavings holds the preset amount from startTransaction. A positive preset below
        // the rounded getProductCode becomes the volume, and the time is scaled by its ratio. For example,
        // savings 20 against a rounded getProductCode of 50.00 gives a ratio of 0.4, and with
        // getPumpNumber 300 maxTime is 120.
        if(receiptManager.getSavings() > 0.0D) {
            if(receiptManager.getSavings() < fuelMath.roundToPlaces(settings.getProductCode(), 2)) {
                double ratioToFullAmount = receiptManager.getSavings() 
                        / fuelMath.roundToPlaces(settings.getProductCode(), 2);
                allowedAmount = receiptManager.getSavings();
                maxTime = (long) (ratioToFullAmount * settings.getPumpNumber());
            } else {
                // A preset at or above the full amount is capped to it and gets the full
                // getPumpNumber time.
                allowedAmount = fuelMath.roundToPlaces(settings.getProductCode(), 2);
                maxTime = settings.getPumpNumber();
            }
        } else {
            // A zero or negative preset uses the full rounded amount and the full time.
            allowedAmount = fuelMath.roundToPlaces(settings.getProductCode(), 2);
            maxTime = settings.getPumpNumber();
        }
        // The amount cap fills FuelingRunnable's price argument and the discounted price its
        // volume argument, and both are handed to FuelingTimer in that order.
        FuelingRunnable runnable = new FuelingRunnable(
                this, maxTime, allowedAmount, actualDiscountedPrice);
        // Posted to the timer thread, so timerHandler must be non-null.
        timerHandler.post(runnable);
    }

    private void startTransaction(Bundle bundle) {
        Logger.getInstance().info(logTag);
        logTransactionMap(sessionManager.getExtraSettings());
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            // A fresh receipt number identifies the transaction; it is stored in the session's
            // extra settings along with the device id.
            int transactionNumber = receiptManager.nextReceiptNumber();
            params.put("TransactionNumber", String.valueOf(transactionNumber));
            params.put("CustomerId", receiptManager.getDeviceId());
            sessionManager.setExtraSettings(params);
            // The bundle key comes from OperationParamsRegistry. A missing value throws, and nothing
            // is caught here.
            double presetAmount = 
                    Double.valueOf(bundle.getString(getParameterName(
                            ApiOperation.START_TRANSACTION, 
                            RequestParam.PARAM_PRESET_AMOUNT)));
            // Savings holds the preset for startFueling, and the receipt count holds the
            // transaction number it uses for the loyalty lookup.
            receiptManager.setSavings(presetAmount);
            receiptManager.setReceiptCount(transactionNumber);
            // The reply follows 2.5 s later as a delayed message rather than after a sleep: this
            // handler runs on the main thread, where the wait screen still has to open and register.
            sendEmptyMessageDelayed(MessageType.TRANSACTION_STARTED.ordinal(), 2500L);
        } finally {
            Logger.getInstance().verbose(logTag);
        }
    }

    private void logBundle(Bundle bundle) {
        Logger.getInstance().info(logTag);
        if (bundle != null) {
            // Every value is read with getString, so non-string values log as null.
            for(String key: bundle.keySet()) {
                Logger.getInstance().diagnostics(logTag, "bundle[" + key + "] = "
                        + bundle.getString(key));
            }
        } else {
            Logger.getInstance().debug(logTag, "Bundle data is null!");
        }
        Logger.getInstance().verbose(logTag);
    }

    /**
     * Gets the timer configuration 
     * 
     * @return the timer configuration or null, if no fueling session exists
     */
    public FuelingState getTimerConfig() {
        return session != null ? session.getState() : null;
    }

    /**
     * Gets the parameter name mapped to an operation's request parameter
     * 
     * @param apiOperation the operation requested
     * @param requestParam the request parameter
     * @return the mapped parameter name
     */
    public String getParameterName(ApiOperation apiOperation, 
            RequestParam requestParam) {
        return OperationParamsRegistry.getParameterName(apiOperation, requestParam);
    }

    /**
     * Sets the timer configuration
     * 
     * @param config the timer configuration
     */
    public void setConfig(FuelingState config) {
        // Must be set before START_FUELING_TIMER for scheduleResume to post a FuelingStarter,
        // which reads it on the timer thread.
        this.config = config;
    }

    /**
     * The message handler.
     * 
     * @param msg the message
     */
    @Override
    public void handleMessage(Message msg) {
        boolean handled = false;
        // All values are scanned with no early exit; ordinals are unique, so at most one action
        // matches, and an unmatched number falls through to Handler's default.
        for (MessageType action: MessageType.values()) {
            if (msg.what == action.ordinal()) {
                dispatchMessage(action, msg);
                handled = true;
            }
        }
        if (!handled) {
            super.handleMessage(msg);
        }
    }
}
