/*
 * Builds a non-polling GET request for a content resource by key and turns an HTTP response into a
 * cache entry. The private constructor adds company and content-key headers, and adds the
 * sequence-number header only when the device id is non-empty. The public constructors set the URL
 * and URI, and one of them defaults the URI to /api/Mobile/. parseCacheEntry fills a ResponseData
 * only when a Last-Modified header is present, while onResponse always reports GenericError.
 */
package com.norsarel.conveniencego.requests;

import android.content.Context;

import com.norsarel.conveniencego.api.error.ErrorCode;
import com.norsarel.conveniencego.payload.ResponseData;
import com.norsarel.conveniencego.request.BaseRequest;
import com.norsarel.conveniencego.request.HttpMethod;
import com.norsarel.conveniencego.request.HttpResponse;
import com.norsarel.conveniencego.request.RequestBuilder;
import com.norsarel.conveniencego.request2.ApiOperation;
import com.norsarel.conveniencego.request2.RequestParam;
import com.norsarel.conveniencego.requestparams.ContentParams;
import com.norsarel.conveniencego.task.CommandResponse;
import com.norsarel.conveniencego.util.Logger;

import java.text.ParseException;
import java.util.Map;

/**
 * Retrieve a content resource.
 *
 */
public class ContentCall extends BaseRequest<ContentParams> {


    private static final String logTag = ContentCall.class.getName();

    /**
     * Create a new ContentCall.
     *
     * @param appContext
     * @param builder
     */
    private ContentCall(Context appContext, RequestBuilder builder) {
        super(appContext, ApiOperation.GET_CONTENT, builder);

        // new request we need to add the params to the command object
        this.setListener(HttpMethod.GET);
        this.setPolling(false);

        this.addHeader(this.buildParamKey(getRequestType(),RequestParam.PARAM_COMPANY), builder.getProductName());
        // The builder must be a ContentParams, or this cast throws ClassCastException.
        this.addHeader(this.buildParamKey(getRequestType(),RequestParam.PARAM_CONTENT_KEY), ((ContentParams)builder).getContentKey());

        // isNotEmpty skips both null and empty device ids, so in those cases the sequence-number
        // header is absent.
        if(org.apache.commons.lang3.StringUtils.isNotEmpty(builder.getDeviceId()))
            this.addHeader(this.buildParamKey(getRequestType(),RequestParam.SEQUENCE_NUMBER), builder.getDeviceId());


    }

    /**
     * Create a new ContentCall.
     *
     * @param appContext
     * @param builder
     */
    public ContentCall(Context appContext, String url, RequestBuilder builder) {
        // Delegates with the fixed URI /api/Mobile/, so callers supply only the base URL.
        this(appContext, url, "/api/Mobile/", builder);
    }

    /**
     * Create a new ContentCall.
     *
     * @param appContext
     * @param url
     * @param uri
     * @param builder
     */
    public ContentCall(Context appContext, String url, String uri, RequestBuilder builder) {
        this(appContext, builder);

        this.setUrl(url);
        this.setUri(uri);
    }

    /**
     * Always returns a new ResponseData, empty unless the headers carry Last-Modified; any
     * exception, including the declared ParseException, propagates after the finally block logs
     * the exit.
     */
    public ResponseData parseCacheEntry(String contentType, HttpResponse responseData) throws ParseException {
        Logger.getInstance().info(logTag);
        ResponseData cacheEntry = new ResponseData();
        try {
            // parse the modified-since date
            Map<String, String> headers = responseData.getHeaders();
            // Null headers or a missing Last-Modified key leave the entry empty instead of
            // failing.
            if (headers != null && headers.containsKey("Last-Modified")) {
                // The date is set before the body and type, so if it throws, none of the three
                // fields are filled.
                cacheEntry.setDateFromString(headers.get("Last-Modified"));
                cacheEntry.setData(responseData.getBody());
                cacheEntry.setContentType(contentType);
            }
        } finally {
            Logger.getInstance().verbose(logTag);
        }
        return cacheEntry;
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

            // Every response, whatever its content, is reported as GenericError after it has been
            // logged.
            sendFailure(ErrorCode.GenericError);


        } finally {
            Logger.getInstance().verbose(logTag);
        }

    }

}
