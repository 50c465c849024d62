/*
 * Looks up a store from a scanned QR code with a GET whose headers carry the product name, device
 * id, QR code and scanned URL. The first StoreLookup element of the reply decides success;
 * failures are mapped to an error code and message, tracked and broadcast. On success its
 * attributes become the session settings, and Demo and SiteOrderingState adjust offline mode and
 * screen tracking. Every AcceptedPayment element is turned into a FormPayload holding its
 * attributes and its ValidationRule attribute maps. These are stored in the session as offers
 * before the graphics download starts.
 */
package com.norsarel.conveniencego.requests;

import android.content.Context;

import com.norsarel.conveniencego.api.error.ErrorCode;
import com.norsarel.conveniencego.api.error.ResultCodeMapper;
import com.norsarel.conveniencego.util.Logger;
import com.norsarel.conveniencego.request.HttpMethod;
import com.norsarel.conveniencego.request.RequestBuilder;
import com.norsarel.conveniencego.requestparams.PrimarySecondaryParams;
import com.norsarel.conveniencego.util2.FormPayload;
import com.norsarel.conveniencego.analytics.EventAction;
import com.norsarel.conveniencego.analytics.EventCategory;
import com.norsarel.conveniencego.analytics.ScreenName;
import com.norsarel.conveniencego.request2.ApiOperation;
import com.norsarel.conveniencego.request2.ErrorMessages;
import com.norsarel.conveniencego.request2.RequestParam;
import com.norsarel.conveniencego.session.SessionManager;
import com.norsarel.conveniencego.task.CommandResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Handles responses from StoreByQRCode.
 */
public class StoreByQrCodeHandler extends GraphicsHandler {
    private final static String TAG5 = StoreByQrCodeHandler.class.getName();

    /**
     * Instantiates a new StoreByQrCode request handler.
     *
     * @param context        caller context
     * @param requestBuilder the request parameter builder
     * @param requestType    the request type
     */
    private StoreByQrCodeHandler(Context context, RequestBuilder requestBuilder, ApiOperation requestType) {
        // The parent constructor switches the request type to STORE_BY_QRCODE, and the header keys
        // below are formatted with that type.
        super(context, requestBuilder, requestType);
        setListener(HttpMethod.GET);
        setPolling(false);
        // The builder must be a PrimarySecondaryParams; the primary value is sent as the QR code
        // and the secondary as the scanned URL.
        PrimarySecondaryParams sp = (PrimarySecondaryParams) requestBuilder;
        addHeader(formatRequest(getRequestType(), RequestParam.PARAM_COMPANY), requestBuilder.getProductName());
        addHeader(formatRequest(getRequestType(), RequestParam.SEQUENCE_NUMBER), requestBuilder.getDeviceId());
        addHeader(formatRequest(getRequestType(), RequestParam.PARAM_QR_CODE), sp.getPrimary());
        addHeader(formatRequest(getRequestType(), RequestParam.PARAM_SCANNED_URL), sp.getSecondary());
    }

    /**
     * Instantiates a new StoreByQrCode request handler.
     *
     * @param context        caller context
     * @param url            the base URL
     * @param uri            the URI suffix
     * @param requestBuilder the request parameter builder
     */
    public StoreByQrCodeHandler(Context context, String url, String uri, RequestBuilder requestBuilder) {
        this(context, requestBuilder, ApiOperation.STORE_BY_QRCODE);
        setUrl(url);
        setUri(uri);
    }

