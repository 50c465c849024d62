/*
 * Sends, on its own thread, the broadcast that starts the graphics and file download for a
 * store-lookup handler, and logs it under that handler's tag.
 */
package com.norsarel.conveniencego.requests;

import android.content.Intent;

import com.norsarel.conveniencego.api.error.ErrorCode;
import com.norsarel.conveniencego.util.Logger;

/**
 * Graphics downloads handled async.
 */
class GraphicsDownloadThread extends Thread {
    final GraphicsHandler handler;

    GraphicsDownloadThread(GraphicsHandler gh) {
        super();
        this.handler = gh;
    }

    @Override
    public void run() {
        try {
            Intent intent = new Intent("download graphics and files");
            handler.getContext().sendBroadcast(intent);
            Logger.getInstance().verbose(GraphicsHandler.TAG3, "Broadcast intent graphics....");
        } catch (Exception e) {
            // Any exception while broadcasting goes back to the owning handler as an application
            // error.
            handler.sendFailureWithException(ErrorCode.APPLICATION_ERROR, e);
        }
    }
}
