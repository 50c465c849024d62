/*
 * Sends a POST for a transaction resume or suspend operation and handles the XML reply. The
 * private constructor sets the operation to resume and adds the station, terminal, session and
 * device identifiers as request headers; the public one adds the base URL and URI. onResponse
 * dispatches on the current request type. A resume first sets the skip-prompt flag and broadcasts
 * that resuming has begun; on success it clears the flag and broadcasts the resumed state, then
 * restarts the polling service. A suspend stops that service. Parse failures become service
 * errors, and any other request type is reported as an application error.
 */
package com.norsarel.conveniencego.requests;

import android.content.Context;
import android.content.Intent;

import com.norsarel.conveniencego.api.error.ErrorCode;
import com.norsarel.conveniencego.util.Logger;
import com.norsarel.conveniencego.request.BaseRequest;
import com.norsarel.conveniencego.request.HttpMethod;
import com.norsarel.conveniencego.request.RequestBuilder;
import com.norsarel.conveniencego.requestparams.TransactionParams;
import com.norsarel.conveniencego.request2.ApiOperation;
import com.norsarel.conveniencego.request2.RequestParam;
import com.norsarel.conveniencego.services.PollServer;
import com.norsarel.conveniencego.session.SessionManager;
import com.norsarel.conveniencego.task.CommandResponse;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Handles requests for the suspend and resume operations.
 */
public class ResumeSuspendHandler extends BaseRequest<TransactionParams> {
    private final static String TAG6 = ResumeSuspendHandler.class.getName();

    /**
     * Instantiates a new handler.
     *
     * @param context        caller context
     * @param requestBuilder request builder
     */
    private ResumeSuspendHandler(Context context, RequestBuilder requestBuilder) {
        // The header keys below are formatted with the request type current at this point, which
        // is resume.
        super(context, ApiOperation.RESUME_TRANSACTION, requestBuilder);
        setListener(HttpMethod.POST);
        setPolling(false);
        addHeader(formatRequest(getRequestType(), RequestParam.PARAM_TRANSACTION_ID), requestBuilder.getStation());
        addHeader(formatRequest(getRequestType(), RequestParam.PARAM_STORE_KEY), requestBuilder.getTerminalId());
        addHeader(formatRequest(getRequestType(), RequestParam.PARAM_CUSTOMER_ID), requestBuilder.getSessionId());
        addHeader(formatRequest(getRequestType(), RequestParam.SEQUENCE_NUMBER), requestBuilder.getDeviceId());
    }

    /**
     * Instantiates a new ResumeSuspend request handler.
     *
     * @param context        caller context
     * @param url            the base URL
     * @param uri            the URI suffix
     * @param requestBuilder the request parameter builder
     */
    public ResumeSuspendHandler(Context context, String url, String uri, RequestBuilder requestBuilder) {
        this(context, requestBuilder);
        setUrl(url);
        setUri(uri);
    }

    @Override
    public void onResponse(CommandResponse response) {
        Logger.getInstance().info(TAG6);
        logResponse(response.getResponse());
        try {
            // The switch uses the request type at response time; a parse exception in either
            // branch reaches the catch below and reports a service error.
            switch (getRequestType()) {
                case RESUME_TRANSACTION:
                    // This runs before parsing, so the flag and the resuming broadcast are already
                    // set even when the body then fails to parse.
                    notifyResuming();
                    handleResumeTransactionResponse(parseResponse(response.getResponse().getBody()));
                    break;

                case SUSPEND_TRANSACTION:
                    handleSuspendTransactionResponse(parseResponse(response.getResponse().getBody()));
                    break;

                default:
                    sendFailure(ErrorCode.APPLICATION_ERROR);
                    break;
            }
        } catch (Exception e) {
            Logger.getInstance().error(TAG6, "Error", e);
            sendFailure(ErrorCode.SERVICE_ERROR);
        }
        finally {
            Logger.getInstance().verbose(TAG6);
        }
    }

    /**
     * Handles responses from resume transaction.
     *
     * @param document response document
     */
    private void handleResumeTransactionResponse(Document document) {
        Logger.getInstance().info(TAG6);
        try {
            // Only the first ResumeTransaction element is read; a non-success result is only
            // logged, sends no failure, and leaves the skip-prompt flag that notifyResuming set.
            Element el = (Element) document.getElementsByTagName("ResumeTransaction").item(0);
            String result = getResultAttribute(el);
            if (isSuccess(result)) {
                SessionManager.getInstance().setSkipPrompt(false);
                Logger.getInstance().info(TAG6, "Sending TRANSACTION_RESUMED");
                getContext().sendBroadcast(new Intent("transaction resumed"));
            }
            else {
                Logger.getInstance().debug(TAG6, "resumeTransactionHandler() - error " + el.toString());
            }
        } catch (Exception e) {
            Logger.getInstance().error(TAG6, "resumeTransactionHandler() - error ", e);
            // Exceptions while reading the result or broadcasting are reported as the transaction
            // no longer being available and are not passed back to onResponse.
            sendFailure(ErrorCode.TRANSACTION_NO_LONGER_AVAILABLE);
        }
        // NOTE: always re-start the polling server service
        getContext().startService(new Intent(getContext(), PollServer.class));
        Logger.getInstance().verbose(TAG6, "resumeTransactionHandler() - Polling service Started...");
    }

    /**
     * Handles responses from suspend transaction.
     *
     * @param document response document
     */
    private void handleSuspendTransactionResponse(Document document) {
        Logger.getInstance().info(TAG6);

        try {
            NodeList nl = document.getElementsByTagName("SuspendTransaction");
            assert nl != null : "NodeList null!";
            // The NodeList contents are not inspected; the polling service is stopped for any body
            // that parses.
            getContext().stopService(new Intent(getContext(), PollServer.class));
            Logger.getInstance().verbose(TAG6, "suspendTransactionHandler() - Polling service stopped");
        } catch (Exception e) {
            Logger.getInstance().error(TAG6, "suspendTransactionHandler() - error", e);
            // A failure here reports a generic error rather than the service error that onResponse
            // uses.
            sendFailure(ErrorCode.GenericError);

        }
        finally {
            Logger.getInstance().verbose(TAG6);
        }
    }

    /**
     * Sends broadcast that the transaction is being resumed.
     */
    private void notifyResuming() {
        // The flag is set first, so it is already true when the resuming intent is sent.
        SessionManager.getInstance().setSkipPrompt(true);
        getContext().sendBroadcast(new Intent("resuming transaction"));
    }
}
