/*
 * Shows a yes/no question from the session's order details and sends the user's answer back.
 * onCreate reads the question type and text from SessionManager, picks the debit or loyalty image
 * and the button labels, registers the failure and cancel receivers and attaches the yes and no
 * listeners. Those listeners and the back key end in sendAnswer. sendAnswer always broadcasts a
 * wait message, then either hands the request headers to the demo polling service when offline or
 * runs the call on a CommandTask. onPause and onResume suspend and resume the session transaction
 * and time how long the screen stayed in the background.
 */
package com.norsarel.conveniencego.pap.activities;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsarel.conveniencego.BaseActivity;
import com.norsarel.conveniencego.LayoutIds;
import com.norsarel.conveniencego.ResourceStrings;
import com.norsarel.conveniencego.ViewIds;
import com.norsarel.conveniencego.requests.AnswerYesNoCall;
import com.norsarel.conveniencego.requestparams.AnswerYesNoParams;
import com.norsarel.conveniencego.util.Logger;
import com.norsarel.conveniencego.request.BaseRequest;
import com.norsarel.conveniencego.request.RequestBuilder;
import com.norsarel.conveniencego.demo.MessageType;
import com.norsarel.conveniencego.session.SessionManager;
import com.norsarel.conveniencego.task.ActionName;
import com.norsarel.conveniencego.task.CommandTask;
import com.norsarel.conveniencego.task.QuestionKey;
import com.norsarel.conveniencego.util2.IdGenerator;
import com.norsarel.conveniencego.analytics.ScreenName;
import com.norsarel.conveniencego.analytics.TimerName;

import java.util.HashMap;

public class AskYesNo extends BaseActivity{
	final String TAG = com.norsarel.conveniencego.pap.activities.AskYesNo.class.getName();
	/**
	 * 0 when the order details carry no question type; 1 shows the debit image, 2 the loyalty
	 * image, anything else neither, and onStart picks the tracked screen name from the same value.
	 */
	private int questionType;
	private HashMap<String, String> questionParams;
	private HashMap<String, String> storeParams;
	final BroadcastReceiver failureReceiver = new AskYesNoFailureReceiver(this);
	final BroadcastReceiver cancelReceiver = new AskYesNoCancelReceiver(this);
	/**
	 * Null until the first onPause that is not part of finishing; it is never cleared, so each
	 * later onResume measures from the most recent such pause.
	 */
	private Long pausedAtMillis;

	/**
	 * Sends the answer from the session's TransactionNumber and CustomerId, the question's
	 * QuestionID and the StoreKey setting. The answer flag travels as the string "true" or
	 * "false", and every call gets a new id from IdGenerator.
	 */
	void sendAnswer(boolean answer, boolean approved) {
		SessionManager session = SessionManager.getInstance();
		String transactionNumber = session.getExtraSettings().get(
				"TransactionNumber");
		String customerId = session.getExtraSettings().get("CustomerId");
		String questionId = questionParams.get("QuestionID");
		String storeKey = storeParams.get("StoreKey");
		String requestId = IdGenerator.nextId();

		// Each session or question value goes into the setter named beside it: store key to
		// terminal id, customer id to session id, transaction number to station, question id to
		// fuel grade, the answer text to amount and the fresh id to device id.
		RequestBuilder params = new AnswerYesNoParams(
			).setTerminalId(storeKey
			).setSessionId(customerId
			).setStation(transactionNumber
			).setFuelGrade(questionId
			).setAmount(String.valueOf(answer)
			).setApproved(approved
			).setDeviceId(requestId);

		BaseRequest<AnswerYesNoParams> req = new AnswerYesNoCall(
				this,
				SessionManager.getInstance().getConnection().getHost(),
				"/api/Mobile/",
				params);
		
		// Goes out through both the activity and the application context. The AnswerDebit extra
		// carries the same flag as answer.
		Intent i = new Intent("Please wait message");
		i.putExtra("AnswerDebit", answer);
		sendBroadcast(i);
		getApplication().sendBroadcast(new Intent(i));
		// Offline sessions never reach the network; the demo service gets the same request headers
		// as intent extras, so a demo run sees the payload a live call would send.
		if (SessionManager.getInstance().isOffline()) {
			Logger.getInstance().info(TAG, "Sending data to the demo polling service");

			Intent intent = new Intent(MessageType.ANSWER_YESNO.getActionName());
			putExtras(intent, req.getHeaders());
			sendBroadcast(intent);
		} else {
			new CommandTask(this, null
					).executeOnExecutor(CommandTask.THREAD_POOL_EXECUTOR, req);
		}

	}

