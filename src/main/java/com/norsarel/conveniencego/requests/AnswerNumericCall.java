/*
 * Builds a non-polling POST request for the ANSWER_NUMERIC operation and checks the XML reply. The
 * private constructor turns builder values into headers, each keyed by buildParamKey with the
 * request type, and the public constructor then sets the URL and URI. When the reply arrives,
 * onResponse asks ResponseParser whether the AnswerNumeric result succeeded and reports an error
 * code through sendFailure if it did not.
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
import com.norsarel.conveniencego.requestparams.AnswerNumericParams;
import com.norsarel.conveniencego.response.ResponseParser;
import com.norsarel.conveniencego.task.CommandResponse;
import com.norsarel.conveniencego.util.Logger;

/**
 * Sends a numeric answer to a question.
 *
 */
public class AnswerNumericCall extends BaseRequest<AnswerNumericCall> {

    private static final String logTag = AnswerNumericCall.class.getName();


    /**
     * Create a new AnswerNumericCall command
     *
     * @param appContext
     * @param builder
     */
    private AnswerNumericCall(Context appContext, RequestBuilder builder) {
        super(appContext, ApiOperation.ANSWER_NUMERIC, builder);

        this.setListener(HttpMethod.POST);
        this.setPolling(false);


        // The builder must be an AnswerNumericParams, or this cast throws ClassCastException while
        // the object is still being built.
        AnswerNumericParams params = (AnswerNumericParams) this.getBuilder();
        this.addHeader(this.buildParamKey(getRequestType(), RequestParam.PARAM_QUESTION_ID), params.getFuelGrade());
        this.addHeader(this.buildParamKey(getRequestType(), RequestParam.PARAM_ANSWER), params.getAmount());
        // isApproved is sent as the text true or false through String.valueOf.
        this.addHeader(this.buildParamKey(getRequestType(), RequestParam.PARAM_WAS_CANCELLED), String.valueOf(params.isApproved()));

        // The identifier headers follow the answer fields; each key combines this request's type
        // with the named parameter through buildParamKey, and the value comes from the builder
        // getter as written.
        this.addHeader(this.buildParamKey(getRequestType(), RequestParam.SEQUENCE_NUMBER), builder.getDeviceId());
        this.addHeader(this.buildParamKey(getRequestType(), RequestParam.PARAM_TRANSACTION_ID), builder.getStation());
        this.addHeader(this.buildParamKey(getRequestType(), RequestParam.PARAM_STORE_KEY), builder.getTerminalId());
        this.addHeader(this.buildParamKey(getRequestType(), RequestParam.PARAM_CUSTOMER_ID), builder.getSessionId());
    }


    /**
     * Create a new AnswerNumericCall command
     *
     * @param appContext
     * @param url
     * @param uri
     */
    public AnswerNumericCall(Context appContext, String url, String uri, RequestBuilder builder) {
        // Java runs this delegation first, so every header is added before the URL and URI are
        // set.
        this(appContext, builder);
        this.setUrl(url);
        this.setUri(uri);
    }

    /**
     * When a response is received
     *
     * @param cmdResponse
     */
    @Override
    public void onResponse(CommandResponse cmdResponse) {

        Logger.getInstance().info(logTag);

        this.logResponse(cmdResponse.getResponse());
        
        try {

            ResponseParser rsp = new ResponseParser();
            // A false result sends SERVICE_ERROR, and any exception thrown while reading or
            // checking the body is handled by the catches below.
            boolean resp = rsp.checkXmlResult(cmdResponse.getResponse().getBodyAsString(), "AnswerNumeric");
            // A true result only writes a verbose log; no further callback is made here.
            if (!resp) {
                Logger.getInstance().info(logTag, String.format("Unsuccessful call: %s", cmdResponse.getRequest().getRequestType()));
                ErrorCode appError = ErrorCode.SERVICE_ERROR;
                // The analytics label is the request type, a dash and the error name, so request
                // type X gives "X - SERVICE_ERROR", sent with the value 0.
                getSettings().logEvent(EventCategory.WEB_SERVER, EventAction.WS_ERROR_RESPONSE, cmdResponse.getRequest().getRequestType() + " - " + appError.name(), 0L);
                sendFailure(appError);
            } else {
                // call success
                Logger.getInstance().verbose(logTag, String.format("Successful call: %s", this.getRequestType()));

            }

        } catch(ServiceException serviceException){
            // ServiceException is checked before the general catch so it maps to
            // APPLICATION_ERROR; both catches pass only the error code, not the exception.
            Logger.getInstance().error(logTag, "Error", serviceException);
            sendFailure(ErrorCode.APPLICATION_ERROR);
        } catch (Exception e) {
            // Any other exception, such as a NullPointerException from a missing response, ends as
            // SERVICE_ERROR.
            Logger.getInstance().error(logTag, "Error", e);
            sendFailure(ErrorCode.SERVICE_ERROR);
        } finally {
            // Runs on every path, so each entry log is paired with a verbose exit log.
            Logger.getInstance().verbose(logTag);
        }

    }

}
