/*
 * Sends a print-receipt-at-pump command as a POST carrying the four identifier headers. The reply
 * is only stored for logging: onResponse neither parses it nor sends a success, failure or
 * broadcast, so callers hear nothing back from this request.
 */
package com.norsarel.conveniencego.requests;

import android.content.Context;

import com.norsarel.conveniencego.request.BaseRequest;
import com.norsarel.conveniencego.request.HttpMethod;
import com.norsarel.conveniencego.request.RequestBuilder;
import com.norsarel.conveniencego.requestparams.PrintReceiptParams;
import com.norsarel.conveniencego.util.Logger;
import com.norsarel.conveniencego.task.CommandResponse;
import com.norsarel.conveniencego.request2.ApiOperation;
import com.norsarel.conveniencego.request2.RequestParam;

public class PrintReceiptRequest extends BaseRequest<PrintReceiptParams> {

    private static final String LOG_TAG = PrintReceiptRequest.class.getName();

    /**
     * Header mapping: station as transaction id, session id as customer id, terminal id as store
     * key, device id as sequence number; only the order differs from PollRequest.
     */
    public PrintReceiptRequest(final Context context, final RequestBuilder builder) {
        super(context, ApiOperation.PRINT_RECEIPT_AT_PUMP, builder);
        setHttpMethod(HttpMethod.POST);
        setPolling(false);

        addHeader(formatParam(getRequestType(), RequestParam.PARAM_TRANSACTION_ID), builder.getStation());
        addHeader(formatParam(getRequestType(), RequestParam.PARAM_CUSTOMER_ID), builder.getSessionId());
        addHeader(formatParam(getRequestType(), RequestParam.PARAM_STORE_KEY), builder.getTerminalId());
        addHeader(formatParam(getRequestType(), RequestParam.SEQUENCE_NUMBER), builder.getDeviceId());
    }

    /**
     * Sets url and base uri after the two-argument constructor has added the headers.
     */
    public PrintReceiptRequest(final Context context, final String url, final String baseUri, final RequestBuilder builder) {
        this(context, builder);
        setUrl(url);
        setUri(baseUri);
    }

    @Override
    public void onResponse(final CommandResponse response) {
        Logger.getInstance().info(LOG_TAG);
        setLogResponse(response.getResponse());

       Logger.getInstance().verbose(LOG_TAG);
    }

}
