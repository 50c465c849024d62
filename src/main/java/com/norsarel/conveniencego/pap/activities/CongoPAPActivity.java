/*
 * Starts a pay-at-pump visit by identifying the store tag, either from a QR code, a manual entry
 * or saved state, and then loads the company site. A QR result or the manual dialog's OK button
 * leads to handleScannedUrl. That method splits the tagID and optional Company parameters, checks
 * the brand, company and checksum rules, and stores the tag in SessionManager. checkDemoAndProceed
 * then loads the site configuration. For offline sessions it tries the local DataStore first and
 * goes to WaitViewScan; otherwise, or when that read fails, it runs CongoLoadTask. Errors go to a
 * dialog whose listener finishes the activity. finishWithResult stops the polling or demo service
 * and resets the session state.
 */
package com.norsarel.conveniencego.pap.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.client.android.CaptureActivity;
import com.norsarel.conveniencego.BaseActivity;
import com.norsarel.conveniencego.CongoScreen;
import com.norsarel.conveniencego.LayoutIds;
import com.norsarel.conveniencego.ResourceStrings;
import com.norsarel.conveniencego.ViewIds;
import com.norsarel.conveniencego.util.Logger;
import com.norsarel.conveniencego.demo.DataStore;
import com.norsarel.conveniencego.demo.DemoService;
import com.norsarel.conveniencego.services.PollServer;
import com.norsarel.conveniencego.session.SessionManager;
import com.norsarel.conveniencego.util2.CacheManager;
import com.norsarel.conveniencego.util2.PreferencesStore;
import com.norsarel.conveniencego.analytics.EventAction;
import com.norsarel.conveniencego.analytics.EventCategory;
import com.norsarel.conveniencego.analytics.ScreenName;

import java.io.IOException;
import java.net.URL;
import java.util.List;

public class CongoPAPActivity extends BaseActivity {
	final String TAG = com.norsarel.conveniencego.pap.activities.CongoPAPActivity.class.getName();

	Context appContext;
	/**
	 * Manual codes in this list skip tag validation and instead reset the company's cache, ending
	 * the activity with result 99.
	 */
	private static final List<String> reservedCodes = new ResetClearList();

	/**
	 * Stops DemoService when offline and PollServer otherwise, then clears session state. The
	 * result carries an empty intent, so the caller only sees the code.
	 */
	void finishWithResult(int result) {
		Logger.getInstance().verbose(TAG, "Returning result to initial activity");
		SessionManager session = SessionManager.getInstance();
		setResult(result, new Intent());
		if (session.isOffline()) {
			stopService(new Intent(this, DemoService.class));
		} else {
			stopService(new Intent(this, PollServer.class));
		}
		session.resetState();
		finish();
	}

	private void restoreSavedState(Bundle savedInstanceState) {
		SessionManager session = SessionManager.getInstance();
		startDemoService();
		// Both STORE_ID and PUMP_NUM must be present to skip scanning. A null bundle or either key
		// missing shows prices and opens the QR scanner.
		if (!(savedInstanceState != null && savedInstanceState.containsKey("STORE_ID") && savedInstanceState.containsKey("PUMP_NUM"))) {
			session.setPricesVisible(true);
			launchQrScanner();
		} else {
			String storeId = savedInstanceState.getString("STORE_ID", "");
			String pump = savedInstanceState.getString("PUMP_NUM", "");

			session.setPricesVisible(false);
			session.setUserId(storeId);
			session.setCustomerId(pump);
			String companyId = session.getCompanyId();
			// Offline mode here depends only on the stored company match, unlike handleScannedUrl,
			// which also checks the tag.
			session.setOffline(PreferencesStore.getInstance(appContext).matchesCompany(companyId));
			this.checkDemoAndProceed();
		}

	}

