package com.norsarel.conveniencego.requests;

import android.content.Context;

import com.norsarel.conveniencego.request.BaseRequest;
import com.norsarel.conveniencego.request.HttpMethod;
import com.norsarel.conveniencego.request.RequestBuilder;
import com.norsarel.conveniencego.request2.ApiOperation;
import com.norsarel.conveniencego.session.SessionManager;

/**
 * Base handler for store lookups that trigger the graphics download.
 */
public abstract class GraphicsHandler extends BaseRequest {
    /**
     * Package-visible so GraphicsDownloadThread can log under this tag.
     */
    static final String TAG3 = GraphicsHandler.class.getName();

    /**
     * Instantiates a new handler for request.
     *
     * @param context        caller context
     * @param requestBuilder the request builder
     */
    private GraphicsHandler(Context context, RequestBuilder requestBuilder) {
        // STORE_BY_QRCODE is only a starting value; the public constructor replaces it with the
        // caller's request type.
        super(context, ApiOperation.STORE_BY_QRCODE, requestBuilder);
        setListener(HttpMethod.GET);
    }

    /**
     * Instantiates a new handler for request.
     *
     * @param context        caller context
     * @param requestBuilder the request builder
     * @param requestType    the request type
     */
    public GraphicsHandler(Context context, RequestBuilder requestBuilder, ApiOperation requestType) {
        this(context, requestBuilder);
        setRequestType(requestType);
    }

    protected void downloadGraphics() {
        if (!SessionManager.getInstance().isOffline()) {
            broadcastDownloadGraphics();
        }
        else {
            broadcastDownloadGraphics();
        }
    }

    /**
     * Each call starts a new thread, so the broadcast never runs on the caller's thread. Repeated
     * calls send repeated broadcasts.
     */
    protected void broadcastDownloadGraphics() {
        new GraphicsDownloadThread(this).start();
    }
}
