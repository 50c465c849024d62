/*
 * Sends a sell-item command carrying unit price, item external id and mobile line number from a
 * KeyValueParams builder, and reports the result by broadcast. onResponse parses the reply and
 * passes it to handleResponse; a reply without SellItemResponse is tracked as a web server error
 * and fails with APPLICATION_ERROR, and any exception becomes SERVICE_ERROR. Success and failure
 * broadcast the same action with different extras, and failures are also tracked as sell item
 * error events.
 */
package com.norsarel.conveniencego.requests;

import android.content.Context;
import android.content.Intent;

import com.norsarel.conveniencego.analytics.EventAction;
import com.norsarel.conveniencego.analytics.EventCategory;
import com.norsarel.conveniencego.api.error.ErrorCode;
import com.norsarel.conveniencego.request.BaseRequest;
import com.norsarel.conveniencego.request.HttpMethod;
import com.norsarel.conveniencego.request.RequestBuilder;
import com.norsarel.conveniencego.requestparams.KeyValueParams;
import com.norsarel.conveniencego.util.Logger;
import com.norsarel.conveniencego.task.CommandResponse;
import com.norsarel.conveniencego.request2.ApiOperation;
import com.norsarel.conveniencego.request2.ErrorMessages;
import com.norsarel.conveniencego.request2.RequestParam;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SellItemRequest extends BaseRequest<KeyValueParams> {

    private static final String LOG_TAG = SellItemRequest.class.getName();

    private SellItemRequest(final Context context, final RequestBuilder builder) {
        super(context, ApiOperation.SELL_ITEM, builder);
        setHttpMethod(HttpMethod.POST);
        setPolling(false);

        // The builder must be a KeyValueParams, or this cast throws ClassCastException before any
        // header is added. Its key is sent as the unit price header and its value as the item
        // external id header.
        final KeyValueParams kvBuilder = (KeyValueParams) builder;
        addHeader(formatParam(getRequestType(), RequestParam.PARAM_STORE_KEY), builder.getTerminalId());
        addHeader(formatParam(getRequestType(), RequestParam.PARAM_TRANSACTION_ID), builder.getStation());
        addHeader(formatParam(getRequestType(), RequestParam.PARAM_CUSTOMER_ID), builder.getSessionId());
        addHeader(formatParam(getRequestType(), RequestParam.SEQUENCE_NUMBER), builder.getDeviceId());
        addHeader(formatParam(getRequestType(), RequestParam.PARAM_UNIT_PRICE), kvBuilder.getKey());
        addHeader(formatParam(getRequestType(), RequestParam.PARAM_ITEM_EXTERNAL_ID), kvBuilder.getValue());
        // The label goes out as the mobile line number, the same header RemoveItemRequest uses to
        // pick a line.
        addHeader(formatParam(getRequestType(), RequestParam.PARAM_MOBILE_LINE_NUMBER), kvBuilder.getLabel());
    }

    /**
     * Sets url and base uri after the private constructor has cast the builder and added the
     * headers.
     */
    public SellItemRequest(final Context context, final String url, final String baseUri, final RequestBuilder builder) {
        this(context, builder);
        setUrl(url);
        setUri(baseUri);
    }

    /**
     * Only the first SellItemResponse element is used, wherever it nests in the document.
     */
    private void handleResponse(final Document serviceResponse) {
        final NodeList nodeList = serviceResponse.getElementsByTagName("SellItemResponse");
        if (nodeList.getLength() == 0) {
            final ErrorCode error = ErrorCode.APPLICATION_ERROR;
            getSettings().trackEvent(EventCategory.WEB_SERVER, EventAction.WS_ERROR_RESPONSE, getRequestType() + " - " + error.name(), 0);
            sendFailure(error);
        } else {
            final Element response = (Element)nodeList.item(0);
            final String result = getResultAttribute(response);
            final Intent intent = new Intent("Sell Item response");
            if (isSuccess(result)) {
                intent.putExtra("success", true);
                // getAttribute returns an empty string for an absent attribute, so the
                // serialNumber extra is added only when the reply carries a non-empty
                // SerialNumber.
                final String serialNumber = response.getAttribute("SerialNumber");
                // MobileLineNumber must parse as an int on both paths; a missing or non-numeric
                // value throws and the caller gets SERVICE_ERROR instead of the broadcast.
                intent.putExtra("mobileLineNumber", Integer.parseInt(response.getAttribute("MobileLineNumber")));
                if ((serialNumber != null) && (!serialNumber.equals(""))) {
                    intent.putExtra("serialNumber", serialNumber);
                }
            } else {
                // Failures are tracked under the item category with the bare error name, whereas
                // the missing-element case above uses the web server category with the request
                // type prefixed.
                final ErrorCode error = ErrorMessages.parseErrorName(result);
                getSettings().trackEvent(EventCategory.ITEM, EventAction.ERROR_SELL_ITEM, error.name(), 0);

                final int lineItem = Integer.parseInt(response.getAttribute("MobileLineNumber"));
                intent.putExtra("success", false);
                intent.putExtra("mobileLineNumber", lineItem);
                intent.putExtra("errorCode", error);
            }
            getContext().sendBroadcast(intent);
            Logger.getInstance().verbose(LOG_TAG, "sellItemHandler() - broadcast Sell Item response");
        }
    }

    /**
     * No empty-body retry: the body goes straight to parseResponse, and any exception from parsing
     * or handling is logged and sent as SERVICE_ERROR.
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
