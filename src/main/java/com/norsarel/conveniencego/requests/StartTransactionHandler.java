/*
 * Starts a transaction with a POST whose headers carry the quantity, preset amount, pump number,
 * terminal and device identifiers, and handles the XML reply. onResponse parses the body and
 * passes it to handleStartTransactionResponse, which reads the first StartTransactionResponse
 * element. A missing element or a non-success result is tracked as both a web-server error and a
 * cancelled transaction and is broadcast as a failure. A success that lacks the transaction number
 * or customer id becomes a generic error. Otherwise both values are stored in the session's extra
 * settings and a started broadcast is sent.
 */
package com.norsarel.conveniencego.requests;

import android.content.Context;
import android.content.Intent;

import com.norsarel.conveniencego.api.error.ErrorCode;
import com.norsarel.conveniencego.api.error.ServiceException;
import com.norsarel.conveniencego.util.Logger;
import com.norsarel.conveniencego.request.BaseRequest;
import com.norsarel.conveniencego.request.HttpMethod;
import com.norsarel.conveniencego.request.RequestBuilder;
import com.norsarel.conveniencego.requestparams.AmountQuantityParams;
import com.norsarel.conveniencego.analytics.EventAction;
import com.norsarel.conveniencego.analytics.EventCategory;
import com.norsarel.conveniencego.request2.ApiOperation;
import com.norsarel.conveniencego.request2.ErrorMessages;
import com.norsarel.conveniencego.request2.RequestParam;
import com.norsarel.conveniencego.session.SessionManager;
import com.norsarel.conveniencego.task.CommandResponse;

import java.util.HashMap;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class StartTransactionHandler extends BaseRequest<AmountQuantityParams> {
    private final static String TAG2 = StartTransactionHandler.class.getName();

    /**
     * Instantiates a new start transaction handler.
     *
     * @param context        caller context
     * @param requestBuilder the request builder
     */
    private StartTransactionHandler(Context context, RequestBuilder requestBuilder) {
        super(context, ApiOperation.START_TRANSACTION, requestBuilder);
        setListener(HttpMethod.POST);
        setPolling(false);
        // The builder must be an AmountQuantityParams; any other RequestBuilder throws
        // ClassCastException here.
        AmountQuantityParams sp = (AmountQuantityParams) requestBuilder;
        addHeader(formatRequest(getRequestType(), RequestParam.PARAM_CLIENT_INTERFACE_VERSION),
                String.valueOf(sp.getQuantity()));
        // Locale.US keeps a dot as the decimal separator with two places, so an amount of 12.5 is
        // sent as "12.50" even on a device whose locale would print "12,50".
        addHeader(formatRequest(getRequestType(), RequestParam.PARAM_PRESET_AMOUNT),
                String.format(Locale.US, "%.2f", sp.getAmount2()));
        addHeader(formatRequest(getRequestType(), RequestParam.PARAM_PUMP_NUMBER),
                String.valueOf(sp.getPumpNumber()));
        addHeader(formatRequest(getRequestType(), RequestParam.PARAM_STORE_KEY), requestBuilder.getTerminalId());
        addHeader(formatRequest(getRequestType(), RequestParam.SEQUENCE_NUMBER), requestBuilder.getDeviceId());
    }

    /**
     * Instantiates a new start transaction handler.
     *
     * @param context        caller context
     * @param url            the base URL
     * @param uri            the URI
     * @param requestBuilder the request builder
     */
    public StartTransactionHandler(Context context, String url, String uri,
                                   RequestBuilder requestBuilder) {
        this(context, requestBuilder);
        setUrl(url);
        setUri(uri);
    }

    @Override
    public void onResponse(CommandResponse response) {
        Logger.getInstance().info(TAG2);
        logResponse(response.getResponse());

        try {
            // Exceptions from parsing or handling are reported as an application error with the
            // exception attached.
            Document document = parseResponse(response.getResponse().getBody());
            handleStartTransactionResponse(document);
        } catch (Exception e) {
            Logger.getInstance().error(TAG2, "Error", e);
            sendFailureWithException(ErrorCode.APPLICATION_ERROR, e);
        }
        finally {
            Logger.getInstance().verbose(TAG2);
        }
    }

    /**
     * Handles the start transaction response.
     *
     * @param document response document
     */
    private void handleStartTransactionResponse(Document document) {
        // Extract response attributes
        NodeList nodeList = document.getElementsByTagName("StartTransactionResponse");
        // With no StartTransactionResponse element at all, the reply is treated as an application
        // error. It is tracked under both the web-server and transaction categories, labelled with
        // the request type, " - " and the error name, then broadcast with no message.
        if (nodeList.getLength() == 0) {
            ErrorCode errorCode = ErrorCode.APPLICATION_ERROR;
            getSettings().trackEvent(EventCategory.WEB_SERVER, EventAction.WS_ERROR_RESPONSE, getRequestType() + " - " + errorCode.name(), 0);
            getSettings().trackEvent(EventCategory.TRANSACTION, EventAction.CANCEL_TRANSACTION, getRequestType() + " - " + errorCode.name(), 0);
            broadcastFailure(errorCode, null, new ServiceException("Invalid start transaction response"));
        }
        else {
            Element el = (Element) nodeList.item(0);
            String result = getResultAttribute(el);
            if (!isSuccess(result)) {
                // If not SUCCESS send message
                ErrorCode errorCode = ErrorMessages.parseErrorName(result);
                getSettings().trackEvent(EventCategory.WEB_SERVER, EventAction.WS_ERROR_RESPONSE, getRequestType() + " - " + errorCode.name(), 0);
                getSettings().trackEvent(EventCategory.TRANSACTION, EventAction.CANCEL_TRANSACTION, getRequestType() + " - " + errorCode.name(), 0);
                broadcastFailure(errorCode, null, new ServiceException(result));
            }
            else {
                // otherwise store the transaction number and customer id and announce the started transaction
                Logger.getInstance().verbose(TAG2, "Transaction started");
                // getAttribute returns an empty string for a missing attribute, so the emptiness
                // check below treats an absent attribute like an empty one.
                String transactionNumber = el.getAttribute("TransactionNumber");
                String customerId = el.getAttribute("CustomerId");

                // If either value is missing the start counts as failed: only the transaction
                // cancel is tracked, and a generic error goes through sendFailure rather than
                // broadcastFailure.
                if (org.apache.commons.lang3.StringUtils.isEmpty(transactionNumber) || org.apache.commons.lang3.StringUtils.isEmpty(customerId)) {
                    getSettings().trackEvent(EventCategory.TRANSACTION, EventAction.CANCEL_TRANSACTION, getRequestType() + " - " + ErrorCode.GenericError.name(), 0);
                    sendFailure(ErrorCode.GenericError);
                }
                else {
                    HashMap<String, String> extraParams = new HashMap<String, String>();
                    extraParams.put("TransactionNumber", transactionNumber);
                    extraParams.put("CustomerId", customerId);

                    // The ids are saved in the session before the started intent goes out, so they
                    // are already in place when that broadcast is sent.
                    SessionManager.getInstance().setExtraSettings(extraParams);
                    getContext().sendBroadcast(new Intent("Transaction has started"));
                    Logger.getInstance().verbose(TAG2, "startTransactionHandler() - broadcast transaction started...");
                }

            }
        }
    }
}
