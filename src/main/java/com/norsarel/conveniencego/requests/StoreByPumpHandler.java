/*
 * Looks up a store by pump number with a GET whose headers carry the external store id, pump
 * number, device id and product name. The reply's first StoreLookup element decides the outcome. A
 * non-success result is mapped to an error code and message, then tracked and broadcast as a
 * failure. On success every attribute of that element is copied into the session settings, and the
 * Demo and SiteOrderingState attributes adjust offline mode and screen tracking. The company
 * preference is then saved and the inherited graphics download is started.
 */
package com.norsarel.conveniencego.requests;

import android.content.Context;

import com.norsarel.conveniencego.api.error.ErrorCode;
import com.norsarel.conveniencego.api.error.ResultCodeMapper;
import com.norsarel.conveniencego.util.Logger;
import com.norsarel.conveniencego.request.HttpMethod;
import com.norsarel.conveniencego.request.RequestBuilder;
import com.norsarel.conveniencego.requestparams.ValueParams;
import com.norsarel.conveniencego.analytics.EventAction;
import com.norsarel.conveniencego.analytics.EventCategory;
import com.norsarel.conveniencego.analytics.ScreenName;
import com.norsarel.conveniencego.request2.ApiOperation;
import com.norsarel.conveniencego.request2.ErrorMessages;
import com.norsarel.conveniencego.request2.RequestParam;
import com.norsarel.conveniencego.session.SessionManager;
import com.norsarel.conveniencego.task.CommandResponse;

import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Handles request for store lookup by pump number.
 */
public class StoreByPumpHandler extends GraphicsHandler {
    private static final String TAG4 = StoreByPumpHandler.class.getName();

    /**
     * Instantiates a new handler.
     *
     * @param context        caller context
     * @param requestBuilder request builder
     * @param requestType    the request type
     */
    private StoreByPumpHandler(Context context, RequestBuilder requestBuilder, ApiOperation requestType) {
        // The parent first builds with the QR-code operation and then switches to the type passed
        // in, so getRequestType() below already returns STORE_BY_PUMP.
        super(context, requestBuilder, requestType);
        setListener(HttpMethod.GET);
        setPolling(false);
        // The builder must be a ValueParams; any other RequestBuilder fails the cast with
        // ClassCastException.
        ValueParams sp = (ValueParams) requestBuilder;
        addHeader(formatRequest(getRequestType(), RequestParam.PARAM_STORE_EXTERNAL_ID), sp.getValue());
        addHeader(formatRequest(getRequestType(), RequestParam.PARAM_PUMP_NUMBER), String.valueOf(sp.getPumpNumber()));
        addHeader(formatRequest(getRequestType(), RequestParam.SEQUENCE_NUMBER), sp.getDeviceId());
        addHeader(formatRequest(getRequestType(), RequestParam.PARAM_COMPANY), sp.getProductName());
    }

    /**
     * Instantiates a new StoreByPump request handler.
     *
     * @param context        caller context
     * @param url            the base URL
     * @param uri            the URI suffix
     * @param requestBuilder the request parameter builder
     */
    public StoreByPumpHandler(Context context, String url, String uri, RequestBuilder requestBuilder) {
        this(context, requestBuilder, ApiOperation.STORE_BY_PUMP);
        setUrl(url);
        setUri(uri);
    }

    @Override
    public void onResponse(CommandResponse response) {
        Logger.getInstance().info(TAG4);
        logResponse(response.getResponse());
        try {
            // Any exception from parsing or handling is reported as a service error with the
            // exception attached.
            Document document = parseResponse(response.getResponse().getBody());
            handleStoreLookupResponse(document);
        } catch (Exception e) {
            Logger.getInstance().error(TAG4, "Error", e);
            sendFailureWithException(ErrorCode.SERVICE_ERROR, e);
        }
        finally {
            Logger.getInstance().verbose(TAG4);
        }
    }

    /**
     * Handles StoreByPump response.
     *
     * @param document response document
     */
    private void handleStoreLookupResponse(Document document) {
        // Extract response code
        Element el = (Element) document.getElementsByTagName("StoreLookup").item(0);
        String result = getResultAttribute(el);
        if (!isSuccess(result)) {
            // If not SUCCESS send message
            ErrorCode errorCode = ErrorMessages.parseErrorName(result);
            String message = ResultCodeMapper.getMessage(errorCode, true);
            getSettings().trackEvent(EventCategory.WEB_SERVER, EventAction.WS_ERROR_RESPONSE, getRequestType() + " - " + errorCode.name(), 0);
            broadcastFailure(errorCode, message, null);
        }
        else {
            // Each attribute of StoreLookup becomes one map entry keyed by its name; XML allows no
            // repeated attribute names on one element, so no entry is overwritten.
            NamedNodeMap nodeMap = el.getAttributes();
            HashMap<String, String> map = new HashMap<String, String>();

            for (int i = 0; i < nodeMap.getLength(); i++) {
                Node node = nodeMap.item(i);
                String name = node.getNodeName();
                String value = node.getNodeValue();
                map.put(name, value);
            }

            // Demo is compared case-insensitively: "YES" or "yes" turns offline mode on, any other
            // value turns it off, and a missing attribute leaves the current mode unchanged.
            if (map.get("Demo") != null) {
                SessionManager.getInstance().setOffline(map.get("Demo").toLowerCase().equals("yes"));
            }
            // Any SiteOrderingState other than exactly "PublicLive", including a different letter
            // case, logs the lab view screen; a missing attribute logs nothing.
            if (map.get("SiteOrderingState") != null && !map.get("SiteOrderingState").equals("PublicLive")) {
                getSettings().trackScreen(ScreenName.LAB_VIEW);
            }

            SessionManager.getInstance().setSettings(map);
            SessionManager.getInstance().saveCompanyPreference();
            // downloadGraphics starts the broadcast thread whether or not offline mode was just
            // set, since both of its branches do the same thing.
            downloadGraphics();
        }
    }
}