	private void showErrorDialog(com.norsarel.conveniencego.api.error.ErrorCode error, String message, boolean finished) {

		AlertDialog.Builder errBuilder = SessionManager.getInstance().getNetworkSettings().buildErrorDialog(error, this);
		errBuilder.setCancelable(false);
		if (message != null)
			errBuilder.setMessage(message);

		DialogInterface.OnClickListener stopListener = new StopPollClickListener(this, finished);

		errBuilder.setPositiveButton(getResources().getString(ResourceStrings.congo_ok_button), stopListener);
		errBuilder.create().show();
	}

	private void showErrorDialog(com.norsarel.conveniencego.api.error.ErrorCode error, boolean finished) {
		showErrorDialog(error, null, finished);
	}

	/**
	 * urlString is a full URL when isQRCode is true, or a bare query such as
	 * "tagID=123453&Company=ACME" from manual entry. Any exception during parsing ends in the
	 * catch below with a SiteNotFound dialog. Examples are a malformed URL, a URL with no query
	 * (split returns null), a parameter without "=", or a tag shorter than six characters.
	 */
	private void handleScannedUrl(String urlString, boolean isQRCode) {
		Logger.getInstance().info(TAG);
		Logger.getInstance().info(TAG, String.format("urlString = %s", urlString));
		SessionManager session = SessionManager.getInstance();
		try {
			boolean isValid = false;
			String[] args;
			if (isQRCode) {
				URL urlObj = new URL(urlString);
				String queryString = urlObj.getQuery();
				args = org.apache.commons.lang3.StringUtils.split(queryString, "&");
			} else {
				args = org.apache.commons.lang3.StringUtils.split(urlString, "&");
			}
			// At most two parameters are accepted; "tagID=1&Company=A&x=y" is rejected here.
			if (args.length > 2) {
				Logger.getInstance().verbose(TAG, "Too many parameters in the scanned URL - " + urlString);
				showErrorDialog(com.norsarel.conveniencego.api.error.ErrorCode.SiteNotFound, true);
				statsTracker.trackEvent(EventCategory.VALIDATION, EventAction.INVALID_QR_CODE, "Invalid URL", 0L);
				return;
			}

			String pumpNumber;
			String company;
			// A lone parameter must be tagID, and the company defaults to "CONGO".
			if (args.length == 1) {
				String[] tagParam = args[0].split("=");
				if (tagParam[0].equals("tagID")) {
					pumpNumber = args[0].split("=")[1];
					company = "CONGO";
				} else {
					Logger.getInstance().verbose(TAG, "Invalid parameter name tagID - " + urlString);
					showErrorDialog(com.norsarel.conveniencego.api.error.ErrorCode.SiteNotFound, true);
					statsTracker.trackEvent(EventCategory.VALIDATION, EventAction.INVALID_QR_CODE, "Invalid URL", 0L);
					return;
				}
			} else {
				String[] tagParam = args[0].split("=");
				String[] companyParam = args[1].split("=");
				// The order is fixed: tagID first, Company second. "Company=A&tagID=123453" fails
				// even though both names are present.
				if (tagParam[0].equals("tagID") && companyParam[0].equals("Company")) {
					pumpNumber = args[0].split("=")[1];
					company = args[1].split("=")[1];
				} else {
					Logger.getInstance().verbose(TAG, "Invalid parameter name - " + urlString);
					showErrorDialog(com.norsarel.conveniencego.api.error.ErrorCode.SiteNotFound, true);
					statsTracker.trackEvent(EventCategory.VALIDATION, EventAction.INVALID_QR_CODE, "Invalid URL", 0L);
					return;
				}
			}

			// validate the QR code: check Company parameter
			if (company.equals("CONGO") || session.getBrand().equals("CONGO")) {
				Logger.getInstance().verbose(TAG, "AppId is CONGO...");
				isValid = true;
			} else if (company.equals(session.getBrand())) {
				Logger.getInstance().verbose(TAG, "company code is equal to APP_ID...");
				isValid = true;
			} else {
				Logger.getInstance().verbose(TAG, "Company different from AppId, no VALID_CLEAR_RESET");
			}

			Logger.getInstance().verbose(TAG, "tagId: " + pumpNumber);
			Logger.getInstance().verbose(TAG, "Company Code: " + company);

			// retrieve the checksum value
			boolean validInput = isValidChecksum(pumpNumber);
			if (!validInput)
				statsTracker.trackEvent(EventCategory.VALIDATION, EventAction.INVALID_QR_CODE, "Invalid Checksum", 0L);

			// All three conditions must hold: the session company is "CONGO" or equals the scanned
			// company, the brand check passed, and the checksum matched.
			isValid = (session.getCompanyId().equals("CONGO") || company.equals(session.getCompanyId()))
					& (isValid & validInput);

			if (isValid) {
				session.setStoreCode(pumpNumber);
				if (isQRCode) {
					// Only a scanned URL becomes the session token; manual input leaves the token
					// as it was.
					session.setSessionToken(urlString);
				}
				statsTracker.trackEvent(EventCategory.VALIDATION, EventAction.VALID_QR_CODE, "Valid Checksum & URL", 0L);
				// Offline requires both PreferencesStore checks: the session company matches and
				// the tag has a stored set.
				boolean isOffline = PreferencesStore.getInstance(appContext).matchesCompany(session.getCompanyId())
						&& PreferencesStore.getInstance(appContext).hasStringSet(pumpNumber);
				session.setOffline(isOffline);
				checkDemoAndProceed();
			} else {
				Logger.getInstance().verbose(TAG, "invalid QRCode validation checksum - " + validInput + " & VALID_CLEAR_RESET - " + isValid);
				showErrorDialog(com.norsarel.conveniencego.api.error.ErrorCode.SiteNotFound, true);
				statsTracker.trackEvent(EventCategory.VALIDATION, EventAction.INVALID_QR_CODE, "Invalid Checksum & URL", 0L);
			}

		} catch (Exception e) {
			Logger.getInstance().error(TAG, "handleCode()", e);
			showErrorDialog(com.norsarel.conveniencego.api.error.ErrorCode.SiteNotFound, true);
			statsTracker.trackError(com.norsarel.conveniencego.api.error.ErrorCode.SiteNotFound.name(), e, false);
		}
	}

