package com.norsarel.conveniencego.requests;

import android.content.Context;

import com.norsarel.conveniencego.api.error.ErrorCode;
import com.norsarel.conveniencego.request.BaseRequest;
import com.norsarel.conveniencego.request.HttpMethod;
import com.norsarel.conveniencego.request.RequestBuilder;
import com.norsarel.conveniencego.request2.ApiOperation;
import com.norsarel.conveniencego.request2.RequestParam;
import com.norsarel.conveniencego.requestparams.MenuConfigurationParams;
import com.norsarel.conveniencego.task.CommandResponse;
import com.norsarel.conveniencego.util.Logger;

/**
 * Retrieve the menu configuration.
 *
 */
public class MenuConfigurationCall extends BaseRequest<MenuConfigurationParams> {


    private static final String logTag = MenuConfigurationCall.class.getName();

    /**
     * Create a new MenuConfigurationCall.
     *
     * @param appContext
     * @param builder
     */
    private MenuConfigurationCall(Context appContext, RequestBuilder builder) {
        // A GET scoped to the store, with polling off.
        super(appContext, ApiOperation.GET_MENU_CONFIGURATION, builder);

        // new request we need to add the params to the command object
        this.setListener(HttpMethod.GET);
        this.setPolling(false);

        // Only the store key and sequence number are sent; no customer or transaction headers.
        this.addHeader(this.buildParamKey(getRequestType(),RequestParam.PARAM_STORE_KEY), builder.getTerminalId());
        this.addHeader(this.buildParamKey(getRequestType(),RequestParam.SEQUENCE_NUMBER), builder.getDeviceId());

    }

    /**
     * Create a new MenuConfigurationCall.
     *
     * @param appContext
     * @param url
     * @param uri
     */
    public MenuConfigurationCall(Context appContext, String url, String uri, RequestBuilder builder) {
        // Headers are built before the URL and URI are set.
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
            
            sendFailure(ErrorCode.GenericError);


        } finally {
            Logger.getInstance().verbose(logTag);
        }

    }
}