	private void stopListening() {
		unregisterReceivers(new AskYesNoReceivers(this));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SessionManager session = SessionManager.getInstance();
		// Without a refreshing session the screen stays empty: no layout, receivers or question
		// fields are set up. onStart and onResume make the same check and skip their work.
		if (!session.isRefreshing()) {
			return;
		}
		setContentView(LayoutIds.ask_yes_no);
		Logger.getInstance().info(TAG);
		ImageView debit = (ImageView) findViewById(ViewIds.ayn_debit);
		ImageView loyalty = (ImageView) findViewById(ViewIds.ayn_loyalty);
		// Both receivers stay registered until onDestroy unregisters them through stopListening.
		TextView question = (TextView) findViewById(ViewIds.ayn_question);
		// Set up failure receiver
		registerReceiver(failureReceiver, new IntentFilter("congo failure"));
		// Set up abort question receiver
		registerReceiver(cancelReceiver, new IntentFilter("Cancel question"));

		questionParams = session.getOrderDetails();
		storeParams = session.getSettings();
		if (questionParams.containsKey(QuestionKey.QUESTION_TYPE.getValue())) {
			// parseInt throws on a question type that is not a plain integer, so a value such as
			// "1" works but "debit" does not.
			questionType = Integer.parseInt(questionParams.get(QuestionKey.QUESTION_TYPE.getValue()));
		} else
			questionType = 0;
		Button yes = (Button) findViewById(ViewIds.yesButton);

		// if it is debit/credit question, we choose the debit/credit icon
		if (1 == questionType) {
			loyalty.setVisibility(View.GONE);
			debit.setVisibility(View.VISIBLE);
			yes.setText(getString(ResourceStrings.congo_askyesno_yes));

			String questionText = normalizeWhitespace(questionParams.get(QuestionKey.QUESTION_TEXT.getValue()));
			// The question text is whitespace-normalized before the comparison, so "Use  debit?"
			// with a double space still matches the ASKDEBIT text "Use debit?" and is replaced by
			// the localized debit question.
			if (questionText.equals(ActionName.ASKDEBIT.getValue())) {
				question.setText(ResourceStrings.congo_Askyesno_debit_question);
			} else {
				question.setText(questionText);
			}

			// if it is loyalty question, we choose the loyalty icon
		} else if (2 == questionType) {
			loyalty.setVisibility(View.VISIBLE);
			debit.setVisibility(View.GONE);
			yes.setText(getString(ResourceStrings.congo_askyesno_apply_reward));

			// otherwise we dismiss both icons
		} else {
			loyalty.setVisibility(View.GONE);
			debit.setVisibility(View.GONE);
		}

		Logger.getInstance().verbose(TAG, "Question text: " + questionParams.get(QuestionKey.QUESTION_TEXT.getValue()));
		// Type 1 already set its text above, with the possible localized substitution; every other
		// type shows the normalized raw text.
		if (1 != questionType) {
			question.setText(normalizeWhitespace(questionParams.get(QuestionKey.QUESTION_TEXT.getValue())));
		}

		yes.setOnClickListener(new AskYesNoYesListener(this));
		Button no = (Button) findViewById(ViewIds.noButton);
		no.setOnClickListener(new AskYesNoNoListener(this));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopListening();
		recycleViews(findViewById(ViewIds.askyesno_relativelayout));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back counts as a "no" with approved true. The activity finishes before the event is
		// passed on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			sendAnswer(false, true);
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Logger.getInstance().info(TAG);
		SessionManager session = SessionManager.getInstance();
		// A pause caused by finishing does not suspend the transaction, because the answer has
		// already ended this screen.
		if (!isFinishing()) {
			String storeKey = session.getSettings().get("StoreKey");
			String customerId = session.getExtraSettings().get("CustomerId");
			super.suspendTransaction(session.getExtraSettings().get("TransactionNumber"), storeKey,
					customerId);
			pausedAtMillis = System.currentTimeMillis();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		SessionManager session = SessionManager.getInstance();
		if (!session.isRefreshing()) {
			return;
		}
		Logger.getInstance().info(TAG);
		Logger.getInstance().verbose(
			TAG,
			"onResume() - isStartedPolling = " + session.isActive());
		Logger.getInstance().verbose(
			TAG,
			"onResume() - isPollingServiceRunning = " + session.isReady());
		// The transaction is resumed only when the session is active but not ready, which is the
		// state a suspending onPause can leave behind.
		if (session.isActive() && !session.isReady()) {
			String storeKey = session.getSettings().get("StoreKey");
			String customerId = session.getExtraSettings().get("CustomerId");
			super.resumeTransaction(session.getExtraSettings().get("TransactionNumber"), storeKey,
					customerId);
		}

		if (pausedAtMillis != null) {
			statsTracker.trackTimer(TimerName.BACKGROUND_BEGIN_PURCHASE_RECEIPT_VIEW, System.currentTimeMillis() - pausedAtMillis);
		}
	}


	/**
	 * Collapses every run of whitespace to one space, so "Pay\twith   debit " becomes "Pay with
	 * debit". Null or empty input gives an empty string. Leading whitespace yields an empty first
	 * token, so the result keeps one leading space.
	 */
	private String normalizeWhitespace(String whiteSpaceString) {
		StringBuilder normalizedString = new StringBuilder();
		if (whiteSpaceString != null && ! whiteSpaceString.equals("")) {
			String splitTokens[] = whiteSpaceString.split("\\s+");
			for(int index = 0; index < splitTokens.length; index++) {
				normalizedString.append(splitTokens[index]);
				if (index != splitTokens.length-1) {
					normalizedString.append(" ");
				}
			}
		}

		return normalizedString.toString();

	}

	@Override
	protected void onStart() {
		super.onStart();
		if (!SessionManager.getInstance().isRefreshing()) {
			return;
		}
		// questionType is 0 here whenever onCreate found no type, so such questions are tracked as
		// generic.
		if (questionType == 1) {
			statsTracker.trackScreen(ScreenName.ASK_PAYMENT_YESNO_QUESTION);
		} else if (questionType == 2) {
			statsTracker.trackScreen(ScreenName.ASK_REWARD_YESNO_QUESTION);
		} else {
			statsTracker.trackScreen(ScreenName.ASK_GENERIC_YESNO_QUESTION);
		}
	}

}