	private boolean isReservedCode(String code) {
		return reservedCodes.contains(code);
	}

	private void startDemoService() {
		// Start the demo service. We'll stop it later if it is not needed
		Logger.getInstance().info(TAG, "Starting the DemoService");
		startService(new Intent(this, DemoService.class));
	}

	private void showErrorFromBundle(Bundle extras) {

		// Without an errorCode extra, the dialog shows APPLICATION_ERROR with the builder's
		// default message, and any errorMessage extra is ignored. A missing "finished" extra reads
		// as false.
		com.norsarel.conveniencego.api.error.ErrorCode err = com.norsarel.conveniencego.api.error.ErrorCode.APPLICATION_ERROR;
		String errMessage = null;
		if ((extras.get("errorCode")) != null) {
			err = (com.norsarel.conveniencego.api.error.ErrorCode) extras.get("errorCode");
			if ((extras.get("errorMessage")) != null) {
				errMessage = (String) extras.get("errorMessage");
			}
		}
		showErrorDialog(err, errMessage, extras.getBoolean("finished"));
	}

	/**
	 * Sums the character codes of the first five characters, takes the sum mod 36, and maps 0–9 to
	 * '0'–'9' and 10–35 to 'A'–'Z'. The sixth character must equal the result. For "12345?":
	 * 49+50+51+52+53 = 255, 255 % 36 = 3, so the check character must be '3', and "123453" passes.
	 * Characters after the sixth are ignored.
	 */
	private boolean isValidChecksum(String tagId) {
		char[] tagIdChar = tagId.toCharArray();

		int asciiSum = 0;
		for (int index = 0; index < 5; index++) {
			asciiSum += ((int) tagIdChar[index]);
		}
		char checkSumValue = (char) ((asciiSum % 36) < 10 ? ((asciiSum % 36) + 48) : ((asciiSum % 36) + 55));
		if (tagIdChar[5] == checkSumValue)
			return true;

		return false;
	}