    /**
     * Handles StoreByQrCode response.
     *
     * @param document response document
     */
    private void handleStoreByQrCodeResponse(Document document) {
        Logger.getInstance().info(TAG5);

        // Extract response code
        Element el = (Element) document.getElementsByTagName("StoreLookup").item(0);
        String result = getResultAttribute(el);
        if (!isSuccess(result)) {
            // If not SUCCESS send message
            ErrorCode errorCode = ErrorMessages.parseErrorName(result);
            String message = ResultCodeMapper.getMessage(errorCode);
            getSettings().trackEvent(EventCategory.WEB_SERVER, EventAction.WS_ERROR_RESPONSE, getRequestType() + " - " + errorCode.name(), 0);
            broadcastFailure(errorCode, message, null);
        }
        else {
            NamedNodeMap nodeMap = el.getAttributes();
            HashMap<String, String> map = new HashMap<String, String>();

            for (int i = 0; i < nodeMap.getLength(); i++) {
                Node node = nodeMap.item(i);
                String name = node.getNodeName();
                String value = node.getNodeValue();
                map.put(name, value);
            }

            // Demo is matched case-insensitively against "yes" to switch offline mode on or off;
            // without the attribute the mode stays as it was.
            if (map.get("Demo") != null) {
                SessionManager.getInstance().setOffline(map.get("Demo").toLowerCase().equals("yes"));
            }
            // Only an exact "PublicLive" state skips tracking the lab view screen; an absent
            // attribute skips it too.
            if (map.get("SiteOrderingState") != null && !map.get("SiteOrderingState").equals("PublicLive")) {
                getSettings().trackScreen(ScreenName.LAB_VIEW);
            }

            SessionManager.getInstance().setSettings(map);
            SessionManager.getInstance().saveCompanyPreference();

            // store the payment specs
            NodeList nodeList = document.getElementsByTagName("AcceptedPayment");
            // AcceptedPayment is searched across the whole document, not just inside StoreLookup,
            // and is read in document order.
            List<FormPayload> fpList = new ArrayList<FormPayload>();
            for (int i = 0; i < nodeList.getLength(); i++) {
                FormPayload fp = new FormPayload();

                // A fresh map for each element leaves the settings map and earlier payloads
                // untouched after they were handed off.
                map = new HashMap<String, String>();
                el = (Element) nodeList.item(i);
                nodeMap = el.getAttributes();
                for (int j = 0; j < nodeMap.getLength(); j++) {
                    Node node = nodeMap.item(j);
                    String name = node.getNodeName();
                    String value = node.getNodeValue();
                    map.put(name, value);
                }

                fp.setMap(map);
                // The payload name is null when the element has no Name attribute, because
                // HashMap.get returns null for a missing key.
                fp.setName(map.get("Name"));

                // ValidationRule descendants at any depth are returned, and each is added in order
                // as its own attribute map; for example, two rules under one AcceptedPayment give
                // that payload two items.
                NodeList innerList = el.getElementsByTagName("ValidationRule");
                for (int j = 0; j < innerList.getLength(); j++) {
                    // el is reused for the rule element here; it is reset from nodeList at the top
                    // of each outer iteration, so the next payment is still read correctly.
                    el = (Element) innerList.item(j);
                    nodeMap = el.getAttributes();
                    map = new HashMap<String, String>();
                    for (int k = 0; k < nodeMap.getLength(); k++) {
                        Node node = nodeMap.item(k);
                        String name = node.getNodeName();
                        String value = node.getNodeValue();
                        map.put(name, value);
                    }

                    fp.addItem(map);
                }

                fpList.add(fp);
            }

            Logger.getInstance().verbose(TAG5, "storeByQrCodeHandler() - payment specs loaded");
            // save them for later use
            SessionManager.getInstance().setOffers(fpList);

            // Both settings and offers are already stored when the download broadcast thread
            // starts.
            downloadGraphics();
        }
    }

    @Override
    public void onResponse(CommandResponse response) {
        Logger.getInstance().info(TAG5);
        logResponse(response.getResponse());
        try {
            Document document = parseResponse(response.getResponse().getBody());
            handleStoreByQrCodeResponse(document);
        } catch (Exception e) {
            Logger.getInstance().error(TAG5, "Error", e);
            // Failures during parsing or handling are reported as a service error without the
            // exception attached.
            sendFailure(ErrorCode.SERVICE_ERROR);
        }
        finally {
            Logger.getInstance().verbose(TAG5);
        }
    }
}
