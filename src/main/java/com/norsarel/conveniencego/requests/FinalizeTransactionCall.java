/*
 * Finalizes a transaction with a non-polling POST that carries store, sequence, customer and
 * transaction headers from the builder. The private constructor builds the headers, and the public
 * one then sets the URL and URI. onResponse asks ResponseParser whether the FinalizeTransaction
 * result succeeded. On success it calls schedulePoll; on a failed check or an exception it reports
 * an error code through sendFailure or sendFailureWithException.
 */
package com.norsarel.conveniencego.requests;

import android.content.Context;

import com.norsarel.conveniencego.analytics.EventAction;
import com.norsarel.conveniencego.analytics.EventCategory;
import com.norsarel.conveniencego.api.error.ErrorCode;
import com.norsarel.conveniencego.api.error.ServiceException;
import com.norsarel.conveniencego.request.BaseRequest;
import com.norsarel.conveniencego.request.HttpMethod;
import com.norsarel.conveniencego.request.RequestBuilder;
import com.norsarel.conveniencego.request2.ApiOperation;
import com.norsarel.conveniencego.request2.RequestParam;
import com.norsarel.conveniencego.requestparams.FinalizeTransactionParams;
import com.norsarel.conveniencego.response.ResponseParser;
import com.norsarel.conveniencego.task.CommandResponse;
import com.norsarel.conveniencego.util.Logger;

public class FinalizeTransactionCall extends BaseRequest<FinalizeTransactionParams>{

    private static final String logTag = FinalizeTransactionCall.class.getName();

    /**
     * Create a new FinalizeTransactionCall
     * @param appContext
     * @param builder
     */
    private FinalizeTransactionCall(Context appContext, RequestBuilder builder){
        super(appContext, ApiOperation.FINALIZE_TRANSACTION, builder);

        this.setListener(HttpMethod.POST);
        this.setPolling(false);

        // Each key comes from buildParamKey with this request's type; only inherited builder
        // getters are read, so no cast to FinalizeTransactionParams is needed.
        this.addHeader(this.buildParamKey(getRequestType(),RequestParam.PARAM_STORE_KEY),builder.getTerminalId());
        this.addHeader(this.buildParamKey(getRequestType(),RequestParam.SEQUENCE_NUMBER),builder.getDeviceId());
        this.addHeader(this.buildParamKey(getRequestType(),RequestParam.PARAM_CUSTOMER_ID),builder.getSessionId());
        this.addHeader(this.buildParamKey(getRequestType(),RequestParam.PARAM_TRANSACTION_ID),builder.getStation());
    }

    /**
     * Create a new FinalizeTransactionCall
     *
     * @param appContext
     * @param url
     * @param uri
     */
    public FinalizeTransactionCall(Context appContext, String url, String uri, RequestBuilder builder) {
        // Runs first, so the headers are in place before the URL and URI are set.
        this(appContext,builder);
        this.setUrl(url);
        this.setUri(uri);
    }

    /**
     * Get the response to the Finalize Transaction API call
     * @param cmdResponse
     */
    @Override
    public void onResponse(CommandResponse cmdResponse) {

        Logger.getInstance().info(logTag);

        this.logResponse(cmdResponse.getResponse());
        
        try {
            ResponseParser rsp = new ResponseParser();
            // False sends SERVICE_ERROR; true is the only path in this file that goes on to
            // schedulePoll.
            boolean resp = rsp.checkXmlResult(cmdResponse.getResponse().getBodyAsString(), "FinalizeTransaction");
            if(!resp) {
                // fail
                Logger.getInstance().info(logTag, String.format("Unsuccessful call: %s", cmdResponse.getRequest().getRequestType()));
                ErrorCode appError = ErrorCode.SERVICE_ERROR;
                // For request type X the analytics label is "X - SERVICE_ERROR", sent with the
                // value 0.
                getSettings().logEvent(EventCategory.WEB_SERVER, EventAction.WS_ERROR_RESPONSE, cmdResponse.getRequest().getRequestType() + " - " + appError.name(), 0L);
                sendFailure(appError);
            } else {
                // call success
                Logger.getInstance().verbose(logTag, String.format("Successful call: %s", this.getRequestType()));
                // Reached only after a successful check, so a failed or thrown response never
                // schedules a poll.
                schedulePoll();
            }
        } catch(ServiceException serviceError){
            // ServiceException is checked before the general catch and maps to APPLICATION_ERROR,
            // with the exception attached.
            Logger.getInstance().error(logTag, "Error", serviceError);
            sendFailureWithException(ErrorCode.APPLICATION_ERROR, serviceError);
        } catch (Exception e){
            // Any other exception, including one thrown by schedulePoll itself, maps to
            // SERVICE_ERROR.
            Logger.getInstance().error(logTag, "Error", e);
            sendFailureWithException(ErrorCode.SERVICE_ERROR, e);
        } finally {
            // Runs on every path, pairing with the entry log.
            Logger.getInstance().verbose(logTag);
        }
    }
}