    final void startWaitViewScan() {
        startActivity(new Intent(this, WaitViewScan.class));
        finish();
    }

	private void checkDemoAndProceed() {
		SessionManager session = SessionManager.getInstance();

		statsTracker.trackActivity(this);
		// Offline reads the company from the local DataStore synchronously and, if
		// handleLoadResult accepts it, goes straight to WaitViewScan. An IOException falls back to
		// the same network load as an online session.
		if (session.isOffline()) {
			try {
				session.setSiteConfig(DataStore.getInstance(session.getAppContext(),
						session.getCompanyId()).getCompany());
				CongoLoadTask loadTask = new CongoLoadTask(this);
				if (loadTask.handleLoadResult(Boolean.valueOf(true), this,
						session, appContext, null)) {
					Logger.getInstance().info(TAG,
						"Starting WaitViewScan because we think we are demo");
					startWaitViewScan();
				}
			} catch (IOException e) {
				stopService(new Intent(this, DemoService.class));
				CongoLoadTask loadTask = new CongoLoadTask(this);
				String companyId = session.getCompanyId();
				loadTask.executeOnExecutor(CongoLoadTask.THREAD_POOL_EXECUTOR,
					companyId);
			}
		} else {
			// The demo service started by restoreSavedState is stopped before any network load, so
			// only one of the two services keeps running.
			stopService(new Intent(this, DemoService.class));
			CongoLoadTask loadTask = new CongoLoadTask(this);
			String companyId = session.getCompanyId();
			loadTask.executeOnExecutor(CongoLoadTask.THREAD_POOL_EXECUTOR, companyId);
		}
	}

	
	private void launchQrScanner() {
		statsTracker.trackScreen(ScreenName.SCANQR_CODE);
		Intent intent = new Intent("com.google.zxing.client.android.SCAN");
		intent.setClass(this, CaptureActivity.class);
		intent.putExtra("PROMPT_MESSAGE",
				getString(ResourceStrings.congo_cant_scan));
		intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
		// Request code 1 is the one onActivityResult checks; result 98 from the scanner opens the
		// manual entry dialog.
		startActivityForResult(intent, 1);
	}

	private void showManualCodeDialog() {
		statsTracker.trackScreen(ScreenName.MANUAL_CODE_ENTRY);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(
				ResourceStrings.congo_manual_qr_code_input_title));
		builder.setMessage(getResources().getString(
				ResourceStrings.congo_manual_qr_code_input_msg));
		View view = getLayoutInflater().inflate(
				LayoutIds.manual_code_input, null);

