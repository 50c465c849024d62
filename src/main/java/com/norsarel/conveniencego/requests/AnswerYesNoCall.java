/*
 * Builds a non-polling POST request for the ANSWER_YESNO operation and checks its XML reply. The
 * private constructor copies builder values into headers keyed by buildParamKey and the request
 * type, and the public constructor then sets the URL and URI. onResponse passes the body to
 * ResponseParser under the AnswerYesNo name. It reports a failed check through sendFailure and a
 * thrown exception through sendFailureWithException.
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
import com.norsarel.conveniencego.requestparams.AnswerYesNoParams;
import com.norsarel.conveniencego.task.CommandResponse;
import com.norsarel.conveniencego.util.Logger;
import com.norsarel.conveniencego.response.ResponseParser;

/**
 * Sends a yes/no answer to a question.
 *
 */
public class AnswerYesNoCall extends BaseRequest<AnswerYesNoParams> {

    private static final String logTag = AnswerYesNoCall.class.getName();


    /**
     * Create a new AnswerYesNoCall command
     *
     * @param appContext
     * @param builder
     */
    private AnswerYesNoCall(Context appContext, RequestBuilder builder) {
        super(appContext, ApiOperation.ANSWER_YESNO, builder);

        this.setListener(HttpMethod.POST);
        this.setPolling(false);


        // Values are read straight from the RequestBuilder without a cast, so any builder subtype
        // works here; isApproved becomes the text true or false.
        this.addHeader(this.buildParamKey(getRequestType(), RequestParam.PARAM_QUESTION_ID), builder.getFuelGrade());
        this.addHeader(this.buildParamKey(getRequestType(), RequestParam.PARAM_ANSWER), builder.getAmount());
        this.addHeader(this.buildParamKey(getRequestType(), RequestParam.PARAM_WAS_CANCELLED), String.valueOf(builder.isApproved()));

        // The identifier headers follow the answer fields; each key combines this request's type
        // with the named parameter through buildParamKey.
        this.addHeader(this.buildParamKey(getRequestType(), RequestParam.SEQUENCE_NUMBER), builder.getDeviceId());
        this.addHeader(this.buildParamKey(getRequestType(), RequestParam.PARAM_TRANSACTION_ID), builder.getStation());
        this.addHeader(this.buildParamKey(getRequestType(), RequestParam.PARAM_STORE_KEY), builder.getTerminalId());
        this.addHeader(this.buildParamKey(getRequestType(), RequestParam.PARAM_CUSTOMER_ID), builder.getSessionId());
    }


    /**
     * Create a new AnswerYesNoCall command
     *
     * @param appContext
     * @param url
     * @param uri
     */
    public AnswerYesNoCall(Context appContext, String url, String uri, RequestBuilder builder) {
        // The delegated constructor runs first, so all headers exist before setUrl and setUri.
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
            // A false result logs and sends SERVICE_ERROR; a true result only writes a verbose
            // log.
            boolean resp = rsp.checkXmlResult(cmdResponse.getResponse().getBodyAsString(), "AnswerYesNo");
            if (!resp) {
                Logger.getInstance().info(logTag, String.format("Unsuccessful call: %s", cmdResponse.getRequest().getRequestType()));
                ErrorCode appError = ErrorCode.SERVICE_ERROR;
                // The analytics label is the request type, a dash and the error name, for example
                // "X - SERVICE_ERROR" for type X, sent with the value 0.
                getSettings().logEvent(EventCategory.WEB_SERVER, EventAction.WS_ERROR_RESPONSE, cmdResponse.getRequest().getRequestType() + " - " + appError.name(), 0L);
                sendFailure(appError);
            } else {
                // call success
                Logger.getInstance().verbose(logTag, String.format("Successful call: %s", this.getRequestType()));

            }

        } catch(ServiceException serviceException){
            // Checked before the general catch so a ServiceException maps to APPLICATION_ERROR,
            // with the exception passed along.
            Logger.getInstance().error(logTag, "Error", serviceException);
            sendFailureWithException(ErrorCode.APPLICATION_ERROR, serviceException);
        } catch (Exception e) {
            // Any other exception, including one from a missing response, maps to SERVICE_ERROR
            // with the cause attached.
            Logger.getInstance().error(logTag, "Error", e);
            sendFailureWithException(ErrorCode.SERVICE_ERROR, e);
        } finally {
            // Runs on every path, closing the entry log written at the start.
            Logger.getInstance().verbose(logTag);
        }

    }

}
