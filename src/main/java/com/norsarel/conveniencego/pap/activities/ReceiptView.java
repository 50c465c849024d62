/*
 * Shows the receipt for a pump purchase that just finished or for a past purchase opened from
 * history, and lets the user email or print it. onCreate builds a PastPurchase either from intent
 * extras (a JSON string or a stored object) or from the session's settings. It then fills the
 * receipt and car wash text, saves a new purchase to the cache directory, and may email it
 * automatically when the saved payment token is valid. sendEmailReceipt and printReceipt each
 * disable their own button, start a request on CommandTask's thread pool executor and show a
 * notice dialog. onResume later disables printing after the first resume or once the session is
 * closed. The lifecycle setup runs only while SessionManager reports refreshing.
 */
package com.norsarel.conveniencego.pap.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.norsarel.conveniencego.BaseActivity;
import com.norsarel.conveniencego.DrawableIds;
import com.norsarel.conveniencego.LayoutIds;
import com.norsarel.conveniencego.ResourceStrings;
import com.norsarel.conveniencego.ViewIds;
import com.norsarel.conveniencego.util.Logger;
import com.norsarel.conveniencego.payment.account.PaymentToken;
import com.norsarel.conveniencego.requestparams.EmailReceiptParams;
import com.norsarel.conveniencego.requestparams.PrintReceiptParams;
import com.norsarel.conveniencego.requests.EmailReceiptCall;
import com.norsarel.conveniencego.requests.PrintReceiptRequest;
import com.norsarel.conveniencego.profile.manager.ProfileSettingsManager;
import com.norsarel.conveniencego.session.SessionManager;
import com.norsarel.conveniencego.task.CommandTask;
import com.norsarel.conveniencego.util2.IdGenerator;
import com.norsarel.conveniencego.util2.PastPurchase;
import com.norsarel.conveniencego.analytics.EventAction;
import com.norsarel.conveniencego.analytics.EventCategory;
import com.norsarel.conveniencego.analytics.ScreenName;
import com.norsarel.conveniencego.analytics.TimerName;

import java.util.HashMap;

import org.json.JSONObject;

public class ReceiptView extends BaseActivity {
	/**
	 * Tag passed to every Logger call in this activity.
	 */
	final String		logTag = ReceiptView.class.getName();

	private HashMap<String, String>	storeInfo;
	private HashMap<String, String>	customerInfo;
	String			customerEmail;
	Button			emailButton;
	private Button	printButton;
	/**
	 * Becomes true only when the intent extras carry a past purchase as JSON or as an object; it
	 * picks the back-key target and hides print and done.
	 */
	boolean 		isPastPurchase = false;
	/**
	 * Set in onCreate; sendEmailReceipt, printReceipt and displayReceiptLines dereference it, so
	 * they rely on onCreate having run its refreshing branch.
	 */
	PastPurchase	receipt = null;
	/**
	 * Set true in onCreate so that only the first onResume leaves the print button as it is.
	 */
	private boolean	firstResume;
	/**
	 * Holds the confirmation dialog built by the most recent sendEmailReceipt call.
	 */
	AlertDialog		emailDialog;

	/**
	 * Turns off both clickability and enabled state, logs the button label, and swaps in the dim
	 * drawable at alpha 128 of 255 so the button looks half faded.
	 */
	void disableButton(Button button)
	{
		button.setClickable(false);
		button.setEnabled(false);
		Logger.getInstance().verbose(logTag, button.getText().toString());

		button.setBackgroundDrawable(getResources().getDrawable(DrawableIds.dim_button));
		button.getBackground().setAlpha(128);
	}

