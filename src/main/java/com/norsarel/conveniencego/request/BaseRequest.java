/*
 * Serves as the abstract base for API requests, holding headers, target URL, request type,
 * builder, context and a polling flag; subclasses supply onResponse. setUrl may split a host
 * override out of the URL via UrlParser. Failures are logged and broadcast as an Intent carrying
 * an error code and an optional message. Responses are parsed into a DOM document, and any parse
 * failure gives null instead of an exception. Many alias methods near the end delegate to the
 * accessors above.
 */
package com.norsarel.conveniencego.request;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.norsarel.conveniencego.api.error.ErrorCode;
import com.norsarel.conveniencego.util.Logger;
import com.norsarel.conveniencego.analytics.AnalyticsTracker;
import com.norsarel.conveniencego.request2.ApiOperation;
import com.norsarel.conveniencego.request2.OperationParamsRegistry;
import com.norsarel.conveniencego.request2.RequestParam;
import com.norsarel.conveniencego.task.CommandResponse;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public abstract class BaseRequest<T> {

    private static final String TAG = BaseRequest.class.getName();
    /**
     * Created empty by the private constructor. addHeader, getParameters and getRequestParams all
     * work on this same map.
     */
    private Map<String, String> headers;
    private String url;
    private HttpMethod listener;
    private RequestBuilder builder;
    /**
     * Filled from AnalyticsTracker.getInstance(context) during construction.
     */
    private AnalyticsTracker settings;
    private Context context;
    private ApiOperation requestType;
    private String uri;
    private String hostOverride;
    private String action;
    private boolean polling;

    private BaseRequest() {
        setHeaders(new HashMap<String, String>());
    }

    private BaseRequest(final Context context, final ApiOperation requestType) {
        this();
        setSettings(AnalyticsTracker.getInstance(context));
        setContext(context);
        setRequestType(requestType);
    }

    /**
     * The only public way in. It runs the chain empty header map → tracker → context → request
     * type, then stores the builder.
     */
    public BaseRequest(final Context context, final ApiOperation requestType, final RequestBuilder builder) {
        this(context, requestType);
        this.builder = builder;
    }

    public abstract void onResponse(final CommandResponse response);

    private void logError(final ErrorCode errorCode, final String message, final Exception e) {
        if (e != null) {
            Log.e(TAG, String.format("Error - %s: %s", errorCode.name(), message != null ? message : ""), e);
        } else {
            Log.e(TAG, String.format("Error - %s: %s", errorCode.name(), message != null ? message : ""));
        }
    }

    /**
     * errorCode must be non-null, because logError calls its name(). The context must also be set
     * for the broadcast. The message extra is added only when a message is given, so receivers
     * should expect it to be absent.
     */
    public void broadcastFailure(final ErrorCode errorCode, final String message, final Exception e) {
        Logger.getInstance().info(TAG);
        logError(errorCode, message, e);
        final Intent broadcastIntent = new Intent("congo failure");
        broadcastIntent.putExtra("isError", true);
        broadcastIntent.putExtra("errorCode", errorCode);
        if (message != null) {
            broadcastIntent.putExtra("errorMessage", message);
        }
        getContext().sendBroadcast(broadcastIntent);
        Logger.getInstance().verbose(TAG);
    }

    /**
     * Broadcasts with no message and no exception. The Intent then carries only isError and
     * errorCode.
     */
    public void sendFailure(final ErrorCode errorCode) {
        Logger.getInstance().info(TAG);
        broadcastFailure(errorCode, null, null);
        Logger.getInstance().verbose(TAG);
    }

    public void sendFailureWithException(final ErrorCode errorCode, final Exception e) {
        broadcastFailure(errorCode, null, e);
    }

    private void setContext(final Context context) {
        this.context = context;
    }

    public void addHeader(final String name, final String value) {
        getHeaders().put(name, value);
    }

    public String getRequestTypeName() {
        return getRequestType().getWireName();
    }

    private void setHostOverride(final String host) {
        this.hostOverride = host;
    }

    public void setRequestType(final ApiOperation requestType) {
        this.requestType = requestType;
    }

    public ApiOperation getRequestType() {
        return requestType;
    }

    public boolean isPolling() {
        return polling;
    }

    public void setPolling(final boolean polling) {
        this.polling = polling;
    }

    public void setListener(final HttpMethod listener) {
        this.listener = listener;
    }

    public HttpMethod getListener() {
        return listener;
    }

    public void setUrl(final String url) {
        Logger.getInstance().info(TAG);
        if (StringUtils.isEmpty(url)) {
            throw new IllegalArgumentException("URL can not be null");
        }

        final HostOverride override = new UrlParser().parse(url);
        if (override == null) {
            this.url = url;
        } else {
            Logger.getInstance().info(TAG, String.format("Host override: %s", override.getHost()));
            this.url = override.getUrl();
            setHostOverride(override.getHost());
        }
        Logger.getInstance().verbose(TAG);
    }

    public String getUrl() {
        return url;
    }

    public void setSettings(final AnalyticsTracker settings) {
        this.settings = settings;
    }

    /**
     * Never throws for bad text, since parseDocument already catches and returns null. The outer
     * catch only covers errors outside that.
     */
    public Document parseResponse(final String responseText) {
        Document document = null;
        try {
            document = parseDocument(responseText);
        } catch (Exception e) {
            Logger.getInstance().error(TAG, "Error processing response", e);
        }
        return document;
    }

    /**
     * Decodes the body as UTF-8. A null body reaches StringReader as null, which throws inside
     * parseDocument and gives a null document.
     */
    public Document parseResponse(final byte[] body) {
        return parseResponse(body == null ? null : new String(body, java.nio.charset.StandardCharsets.UTF_8));
    }

    /**
     * Builds a new factory on each call and sets the entity features before creating the builder.
     * A platform that rejects those features is ignored, so parsing goes ahead. Any failure is
     * logged at debug level and gives null.
     */
    public Document parseDocument(final String responseText) {
        final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        Document document = null;
        try {
            try {
                // keep the parser from resolving external entities where the platform allows it
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException e) {
                // the platform parser does not support these features
            }
            final DocumentBuilder builder = factory.newDocumentBuilder();

            final InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(responseText));
            document = builder.parse(is);
        } catch (Exception e) {
            Logger.getInstance().debug(TAG, "Error Parsing XML response from server");
        }
        return document;
    }

    /**
     * Returns null when either argument is null. DOM getAttribute returns an empty string for a
     * missing attribute, so that case returns "" instead of null.
     */
    public String getAttribute2(final Element element, final String attributeName) {
        String attribute = null;
        if (element != null && attributeName != null) {
            attribute = element.getAttribute(attributeName);
        }
        return attribute;
    }

    public String getResultAttribute(final Element element) {
        return getAttribute2(element, "Result");
    }

    /**
     * Case-sensitive exact match. Null and the empty string from a missing Result attribute both
     * give false.
     */
    public boolean isSuccess(final String value) {
        return value != null && value.equals("Success");
    }

    public AnalyticsTracker getSettings() {
        return settings;
    }

    public void setHeaders(final Map<String, String> headers) {
        this.headers = headers;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * Writes the full response body to the info log.
     */
    public void logResponse(final HttpResponse response) {
        Logger.getInstance().info(
                TAG,
                String.format("response code = %d, response requestData = '%s'", response.getStatusCode(),
                        response.getBodyAsString()));
    }

    public String getHostOverride() {
        return hostOverride;
    }

    public String getAction() {
        return action;
    }

    public void setAction(final String action) {
        this.action = action;
    }

    /**
     * Each call creates a new Timer, which has its own background thread, and runs PollTask once
     * after 1000 ms. That task only broadcasts "Next Poll"; the request is not re-sent from here.
     */
    public void schedulePoll() {
        new Timer().schedule(new PollTask(this), 1000);
    }

    public RequestBuilder getBuilder() {
        return builder;
    }

    /**
     * Asks OperationParamsRegistry for the wire name of this parameter in this operation.
     */
    public String formatRequest(final ApiOperation requestMethod, final RequestParam parameterId) {
        return OperationParamsRegistry.getParameterName(requestMethod, parameterId);
    }

    // The names the requests and screens use for the members above.
    public String buildParamKey(final ApiOperation requestMethod, final RequestParam parameterId) { return formatRequest(requestMethod, parameterId); }
    /**
     * These delegate unchanged. getParameters and getRequestParams both return the header map, and
     * setRequestXml writes into the action field.
     */
    public String formatParam(final ApiOperation requestMethod, final RequestParam parameterId) { return formatRequest(requestMethod, parameterId); }
    public HttpMethod getMethod() { return getListener(); }
    public void setHttpMethod(final HttpMethod method) { setListener(method); }
    public void setLogResponse(final HttpResponse response) { logResponse(response); }
    public Map<String, String> getParameters() { return getHeaders(); }
    public Map<String, String> getRequestParams() { return getHeaders(); }
    public void setRequestXml(final String xml) { setAction(xml); }

    public String getUri() {
        return uri;
    }

    /**
     * Rejects null or empty input like setUrl, but runs no host-override parsing.
     */
    public void setUri(final String uri) {
        if( StringUtils.isEmpty(uri) ){
            throw new IllegalArgumentException("URI can not be null");
        }
        this.uri = uri;
    }

    public Context getContext() {
        return context;
    }
}
