/*
 * Fetches the company configuration with a polling GET and stores the parsed result as the
 * session's site configuration. The private constructor adds platform, company, app and version
 * headers from builder values, plus the sequence number, and the public constructor then sets the
 * URL and URI. onResponse parses the body into a CompanyInfo, stamps it with the company id held
 * by SessionManager and hands it back to SessionManager. Errors are reported through
 * sendFailureWithException.
 */
package com.norsarel.conveniencego.requests;

import android.content.Context;

import com.norsarel.conveniencego.api.error.ErrorCode;
import com.norsarel.conveniencego.api.error.ServiceException;
import com.norsarel.conveniencego.config.CompanyInfo;
import com.norsarel.conveniencego.request.BaseRequest;
import com.norsarel.conveniencego.request.HttpMethod;
import com.norsarel.conveniencego.request.RequestBuilder;
import com.norsarel.conveniencego.request2.ApiOperation;
import com.norsarel.conveniencego.request2.RequestParam;
import com.norsarel.conveniencego.requestparams.CompanyInfoParams;
import com.norsarel.conveniencego.response.ResponseParser;
import com.norsarel.conveniencego.session.SessionManager;
import com.norsarel.conveniencego.task.CommandResponse;
import com.norsarel.conveniencego.util.Logger;

/**
 * Retrieve the company information.
 */
public class CompanyInfoCall  extends BaseRequest<CompanyInfoParams> {

    private static final String logTag = CompanyInfoCall.class.getName();

    /**
     * Create a new CompanyInfoCall command.
     *
     * @param appContext
     * @param builder
     */
    private CompanyInfoCall(Context appContext, RequestBuilder builder) {
        super(appContext, ApiOperation.GET_COMPANY_INFO, builder);

        this.setListener(HttpMethod.GET);
        // This is the only call in this document that switches polling on; every other one passes
        // false.
        this.setPolling(true);
        
        // Each header name comes from buildParamKey with this request's type, and each value from
        // the builder getter as written, so for example the company header takes getProductName.
        this.addHeader(this.buildParamKey(getRequestType(),RequestParam.PARAM_PLATFORM), builder.getServiceCode());
        this.addHeader(this.buildParamKey(getRequestType(),RequestParam.PARAM_COMPANY), builder.getProductName());
        this.addHeader(this.buildParamKey(getRequestType(),RequestParam.PARAM_APP_ID), builder.getMessage());
        this.addHeader(this.buildParamKey(getRequestType(),RequestParam.PARAM_APP_VERSION), builder.getReference());
        this.addHeader(this.buildParamKey(getRequestType(),RequestParam.PARAM_SDK_VERSION), builder.getToken());
        
        this.addHeader(this.buildParamKey(getRequestType(),RequestParam.SEQUENCE_NUMBER),builder.getDeviceId());
    }


    /**
     * Create a new CompanyInfoCall command.
     *
     * @param appContext
     * @param url
     * @param uri
     */
    public CompanyInfoCall(Context appContext, String url, String uri, RequestBuilder builder) {
        // Headers are in place before the URL and URI are set, because the delegation must run
        // first.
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
        
        // On success the result is only stored; no success method is called here.
        try {

            ResponseParser rsp = new ResponseParser();
            // If the parser returns null, setCompanyId throws a NullPointerException, which the
            // general catch reports as SERVICE_ERROR.
            CompanyInfo info = rsp.parseStoreConfig(cmdResponse.getResponse().getBodyAsString());
            // The company id comes from the session singleton, not from the response, so whatever
            // the session holds at this moment is stored with the config.
            info.setCompanyId(SessionManager.getInstance().getCompanyId());
        
            // save the data to the session manager as the site config
            SessionManager.getInstance().setSiteConfig(info);

        } catch(ServiceException serviceError){
            // A ServiceException maps to APPLICATION_ERROR; when it is thrown before
            // setSiteConfig, the stored site config stays as it was.
            Logger.getInstance().error(logTag, "Error", serviceError);
            sendFailureWithException(ErrorCode.APPLICATION_ERROR, serviceError);
        } catch (Exception e) {
            // Any other error maps to SERVICE_ERROR with the cause attached.
            Logger.getInstance().error(logTag, "Error", e);
            sendFailureWithException(ErrorCode.SERVICE_ERROR, e);
        } finally {
            Logger.getInstance().verbose(logTag);
        }

    }

}