	/**
	 * A null address returns false before the matcher is reached; otherwise the whole string must
	 * fit the platform EMAIL_ADDRESS pattern, since matches() rather than find() is used.
	 */
	boolean isValidEmail(String email)
	{
		return (email != null) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/**
	 * The OK button closes the dialog only for a valid address. An invalid one shows a message in
	 * the dialog and leaves it open so the user can correct it.
	 */
	final void showEmailDialog()
	{
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final View emailDialogView = getLayoutInflater().inflate(LayoutIds.email_dialog, null);
		builder.setView(emailDialogView);
		// The dialog is created before the listeners are attached because the submit and dismiss
		// listeners are handed this instance to close.
		final AlertDialog dialog = builder.create();
		final TextView clearEmailView = (TextView) emailDialogView.findViewById(ViewIds.clearEmailEntryTextView);
		final EditText emailField = (EditText) emailDialogView.findViewById(ViewIds.emailEntry);

		// The clear link gets the entry field so it can act on the typed text.
		clearEmailView.setOnClickListener(new ClearEmailClickListener(this, emailField));

		emailDialogView.findViewById(ViewIds.okButton).setOnClickListener(new EmailSubmitClickListener(this, emailField, emailDialogView, dialog));

		emailDialogView.findViewById(ViewIds.dismissButton).setOnClickListener(new DismissDialogClickListener2(this, dialog));
		dialog.show();
	}

	/**
	 * Disables the email button first, so a second tap or an auto-email cannot send twice. It
	 * registers failReceiver for "congo failure" broadcasts before choosing a branch, so the
	 * receiver is registered even in demo mode.
	 */
	final void sendEmailReceipt(String email)
	{
		disableButton(emailButton);
		registerReceiver(failReceiver, new IntentFilter("congo failure"));
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		SessionManager sm = SessionManager.getInstance();
		// Offline (demo) mode sends nothing and only shows a dialog naming the address.
		if (sm.isOffline()) {
			builder.setTitle(getResources().getString(ResourceStrings.congo_receipt_emailed));
			builder.setMessage("Electronic receipt does not actually send in demo mode: " + email);
		}
		else {
			final EmailReceiptParams params = new EmailReceiptParams();
			// Each send gets a fresh request id from IdGenerator; store key, transaction and
			// customer ids come from the receipt built in onCreate.
			params.setEmailAddress(email).setStoreKey(receipt.getStoreKey()).setTransactionId(receipt.getTransactionId()).setCustomerId(receipt.getCustomerId()).setRequestId(IdGenerator.nextId());
			final EmailReceiptCall emailReceiptCall = new EmailReceiptCall(this, sm.getConnection().getUrl(), "/api/Mobile/", params);
			// The dialog below is built right after the task is handed to the executor, without
			// waiting for a reply; a failure is reported through failReceiver.
			new CommandTask(this, null).executeOnExecutor(CommandTask.THREAD_POOL_EXECUTOR, emailReceiptCall);
			builder.setTitle(getResources().getString(ResourceStrings.congo_receipt_emailed));
			builder.setMessage(getResources().getString(ResourceStrings.congo_receipt_sent_to) + email);
		}
		builder.setPositiveButton(getResources().getString(ResourceStrings.congo_ok_button), new ReceiptErrorCancelListener(this));
		emailDialog = builder.create();
		emailDialog.show();
	}

	/**
	 * Unlike email, there is no offline branch: a print request is always sent, and the user is
	 * told to check the pump for the printed receipt.
	 */
	final void printReceipt()
	{
		disableButton(printButton);

		PrintReceiptParams params = new PrintReceiptParams();
		// Uses the same receipt identifiers as the email request, with its own fresh request id.
		params.setStoreKey(receipt.getStoreKey()).setTransactionId(receipt.getTransactionId()).setCustomerId(receipt.getCustomerId()).setRequestId(IdGenerator.nextId());
		PrintReceiptRequest printReceiptRequest = new PrintReceiptRequest(this, SessionManager.getInstance().getConnection().getUrl(), "/api/Mobile/", params);
		new CommandTask(this, null).executeOnExecutor(CommandTask.THREAD_POOL_EXECUTOR, printReceiptRequest);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(ResourceStrings.congo_printing_receipt));
		builder.setMessage(getResources().getString(ResourceStrings.congo_check_pump_for_receipt));
		builder.setPositiveButton(getResources().getString(ResourceStrings.congo_ok_button), new ReceiptDismissCancelListener(this));
		builder.show();
	}

	/**
	 * Splits the receipt text on CRLF, so for example "A\r\nB" gives two lines. The scrolling work
	 * is posted to the scroll view's queue so it runs after the current layout pass. Null text
	 * posts nothing.
	 */
	private void displayReceiptLines()
	{
		String receiptText = receipt.getReceiptText();
		if (receiptText != null) {
			String[] lines = receiptText.split("\r\n");
			if (lines != null) {
	        	Logger.getInstance().verbose(logTag, "lines: " + lines.length);
				if (lines.length > 0 && lines != null) {
					ScrollView scrollView = (ScrollView) findViewById(ViewIds.scroll_view);

					scrollView.post(new ScrollToSaleTextRunnable(this, lines, scrollView));
				}
			}
		}
	}

