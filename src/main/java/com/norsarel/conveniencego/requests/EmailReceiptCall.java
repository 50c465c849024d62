/*
 * Sends a receipt by e-mail as a non-polling POST and checks the XML reply. The public constructor
 * taking a context and a builder adds transaction, customer, store and sequence headers, plus the
 * e-mail address read from an EmailReceiptParams. The four-argument constructor also sets the URL
 * and URI. onResponse asks ResponseParser whether the EmailReceipt result succeeded and reports
 * ERROR_SENDING_EMAIL when it did not.
 */
package com.norsarel.conveniencego.requests;

import android.content.Context;

import com.norsarel.conveniencego.api.error.ErrorCode;
import com.norsarel.conveniencego.api.error.ServiceException;
import com.norsarel.conveniencego.request.BaseRequest;
import com.norsarel.conveniencego.request.HttpMethod;
import com.norsarel.conveniencego.request.RequestBuilder;
import com.norsarel.conveniencego.request2.ApiOperation;
import com.norsarel.conveniencego.request2.RequestParam;
import com.norsarel.conveniencego.requestparams.EmailReceiptParams;
import com.norsarel.conveniencego.analytics.EventAction;
import com.norsarel.conveniencego.analytics.EventCategory;
import com.norsarel.conveniencego.response.ResponseParser;
import com.norsarel.conveniencego.task.CommandResponse;
import com.norsarel.conveniencego.util.Logger;

/**
 * Send a receipt by e-mail.
 *
 */
public class EmailReceiptCall extends BaseRequest<EmailReceiptParams> {

    private static final String logTag = EmailReceiptCall.class.getName();

    /**
     * Create a new EmailReceiptCall command.
     *
     * @param appContext
     * @param builder
     */
    public EmailReceiptCall(Context appContext, RequestBuilder builder) {
        super(appContext, ApiOperation.EMAIL_RECEIPT, builder);

        this.setListener(HttpMethod.POST);
        this.setPolling(false);

        // Header keys combine this request's type with each parameter through buildParamKey; the
        // values come from the builder getters as written.
        this.addHeader(this.buildParamKey(getRequestType(),RequestParam.PARAM_TRANSACTION_ID), builder.getStation());
        this.addHeader(this.buildParamKey(getRequestType(),RequestParam.PARAM_CUSTOMER_ID), builder.getSessionId());
        this.addHeader(this.buildParamKey(getRequestType(),RequestParam.PARAM_STORE_KEY), builder.getTerminalId());
        this.addHeader(this.buildParamKey(getRequestType(),RequestParam.SEQUENCE_NUMBER), builder.getDeviceId());
        // The builder must be an EmailReceiptParams, or this cast throws ClassCastException; an
        // address that was never set is passed as null.
        this.addHeader(this.buildParamKey(getRequestType(),RequestParam.PARAM_EMAIL_ADDRESS), ((EmailReceiptParams)builder).getEmailAddress());


    }

    /**
     * Create a new EmailReceiptCall command.
     *
     * @param appContext
     * @param url
     * @param uri
     * @param builder
     */
    public EmailReceiptCall(Context appContext, String url, String uri, RequestBuilder builder) {
        // Headers are added first, since the delegated constructor must run before the URL and URI
        // are set.
        this(appContext, builder);
        this.setUrl(url);
        this.setUri(uri);
    }

    /**
     * When a response is received.
     *
     * @param cmdResponse
     */
    @Override
    public void onResponse(CommandResponse cmdResponse) {

        Logger.getInstance().info(logTag);

        this.logResponse(cmdResponse.getResponse());
        
        try {

            ResponseParser rsp = new ResponseParser();
            // False leads to ERROR_SENDING_EMAIL instead of the SERVICE_ERROR that the other calls
            // use; true only logs, and no poll is scheduled.
            boolean resp = rsp.checkXmlResult(cmdResponse.getResponse().getBodyAsString(), "EmailReceipt");
            if(!resp) {
                Logger.getInstance().info(logTag, String.format("Unsuccessful call: %s", cmdResponse.getRequest().getRequestType()));
                ErrorCode appError = ErrorCode.ERROR_SENDING_EMAIL;
                // For request type X the analytics label reads "X - ERROR_SENDING_EMAIL", sent
                // with the value 0.
                getSettings().logEvent(EventCategory.WEB_SERVER, EventAction.WS_ERROR_RESPONSE, cmdResponse.getRequest().getRequestType() + " - " + appError.name(), 0L);
                sendFailure(appError);
            } else {
                // call success
                Logger.getInstance().verbose(logTag, String.format("Successful call: %s", this.getRequestType()));
                // no need for polling here...
            }

        } catch(ServiceException serviceException){
            // Checked before the general catch so a ServiceException maps to APPLICATION_ERROR,
            // with the exception attached.
            Logger.getInstance().error(logTag, "Error", serviceException);
            sendFailureWithException(ErrorCode.APPLICATION_ERROR, serviceException);
        } catch (Exception e) {
            // Every other exception maps to SERVICE_ERROR with its cause.
            Logger.getInstance().error(logTag, "Error", e);
            sendFailureWithException(ErrorCode.SERVICE_ERROR, e);
        } finally {
            // Runs on every path, closing the entry log.
            Logger.getInstance().verbose(logTag);
        }

    }

}
