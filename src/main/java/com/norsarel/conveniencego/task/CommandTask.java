/*
 * Runs one request off the main thread and hands its result back on it. doInBackground passes the
 * parameters to runCommand. runCommand checks that there is exactly one BaseRequest, executes it
 * through a new RequestProcessor, and wraps the request and response in a CommandResponse.
 * onPostExecute then passes that holder to deliverResponse, which calls the request's onResponse.
 * Every failure becomes a ServiceException with APPLICATION_ERROR and goes to the ErrorCallback,
 * or is only logged when no callback was supplied.
 */
package com.norsarel.conveniencego.task;

import android.content.Context;
import android.os.AsyncTask;

import com.norsarel.conveniencego.api.error.ErrorCode;
import com.norsarel.conveniencego.api.error.ServiceException;
import com.norsarel.conveniencego.request.BaseRequest;
import com.norsarel.conveniencego.request.HttpResponse;
import com.norsarel.conveniencego.request.RequestProcessor;
import com.norsarel.conveniencego.util.Logger;
import com.norsarel.conveniencego.analytics.AnalyticsTracker;

/**
 * Executes processing of responses asynchronously. Errors that occur during
 * execution will be sent to a callback function for handling.
 */
public class CommandTask extends AsyncTask<Object, Void, CommandResponse> {

	private static final String TAG = CommandTask.class.getName();
	private final AnalyticsTracker errorReporter;
	/**
	 * May be null, in which case sendError only logs.
	 */
	private ErrorCallback callback;

	public CommandTask(Context context, ErrorCallback errorCallback) {
		this.errorReporter = AnalyticsTracker.getInstance(context);
		this.callback = errorCallback;
	}

	/**
	 * Send an error to the callback function using the error code specified
	 * @param errorMessage
	 * @param ex
	 * @param code
	 */
	private void sendError(String errorMessage, Exception ex, ErrorCode code) {
		// Runs on whichever thread hit the error: the background thread for failures in
		// runCommand, and the main thread for failures in deliverResponse. onError implementations
		// must therefore not assume they are on the main thread.
		ServiceException serviceEx = new ServiceException(errorMessage, ex, code);
		if (callback != null) {
			Logger.getInstance().debug(TAG, "Sending error to caller", serviceEx);
			callback.onError(serviceEx);
		} else {
			Logger.getInstance().debug(TAG, "No callback to use", serviceEx);
		}
	}

	/**
	 * Validate the parameters passed in from execution
	 * @param params
	 */
	private void validateParams(Object... params) {
		// Rejects anything other than exactly one argument, and a first argument that is not a
		// BaseRequest. runCommand catches the IllegalArgumentException and reports it without
		// sending it to analytics.
		if (params == null || params.length != 1) {
			throw new IllegalArgumentException("Parameters length invalid");
		}
		if (!(params[0] instanceof BaseRequest)) {
			throw new IllegalArgumentException("First parameter must be a Request and second must be a callback");
		}
	}
	
	/**
	 * Execute this task, validating the inputs. Creates a response from
	 * the http request and stores both the request and response in a holder
	 * class for forwarding to the caller. All errors are forwarded to the
	 * caller using a callback.
	 * 
	 * @param params
	 * @return A CommandResponse
	 */
	protected CommandResponse runCommand(Object... params) {
		Logger.getInstance().info(TAG);
		// Stays null on every failure path, so the task's result is null whenever an error was
		// reported.
		CommandResponse resp = null;
		BaseRequest<?> req = null;
		try {

			validateParams(params);
			req = (BaseRequest<?>) params[0];

			HttpResponse httpResp = new RequestProcessor().execute(req);
			resp = new CommandResponse();
			resp.setRequest(req);
			resp.setResponse(httpResp);
		} catch (IllegalArgumentException e) {
			sendError("Error in parameters", e, ErrorCode.APPLICATION_ERROR);
		} catch (Exception e) {
			// unhandled exception
			String errorMsg = String.format("Error executing %s: command = %s", CommandTask.class.getSimpleName(),
					req==null?"NULL":req.getRequestType());
			Logger.getInstance().error(TAG, errorMsg, e);
			errorReporter.sendException(CommandTask.class.getSimpleName(), e, false);
			sendError(errorMsg, e, ErrorCode.APPLICATION_ERROR);
		} finally {
			Logger.getInstance().verbose(TAG);
		}
		
		return resp;
	}
	
	/**
	 * Processes the user's onResponse callback with the given
	 * CommandResponse.
	 * @param resp The CommandResponse containing the HttpResponse and
	 * the Request.
	 */
	protected void deliverResponse(CommandResponse resp) {
		Logger.getInstance().info(TAG);
		// When runCommand failed, resp is null and resp.getRequest() throws. That exception lands
		// in the catch below, so the callback receives a second error, "Error processing
		// response", after the one from runCommand.
		try {
			//This will trigger the onResponse methods on the caller
			resp.getRequest().onResponse(resp);
		} catch (Exception ex) {
			sendError("Error processing response", ex, ErrorCode.APPLICATION_ERROR);
		} finally {
			Logger.getInstance().verbose(TAG);
		}
	}
	
	/**
	 * Perform the background task to process the command response
	 */
    @Override
    protected CommandResponse doInBackground(Object[] params) {
	return runCommand(params);
    }
    
    /**
     * Deliver the response on the main thread
     */
    @Override
    protected void onPostExecute(CommandResponse cmdResponse) {
        deliverResponse(cmdResponse);
    }
}
