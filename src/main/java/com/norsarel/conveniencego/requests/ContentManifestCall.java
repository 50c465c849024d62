package com.norsarel.conveniencego.requests;

import android.content.Context;

import com.norsarel.conveniencego.api.error.ErrorCode;
import com.norsarel.conveniencego.config.ContentManifest;
import com.norsarel.conveniencego.request.BaseRequest;
import com.norsarel.conveniencego.request.HttpMethod;
import com.norsarel.conveniencego.request.RequestBuilder;
import com.norsarel.conveniencego.request2.ApiOperation;
import com.norsarel.conveniencego.request2.RequestParam;
import com.norsarel.conveniencego.requestparams.ContentManifestParams;
import com.norsarel.conveniencego.task.CommandResponse;
import com.norsarel.conveniencego.util.Logger;

/**
 * Retrieve a content manifest.
 *
 */
public class ContentManifestCall extends BaseRequest<ContentManifestParams> {


    private static final String logTag = ContentManifest.class.getName();

    /**
     * Create a new ContentManifestCall.
     *
     * @param appContext
     * @param builder
     */
    private ContentManifestCall(Context appContext, RequestBuilder builder) {
        // Only the company and sequence-number headers are sent; no store or session data is
        // needed.
        super(appContext, ApiOperation.GET_CONTENT_MANIFEST, builder);

        // new request we need to add the params to the command object
        this.setListener(HttpMethod.GET);
        // A single GET with polling off.
        this.setPolling(false);

        this.addHeader(this.buildParamKey(getRequestType(),RequestParam.PARAM_COMPANY), builder.getProductName());
        this.addHeader(this.buildParamKey(getRequestType(),RequestParam.SEQUENCE_NUMBER), builder.getDeviceId());


    }

    /**
     * Create a new ContentManifestCall command.
     *
     * @param appContext
     * @param url
     * @param uri
     */
    public ContentManifestCall(Context appContext, String url, String uri, RequestBuilder builder) {
        // The URL and URI are applied after the private constructor has built the headers.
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

        sendFailure(ErrorCode.GenericError);

        Logger.getInstance().verbose(logTag);

    }

}
