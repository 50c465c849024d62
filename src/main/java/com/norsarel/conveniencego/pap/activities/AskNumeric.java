/*
 * Collects a user's numeric answer to a question whose text and limits come from the session's
 * promotions map. onCreate applies the MAX_DIGITS, MIN_DIGITS and MASKED values to the input field
 * and registers a failure receiver and a "Cancel question" receiver. It also attaches a text
 * watcher and focus listener and shows the keyboard after 200 ms. The OK and skip listeners and
 * the back key lead to sendAnswer. sendAnswer builds AnswerNumericParams, hides the keyboard,
 * broadcasts a wait message, and then either broadcasts the request to the demo service in offline
 * mode or runs it through a CommandTask. The lifecycle methods suspend and resume the transaction
 * around pauses and unregister the receivers on destroy.
 */
package com.norsarel.conveniencego.pap.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norsarel.conveniencego.BaseActivity;
import com.norsarel.conveniencego.R;
import com.norsarel.conveniencego.request.RequestBuilder;
import com.norsarel.conveniencego.util.Logger;
import com.norsarel.conveniencego.requests.AnswerNumericCall;
import com.norsarel.conveniencego.requestparams.AnswerNumericParams;
import com.norsarel.conveniencego.demo.MessageType;
import com.norsarel.conveniencego.task.CommandTask;
import com.norsarel.conveniencego.task.QuestionField;
import com.norsarel.conveniencego.session.SessionManager;
import com.norsarel.conveniencego.util2.IdGenerator;
import com.norsarel.conveniencego.analytics.ScreenName;
import com.norsarel.conveniencego.analytics.TimerName;

import java.util.HashMap;

/**
 * This class is the activity that accepts the user's response to a numbers question
 */
public class AskNumeric extends BaseActivity {

    /**
     * Tag passed to Logger for this activity's log lines.
     */
    final String logTag3 = AskNumeric.class.getName();
    /**
     * Registered for "congo failure" in onCreate; together with cancelQuestionReceiver it is
     * unregistered in stopListening through AskNumericReceivers.
     */
    final BroadcastReceiver askNumericFailureReceiver = new AskNumericFailReceiver(this);
    /**
     * Registered for the "Cancel question" action in onCreate.
     */
    final BroadcastReceiver cancelQuestionReceiver = new AskNumericNextPollReceiver(this);

    /**
     * Settings map captured in onCreate; sendAnswer reads the "StoreKey" entry from it.
     */
    private HashMap<String, String> storeData;
    /**
     * Question data from SessionManager promotions, keyed by QuestionField values plus
     * "QuestionID".
     */
    private HashMap<String, String> askNumericMap;
    /**
     * Set on every onPause, including finishing ones, and used by onResume to measure time away.
     */
    private Long pauseTimeMillis;
    EditText answerEditText;

    /**
     * OK is disabled and dimmed to 0.75 alpha while the text is shorter than minLength or empty.
     * With minLength 4, "123" disables it and "1234" enables it. The empty check keeps OK disabled
     * on empty input even when minLength is 0.
     */
    void updateSubmitButton(int minLength) {
        Button okButton = (Button) findViewById(R.id.an_submit);
        Logger.getInstance().info(logTag3, "minLength = " + minLength);

        if (answerEditText.getText().toString().length() < minLength ||
                org.apache.commons.lang3.StringUtils.isEmpty(answerEditText.getText().toString())) {
            okButton.setEnabled(false);
            okButton.setClickable(false);
            okButton.setAlpha(0.75f);
        } else {
            okButton.setEnabled(true);
            okButton.setClickable(true);
            okButton.setAlpha(1);
        }
    }

    /**
     * Sends the user's response
     * If we are in Offline mode, the data goes to the demo polling service
     */
    void sendAnswer(String answerText, boolean answerApproved) {

        // Transaction number and customer id come from the extra settings and the store key from
        // the map captured in onCreate. Each call gets a fresh request id from IdGenerator.
        SessionManager sessionManager = SessionManager.getInstance();
        String transactionNumber = sessionManager.getExtraSettings().get(
                "TransactionNumber");
        String customerId = sessionManager.getExtraSettings().get("CustomerId");
        String questionId = askNumericMap.get("QuestionID");
        String storeKey = storeData.get("StoreKey");

        RequestBuilder commonParameters = new AnswerNumericParams()
                .setApproved(answerApproved)
                .setAnswer(answerText)
                .setQuestionId(questionId)
                .setCustomerId(customerId)
                .setTransactionNumber(transactionNumber)
                .setStoreKey(storeKey)
                .setRequestId(IdGenerator.nextId());

        // The request targets the connection's server URL with the "/api/Mobile/" path.
        AnswerNumericCall commandApi = new AnswerNumericCall(this,
                SessionManager.getInstance().getConnection().getServerUrl(), "/api/Mobile/", commonParameters);

        answerEditText = (EditText) findViewById(R.id.an_edittext);
        // The soft keyboard is hidden before the request goes out, and the app-wide "Please wait
        // message" broadcast follows.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(answerEditText.getWindowToken(), 0);
        getApplication().sendBroadcast(new Intent("Please wait message"));

        // In offline mode no network call is made. The request parameters are copied into the
        // extras of an ANSWER_NUMERIC broadcast sent from the app context.
        if (SessionManager.getInstance().isOffline()) {
            Logger.getInstance().info(logTag3, "Sending data to the demo polling service");
            Intent demoServiceIntent = new Intent(MessageType.ANSWER_NUMERIC.getActionName());
            putExtras(demoServiceIntent, commandApi.getRequestParams());
            SessionManager.getInstance().getAppContext().sendBroadcast(demoServiceIntent);
        } else {
            // Online, the call runs in a CommandTask on its thread pool executor, with no second
            // argument.
            CommandTask commandTask = new CommandTask(this, null);
            commandTask.executeOnExecutor(CommandTask.THREAD_POOL_EXECUTOR, commandApi);
        }
    }