	private void clearReceiptListeners()
	{
		// Called from onDestroy; the map names the receivers BaseActivity unregisters.
		unregisterReceivers(new ReceiptReceiverMap(this));
	}
		
	/**
	 * Everything below is skipped when the session is not refreshing, which leaves the activity
	 * with no content view.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		final SessionManager sm = SessionManager.getInstance();
		if (sm.isRefreshing()) {
			setContentView(LayoutIds.receipt_view);
			statsTracker.startTimer(TimerName.BACKGROUND_BEGIN_PURCHASE_RECEIPT_VIEW);
			// successReceiver listens for "Sell Item response" from creation until onDestroy
			// clears the receivers.
			registerReceiver(successReceiver, new IntentFilter("Sell Item response"));
			firstResume = true;
			storeInfo = sm.getSettings();
			customerInfo = sm.getExtraSettings();

			try {
				Bundle extras = getIntent().getExtras();

				// If the intent has no extras, getExtras() returns null, and the resulting
				// NullPointerException lands in the catch below, which builds the receipt from the
				// session.
				if (extras.containsKey("isPastPurchase")) {
					sm.initialize(this);
					if (extras.containsKey("pastPurchaseJson")) {
						String json = extras.getString("pastPurchaseJson");
						// Malformed JSON throws JSONException, which also falls back to the
						// session-built receipt.
						receipt = new PastPurchase(new JSONObject(json));
						isPastPurchase = true;
					}
					else if (extras.containsKey("pastPurchaseObject")) {
						receipt = (PastPurchase) extras.get("pastPurchaseObject");
						isPastPurchase = true;
					}
				}
				else {
					// A new purchase is assembled from session data. Its address block is brand,
					// two address lines and "City,State Postal", for example "Springfield,IL
					// 62701".
					receipt = new PastPurchase();
					receipt.setReceiptText(sm.getLastOrderId());
					receipt.setTransactionId(customerInfo.get("TransactionNumber"));
					receipt.setCustomerId(customerInfo.get("CustomerId"));
					receipt.setStoreKey(storeInfo.get("StoreKey"));
					receipt.setBrand(storeInfo.get("StoreName"));
					receipt.setDemo(sm.isOffline());
					receipt.setAddresses(new String[] {
						receipt.getBrand(),
						storeInfo.get("AddressLine1"),
						storeInfo.get("AddressLine2"),
						storeInfo.get("City") + "," + storeInfo.get("State") + " " + storeInfo.get("Postal")
					});
					receipt.setCarwashText(sm.getWashCodesDisplay());
				}
			}
			catch (Exception e) {
				// Same construction as the new-purchase branch, so any failure while reading
				// extras shows the current session purchase.
				receipt = new PastPurchase();
				receipt.setReceiptText(sm.getLastOrderId());
				receipt.setTransactionId(customerInfo.get("TransactionNumber"));
				receipt.setCustomerId(customerInfo.get("CustomerId"));

				receipt.setStoreKey(storeInfo.get("StoreKey"));
				receipt.setBrand(storeInfo.get("StoreName"));

				receipt.setDemo(sm.isOffline());
				receipt.setAddresses(new String[] {receipt.getBrand(),
					storeInfo.get("AddressLine1"),
					storeInfo.get("AddressLine2"),
					storeInfo.get("City") + "," + storeInfo.get("State") + " " + storeInfo.get("Postal")
				});
				receipt.setCarwashText(sm.getWashCodesDisplay());
			}

			((TextView) findViewById(ViewIds.receiptText)).setText(receipt.getReceiptText());

			// A null car wash text removes that view from the layout entirely.
			if (receipt.getCarwashText() != null) {
				((TextView) findViewById(ViewIds.carwashText)).setText(receipt.getCarwashText());
			}
			else {
				findViewById(ViewIds.carwashText).setVisibility(View.GONE);
			}

			// The saved payment token supplies the customer email, and its validity decides
			// auto-email. If the lookup fails, hasValidToken stays false and no email is sent
			// automatically.
			boolean hasValidToken = false;
			try {
				ProfileSettingsManager profileSettings = ProfileSettingsManager.getInstance(this);
				PaymentToken paymentToken = profileSettings.getSettings();

				if (paymentToken.getValue() != null) {
					customerEmail = paymentToken.getValue();
				}
				hasValidToken = paymentToken.getValid();
			}
			catch (Exception e) {
				Logger.getInstance().error(logTag, "Error", e);
			}

			// Only a new purchase stops the fueling timer and is saved to the cache directory; a
			// past purchase already came from history.
			if (!isPastPurchase) {
				statsTracker.stopTimer(TimerName.FUELING_COMPLETE_RECEIPT_VIEW, System.currentTimeMillis());
				// The total comes in cents, e.g. "2875" is saved as "$28.75".
				receipt.setAmount(String.format("$%.2f", Double.parseDouble(sm.getDelimiter()) / 100));
				// A throwaway PastPurchase is used only to call addPurchase, which stores the
				// receipt under the cache directory path.
				PastPurchase pp = new PastPurchase();
				pp.addPurchase(receipt, getCacheDir().getAbsolutePath(), true);
			}

			emailButton = (Button) findViewById(ViewIds.emailReceipt);
			// The click listeners get this activity so they can call showEmailDialog,
			// sendEmailReceipt or printReceipt.
			emailButton.setOnClickListener(new EmailReceiptClickListener(this));

			printButton = (Button) findViewById(ViewIds.printReceipt);
			printButton.setOnClickListener(new PrintReceiptClickListener(this));

			// With a valid hasValidToken, a new live purchase is emailed automatically through the same
			// click path as a user tap. In demo mode the button is disabled instead.
			if (hasValidToken && !isPastPurchase) {
				if (!receipt.isDemo()) {
					emailButton.performClick();
					statsTracker.trackEvent(EventCategory.USER_ACTION, EventAction.EMAIL_RECEIPT, "Auto Email", 0L);	
				}
				else {
					disableButton(emailButton);
					Toast.makeText(this, "Electronic receipt does not actually send in demo mode: " + customerEmail, Toast.LENGTH_SHORT).show();
				}
			}

			Button doneButton = (Button) findViewById(ViewIds.doneButton);
			doneButton.setOnClickListener(new ReceiptDoneClickListener(this));
			// INVISIBLE keeps the print button's space in the layout, while GONE collapses the
			// done button and its container.
			if (isPastPurchase) {
				printButton.setVisibility(View.INVISIBLE);
				doneButton.setVisibility(View.GONE);
				findViewById(ViewIds.linearLayout_done2).setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		Logger.getInstance().info(logTag);
		// Runs even when onCreate skipped setup, then recycles the views under the receipt root
		// layout.
		clearReceiptListeners();
		recycleViews(findViewById(ViewIds.receipt_relativelayout));
	}

	/**
	 * The back key is always consumed. A new purchase returns to
	 * CongoPAPActivity flagged finished; a past purchase returns to the history list.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!isPastPurchase) {
				Intent intent = new Intent(this, CongoPAPActivity.class);
				intent.putExtra("finished", true);
				Logger.getInstance().verbose(logTag, "Key down, coming back to original activity");
				startActivity(intent);
				finish();
			}
			else {
				Intent intent = new Intent(this, PastPurchases.class);
				startActivity(intent);
				finish();
			}
		}
		else {
			// Keys other than back fall through to the default handling and its return value.
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	/**
	 * Both receivers are built at field initialisation with this activity. successReceiver is
	 * registered in onCreate and failReceiver in sendEmailReceipt.
	 */
	final BroadcastReceiver successReceiver = new ReceiptSellItemReceiver(this);
	final BroadcastReceiver failReceiver = new EmailErrorReceiver(this);

	@Override
	public void onPause()
	{
		super.onPause();
		// Stops listening for email failures when the activity leaves the foreground.
		stopListeningFor("failReceiver", failReceiver);
	}

	/**
	 * Re-posts the receipt lines on every resume. Trace: with the session open, the first resume
	 * only clears firstResume and print stays usable; any later resume disables print, and a
	 * closed session disables it on any resume.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		final SessionManager sm = SessionManager.getInstance();
		if (sm.isRefreshing()) {
			displayReceiptLines();
			if (!sm.getSessionOpen()) {
				disableButton(printButton);
			}
			if (firstResume) {
				firstResume = false;
			}
			else {
				disableButton(printButton);
			}
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// The receipt screen is reported to analytics only while refreshing, matching onCreate.
		if (SessionManager.getInstance().isRefreshing()) {
			statsTracker.trackScreen(ScreenName.RECEIPT);
		}
	}
}