		builder.setView(view);
		final EditText codeInput = (EditText) view
				.findViewById(ViewIds.pumpEditText);
		// Input is forced to capitals, so a typed tag "12345a" is checked as "12345A".
		codeInput.setFilters(new InputFilter[] { new InputFilter.AllCaps() });
		codeInput.setOnFocusChangeListener(new FocusShowKeyboardListener(this,
				codeInput));
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey("default code")) {
				codeInput.setText(extras.getString("default code"));
			}
		}
		TextView clear = (TextView) view
				.findViewById(ViewIds.manualCodeInputClearEditText);
		clear.setOnClickListener(new ClearTextClickListener(this, codeInput));
		builder.setOnCancelListener(new FinishOnCancelListener(this));
		AlertDialog dialog = builder.create();
		dialog.setCancelable(true);

		// tag the buttons with the dialog so the onClick handlers can
		// dismiss it
		view.findViewById(ViewIds.manualCodeInputCancelButton).setTag(
				dialog);
		view.findViewById(ViewIds.manualCodeInputOkButton).setTag(dialog);
		dialog.show();
	}

	public void manualCodeInputCancel(View v) {
		AlertDialog dialog = (AlertDialog) v.getTag();
		dialog.dismiss();
		finish();
	}

	public void manualCodeInputOk(View v) {
		SessionManager session = SessionManager.getInstance();
		String code = ((EditText) v.getRootView().findViewById(
				ViewIds.pumpEditText)).getText().toString();
		// The company id is only appended when set and not "CONGO". For company "ACME" and code
		// "123453", the result is "tagID=123453&Company=ACME", which passes the two-parameter path
		// of handleScannedUrl.
		String input = "tagID=" + code;
		if (session.getCompanyId() != null
				&& !session.getCompanyId().equals("CONGO")) {
			input += "&Company=" + session.getCompanyId();
		}
		Logger.getInstance().verbose(TAG, "The input code is: " + input);
		AlertDialog dialog = (AlertDialog) v.getTag();
		if (isReservedCode(code)) {
			CacheManager cacheManager = new CacheManager(this);
			cacheManager.reset(session.getCompanyId());
			Logger.getInstance().info(TAG, "tagId = " + session.getStoreCode());
			setResult(99);
			finish();
		} else {
			handleScannedUrl(input, false);
		}
		// The dialog is dismissed after either path, including after finish() for a reserved code.
		dialog.dismiss();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {

		if (requestCode == 1) {
			// handle scan result
			if (resultCode == RESULT_OK) {
				String urlString = intent.getStringExtra("SCAN_RESULT");
				Logger.getInstance().verbose(TAG, "URL = " + urlString);
				// parse QR Code
				handleScannedUrl(urlString,
						true);
			}
			// no code from QR code / barcode scanner
			else if (resultCode == RESULT_CANCELED) {
				statsTracker.trackEvent(EventCategory.USER_ACTION,
						EventAction.CANCEL_SCAN_QR_CODE, "Cancel", 0L);

				Logger.getInstance().verbose(TAG,
						"QR input canceled or Write it manually");
				// Cancelling the scanner ends the activity with result 1 and stops the service
				// through finishWithResult.
				finishWithResult(1);
				super.finish();
			} else if (resultCode == 98) {
				statsTracker.trackEvent(EventCategory.USER_ACTION,
						EventAction.CANCEL_SCAN_QR_CODE, "Can't Scan", 0L);
				showManualCodeDialog();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.getInstance().info(TAG);
		super.onCreate(savedInstanceState);

		SessionManager session = SessionManager.getInstance();
		// With no refreshing session, the activity shows nothing and neither scans nor finishes.
		if (!session.isRefreshing()) {
			return;
		}

		setContentView(LayoutIds.congo_loading_wait);
		appContext = this;

		if (getCallingActivity() != null) {
			Logger.getInstance().verbose(TAG,
					"calling class activity: [" + getCallingActivity().getClassName() + "]");
			Logger.getInstance().verbose(TAG,
					"calling package activity: [" + getCallingActivity().getPackageName() + "]");
		}
		Bundle settingsBundle = getIntent().getExtras();

		String intentAction = getIntent().getAction();
		// Only the PAP action goes through saved-state restore or scanning. Any other launch
		// either shows a bundled error or finishes right away with result 1.
		if (intentAction != null && intentAction.equals(CongoScreen.PAP.getAction())) {
			restoreSavedState(settingsBundle);
		} else if (settingsBundle != null) {
			// The failure receivers mark every failure with dialogType "error"; a demo failure
			// carries no isError.
			if ((settingsBundle.containsKey("isError")
					&& settingsBundle.getBoolean("isError")) || "error".equals(settingsBundle.getString("dialogType"))) {
				showErrorFromBundle(settingsBundle);
			} else if (settingsBundle.containsKey("finished")
					&& settingsBundle.getBoolean("finished")) {
				// Whether or not "finished" is set, a bundle that is not an error ends the same
				// way, with result 1.
				finishWithResult(1);
			} else {
				finishWithResult(1);
			}
		} else {
			finishWithResult(1);
		}

	}

}