    /**
     * Unregisters the receivers.
     */
    private void stopListening() {
        // Unregisters both receivers that onCreate registered.
        AskNumericReceivers askNumericReceivers = new AskNumericReceivers(this);
        unregisterReceivers(askNumericReceivers);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SessionManager sessionManager = SessionManager.getInstance();

        // Everything below, including the layout, runs only while the session is refreshing.
        if (sessionManager.isRefreshing()) {
            setContentView(R.layout.ask_numeric);

            answerEditText = (EditText) findViewById(R.id.an_edittext);
            answerEditText.setText(null);
            TextView questionTitle = (TextView) findViewById(R.id.an_question);
            Logger.getInstance().verbose(logTag3, "Success getting view elements");

            registerReceiver(askNumericFailureReceiver, new IntentFilter("congo failure"));

            storeData = sessionManager.getSettings();
            Logger.getInstance().verbose(logTag3, "Success getting location data");

            askNumericMap = sessionManager.getPromotions();
            Logger.getInstance().info(logTag3, "askNumericMap = " + askNumericMap.toString());
            questionTitle.setText(askNumericMap.get(QuestionField.QUESTION_TEXT.getValue()));
            // Integer.parseInt throws NumberFormatException if the digit limits are missing or not
            // numeric, which would end onCreate here.
            int maxDigits = Integer.parseInt(askNumericMap.get(QuestionField.MAX_DIGITS.getValue()));
            final int minDigits = Integer.parseInt(askNumericMap.get(QuestionField.MIN_DIGITS.getValue()));

            registerReceiver(cancelQuestionReceiver, new IntentFilter("Cancel question"));

            Button okButton = (Button) findViewById(R.id.an_submit);
            okButton.setOnClickListener(new AskNumericOkListener(this));
            // OK starts disabled, and updateSubmitButton below recomputes its state from the empty
            // field, so it stays disabled.
            okButton.setEnabled(false);
            okButton.setClickable(false);

            Button skipButton = (Button) findViewById(R.id.an_cancel);
            skipButton.setOnClickListener(new AskNumericSkipListener(this));
            skipButton.setEnabled(true);
            skipButton.setClickable(true);
            updateSubmitButton(minDigits);

            InputFilter[] filterArray = new InputFilter[1];
            // Input is capped at maxDigits characters: with 6, a seventh digit is rejected.
            filterArray[0] = new InputFilter.LengthFilter(maxDigits);
            answerEditText.setFilters(filterArray);

            try {
                // The answer is masked only when MASKED parses as true, a case-insensitive "true".
                // API 10 and lower use a password transformation; newer versions use the numeric
                // password input variation.
                if ((askNumericMap.get(QuestionField.MASKED.getValue()) != null && Boolean.parseBoolean(askNumericMap.get(QuestionField.MASKED.getValue())))) {
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {

                        answerEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                        answerEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    } else{
                        answerEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                    }
                } else {
                    answerEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
            } catch (Exception e) {
                // Any exception while reading the masking flag falls back to masked numeric input.
                answerEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            }

            // Listen for the user to input their response and enable/disable the OK button
            answerEditText.addTextChangedListener(new AnswerTextWatcher(this, minDigits));
            answerEditText.setOnFocusChangeListener(new AskNumericFocusListener(this));

            answerEditText.requestFocus();

            // Display the soft keyboard
            answerEditText.postDelayed(new AskNumericShowKeyboardRunnable(this), 200);

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Receivers are unregistered and the views under the root layout are recycled when the
        // activity is destroyed.
        stopListening();
        recycleViews(findViewById(R.id.ask_numeric_relativelayout));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key sends an empty answer marked approved and finishes, then still passes the
        // key to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            sendAnswer("", true);
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.getInstance().enter(logTag3);
        SessionManager sessionManager = SessionManager.getInstance();
        pauseTimeMillis = System.currentTimeMillis();

        // The transaction is suspended only when the pause does not come from finishing.
        if (!isFinishing()) {
            String storeKey = sessionManager.getSettings().get("StoreKey");
            String customerId = sessionManager.getExtraSettings().get("CustomerId");
            super.suspendTransaction(sessionManager.getExtraSettings().get("TransactionNumber"), storeKey, customerId);            
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        SessionManager sessionManager = SessionManager.getInstance();

        if (sessionManager.isRefreshing()) {
            Logger.getInstance().enter(logTag3);

            Logger.getInstance().verbose(logTag3, "onResume() - isStartedPolling = " + sessionManager.isActive());
            Logger.getInstance().verbose(logTag3, "onResume() - isPollingServiceRunning = " + sessionManager.isReady());

            // Restart the polling service if polling was started but the service is not running
            if (sessionManager.isActive() && !sessionManager.isReady()) {
                String storeKey = sessionManager.getSettings().get("StoreKey");
                String customerId = sessionManager.getExtraSettings().get("CustomerId");
                super.resumeTransaction(sessionManager.getExtraSettings().get("TransactionNumber"), storeKey, customerId);
            }

            // Only the begin-purchase-to-receipt background timer is recorded here.
            if (pauseTimeMillis != null) {
                statsTracker.recordDuration(TimerName.BACKGROUND_BEGIN_PURCHASE_RECEIPT_VIEW, System.currentTimeMillis() - pauseTimeMillis);
            }
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        SessionManager sessionManager = SessionManager.getInstance();

        if (sessionManager.isRefreshing()) {
            // The screen view is tracked only while the session is refreshing.
            statsTracker.trackScreen(ScreenName.ASK_NUMERIC_QUESTION);
        }
    }

}
