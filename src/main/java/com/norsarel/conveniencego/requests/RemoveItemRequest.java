/*
 * Asks the server to remove one cart line, named by the builder's label sent as the mobile line
 * number header, and reports the outcome by broadcast. onResponse parses the reply and hands it to
 * handleResponse; a reply without RemoveItemTransaction fails with APPLICATION_ERROR, and any
 * exception is reported as SERVICE_ERROR. On success the wash code for that line is dropped from
 * the SessionManager session before the broadcast goes out.
 */
package com.norsarel.conveniencego.requests;

import android.content.Context;
import android.content.Intent;

import com.norsarel.conveniencego.api.error.ErrorCode;
import com.norsarel.conveniencego.request.BaseRequest;
import com.norsarel.conveniencego.request.HttpMethod;
import com.norsarel.conveniencego.request.RequestBuilder;
import com.norsarel.conveniencego.requestparams.RemoveItemParams;
import com.norsarel.conveniencego.util.Logger;
import com.norsarel.conveniencego.session.SessionManager;
import com.norsarel.conveniencego.task.CommandResponse;
import com.norsarel.conveniencego.request2.ApiOperation;
import com.norsarel.conveniencego.request2.ErrorMessages;
import com.norsarel.conveniencego.request2.RequestParam;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class RemoveItemRequest extends BaseRequest<RemoveItemParams> {

    private static final String LOG_TAG = RemoveItemRequest.class.getName();

    /**
     * Adds the four identifier headers plus the label as mobile line number; the constructor is
     * private, so instances come from the public four-argument one.
     */
    private RemoveItemRequest(final Context context, final RequestBuilder builder) {
        super(context, ApiOperation.REMOVE_ITEM, builder);
        setHttpMethod(HttpMethod.POST);
        setPolling(false);

        addHeader(formatParam(getRequestType(), RequestParam.SEQUENCE_NUMBER), builder.getDeviceId());
        addHeader(formatParam(getRequestType(), RequestParam.PARAM_CUSTOMER_ID), builder.getSessionId());
        addHeader(formatParam(getRequestType(), RequestParam.PARAM_STORE_KEY), builder.getTerminalId());
        addHeader(formatParam(getRequestType(), RequestParam.PARAM_TRANSACTION_ID), builder.getStation());
        addHeader(formatParam(getRequestType(), RequestParam.PARAM_MOBILE_LINE_NUMBER), builder.getLabel());
    }

    public RemoveItemRequest(final Context context, final String url, final String baseUri, final RequestBuilder builder) {
       this(context, builder);
       setUrl(url);
        setUri(baseUri);
    }
    
    private void handleResponse(final Document serviceResponse) {
        final NodeList nodeList = serviceResponse.getElementsByTagName("RemoveItemTransaction");

        if (nodeList.getLength() == 0) {
            sendFailure(ErrorCode.APPLICATION_ERROR);
        } else {
            final Element response = (Element)nodeList.item(0);
            final String result = getResultAttribute(response);
            final Intent intent = new Intent("Remove Item response");
            // MobileLineNumber is parsed before the result is checked, so an absent attribute
            // (empty string from getAttribute) throws NumberFormatException and the reply ends as
            // SERVICE_ERROR even when the result was a failure.
            final int mobileLineNumber = Integer.parseInt(response.getAttribute("MobileLineNumber"));

            // Both outcomes broadcast the same action with success and mobileLineNumber extras;
            // only a failure adds errorCode, parsed from the result name.
            if (isSuccess(result)) {
                final String success = "Successful removal: " + mobileLineNumber;
                Logger.getInstance().info(LOG_TAG, success);

                SessionManager.getInstance().removeWashCode(Integer.valueOf(mobileLineNumber));

                intent.putExtra("success", true);
                intent.putExtra("mobileLineNumber", mobileLineNumber);
            } else {
                final String unsuccess = "Not successful removal: " + mobileLineNumber;
                Logger.getInstance().info(LOG_TAG, unsuccess);

                intent.putExtra("success", false);
                intent.putExtra("mobileLineNumber", mobileLineNumber);
                intent.putExtra("errorCode", ErrorMessages.parseErrorName(result));
            }
            getContext().sendBroadcast(intent);
            Logger.getInstance().verbose(LOG_TAG, "removeItemHandler() - Remove Item response");
        }
    }

    /**
     * There is no empty-body retry here: the body goes straight to parseResponse and any exception
     * ends in SERVICE_ERROR.
     */
    @Override
    public void onResponse(final CommandResponse response) {
        Logger.getInstance().info(LOG_TAG);

        setLogResponse(response.getResponse());

        try {
            handleResponse(parseResponse(response.getResponse().getValue()));
        } catch (final Exception e) {
            Logger.getInstance().error(LOG_TAG, "Error", e);
            sendFailureWithException(ErrorCode.SERVICE_ERROR, e);
        } finally {
            Logger.getInstance().verbose(LOG_TAG);
        }
    }

}
