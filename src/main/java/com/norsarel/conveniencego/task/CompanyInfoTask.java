/*
 * Fetches company information off the main thread. It builds request parameters from
 * SessionManager's platform, brand, region and version, plus the given company code and a fresh
 * request id. It sends the call through RequestProcessor and hands the reply back to the call's
 * own onResponse. A failure is stored in lastException rather than thrown, and getException
 * exposes it. handleLoadResult is not invoked within this class; it takes the outcome and
 * exception as arguments and either refreshes profile data or shows an error dialog that closes
 * the activity.
 */
package com.norsarel.conveniencego.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.norsarel.conveniencego.ResourceStrings;
import com.norsarel.conveniencego.api.error.ErrorCode;
import com.norsarel.conveniencego.api.error.ServiceException;
import com.norsarel.conveniencego.profile.manager.ProfileItemManager;
import com.norsarel.conveniencego.profile.manager.ProfileManager;
import com.norsarel.conveniencego.request.HttpResponse;
import com.norsarel.conveniencego.request.RequestProcessor;
import com.norsarel.conveniencego.request2.ErrorMessages;
import com.norsarel.conveniencego.requestparams.CompanyInfoParams;
import com.norsarel.conveniencego.requests.CompanyInfoCall;
import com.norsarel.conveniencego.session.SessionManager;
import com.norsarel.conveniencego.util.Logger;
import com.norsarel.conveniencego.util2.IdGenerator;

/**
 * AsyncTask to get content from the server.
 *
 */
public class CompanyInfoTask extends AsyncTask<String, Boolean, Boolean> {

  private static final String TAG = CompanyInfoTask.class.getName();

  /**
   * Only the failure paths of loadCompanyInfo set this field; a successful run leaves any earlier
   * value in place.
   */
  private Exception lastException;

  public CompanyInfoTask() {
    super();
  }

  /**
   * The action to be executed in the background.
   *
   * @param parameters Takes one parameter, the company code.
   * @return A boolean result indicating success or failure.
   */
  @Override
  protected Boolean doInBackground(String... parameters) {
    return loadCompanyInfo(parameters);
  }

  protected Boolean loadCompanyInfo(String... inputs) {
    Logger.getInstance().info(TAG);

    // Without arguments there is no company code, so this reports failure instead of reading past
    // the end of the array.
    if (inputs.length == 0) {
      lastException = new Exception("No Parameters");
      return false;
    }

    String companyCode = inputs[0];

    try {
      SessionManager sessionManager = SessionManager.getInstance();
      CompanyInfoParams params = new CompanyInfoParams();

      params.setPlatform(sessionManager.getPlatform());
      params.setCompanyCode(companyCode);
      params.setBrand(sessionManager.getBrand());
      params.setRegion(sessionManager.getRegion());
      params.setVersion(sessionManager.getVersion());
      params.setRequestId(IdGenerator.nextId());

      Logger.getInstance().info(TAG, String.format("congoConfig = %s",
          org.apache.commons.lang3.builder.ToStringBuilder.reflectionToString(sessionManager.getConnection())));
      CompanyInfoCall companyInfoCall = new CompanyInfoCall(sessionManager.getAppContext().getApplicationContext(),
          sessionManager.getConnection().getBaseUrl(), "/api/Mobile/", params);

      RequestProcessor requestProcessor = new RequestProcessor();
      HttpResponse response = requestProcessor.execute(companyInfoCall);

      // Pairs the request with its response so that onResponse can parse the reply; an exception
      // anywhere in the try block, including in onResponse, makes the result false.
      CommandResponse companyCall = new CommandResponse();
      companyCall.setRequest(companyInfoCall);
      companyCall.setResponse(response);
      companyInfoCall.onResponse(companyCall);

      return true;
    } catch (Exception e) {
      Logger.getInstance().error(TAG, "Error while getting the company information", e);
      // Every failure is wrapped as SERVICE_ERROR, so when this exception is later passed to
      // handleLoadResult, the dialog is chosen by that code.
      lastException = new ServiceException("Error while getting the company information", e,
          ErrorCode.SERVICE_ERROR);
      return false;
    } finally {
      Logger.getInstance().verbose(TAG);
    }
  }

  public Exception getException() {
    return lastException;
  }

  /**
   * Only forwards to AsyncTask's base onPostExecute; the result is not acted on here.
   */
  protected void handleResult(Boolean success) {
    super.onPostExecute(success);
  }

  public boolean handleLoadResult(Boolean success, Activity activity, SessionManager sessionManager, Context context,
      Exception lastException) {
    boolean isSuccess;

    // Refresh errors on this path are only logged, and the method still returns true.
    if (success) {
      try {
        // When the connection is online and a profile is loaded, the profile refreshes itself;
        // when offline or with no profile, the locally managed items and entries are refreshed
        // from the session instead.
        if (sessionManager.getConnection().isOnline() && sessionManager.getProfile() != null) {
          sessionManager.getProfile().refresh();
        } else {
          ProfileItemManager.getInstance(context).refreshEntries(sessionManager);
          ProfileManager.getInstance(context).refreshItems(sessionManager);
        }
      } catch (Exception e) {
        Logger.getInstance().error(TAG, "Error getting reward manager", e);
      }

      isSuccess = true;
    } else {
      AlertDialog.Builder builder = null;

      // Only a ServiceException carries an error code that selects its dialog; for UpgradeRequired
      // the message is replaced with an upgrade notice.
      if (lastException != null && lastException instanceof ServiceException) {
        ErrorCode errorCode = ((ServiceException) lastException).getErrorCode();
        builder = ErrorMessages.getInstance().createErrorDialog(errorCode, activity);

        if (errorCode == ErrorCode.UpgradeRequired) {
          builder.setMessage("This app version is obsolete. Please download an updated version from the Play Store.");
        }
      }

      // Any other exception, a null exception, or a null builder from the code lookup falls back
      // to the APPLICATION_ERROR dialog.
      if (builder == null) {
        builder = ErrorMessages.getInstance().createErrorDialog(ErrorCode.APPLICATION_ERROR, activity);
      }

      // The OK button finishes the activity, so a failed load ends this screen.
      builder.setPositiveButton(activity.getResources().getString(ResourceStrings.congo_ok_button),
          new FinishOnClickListener(this, activity));

      AlertDialog alert = builder.create();
      alert.show();
      isSuccess = false;
    }

    return isSuccess;
  }

  @Override
  protected void onPostExecute(Boolean success) {
    handleResult(success);
  }
}
