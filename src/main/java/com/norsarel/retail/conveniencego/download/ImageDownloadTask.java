/*
 * A Thread that runs one GetContent request and saves the returned bytes; constructing it
 * registers it as pending, and start() runs the download. run never lets an exception escape: any
 * failure, including a non-200 status or a body without data, is logged and reported as a failure.
 * All listener calls are posted to the main looper as one Runnable, so the failure report, the
 * count decrement and the finish notice always arrive together and in that order.
 */
package com.norsarel.retail.conveniencego.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.norsarel.conveniencego.payload.ResponseData;
import com.norsarel.conveniencego.request.HttpResponse;
import com.norsarel.conveniencego.request.RequestProcessor;
import com.norsarel.conveniencego.requestparams.ContentParams;
import com.norsarel.conveniencego.requests.ContentCall;
import com.norsarel.conveniencego.util.FileStorage;
import com.norsarel.conveniencego.util.Logger;
import com.norsarel.conveniencego.util2.IdGenerator;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.HttpURLConnection;

/**
 * Fetches one company image from the Mobile API server it is handed (GetContent) and writes it to
 * getExternalFilesDir(null)/imageName. The outcome is told to the listener on the main thread, so
 * the pending counts of all the tasks a caller starts in a row are in before any of them ends.
 */
public class ImageDownloadTask extends Thread {
    private static final String TAG = ImageDownloadTask.class.getName();

    private final Context context;
    private final ImageDownloadListener listener;
    private final String serverUrl;
    private final String companyKey;
    private final String imageName;
    private final ImageFormat imageFormat;

    public ImageDownloadTask(Context context, ImageDownloadListener listener, String serverUrl, String companyKey,
                             String imageName, ImageFormat imageFormat) {
        this.context = context;
        this.listener = listener;
        this.serverUrl = serverUrl;
        this.companyKey = companyKey;
        this.imageName = imageName;
        this.imageFormat = imageFormat;
        // Counted at construction rather than in run, so a caller making several tasks has the
        // full total before any can finish; a task made but never started stays pending.
        listener.addPendingImages(1);
    }

    @Override
    public void run() {
        boolean saved = false;
        try {
            ContentParams params = new ContentParams();
            params.setContentKey(imageName).setCompanyId(companyKey).setRequestId(IdGenerator.nextId());
            ContentCall call = new ContentCall(context, serverUrl, "/api/Mobile/", params);
            HttpResponse response = new RequestProcessor().executeWithAccept(call, false);
            // Without a Last-Modified header (no such image) the entry holds no data.
            ResponseData responseData = call.parseCacheEntry(imageFormat.getContentType(), response);
            // Success needs both a 200 status and data; any other status, or a 200 without data,
            // is reported as a failure.
            if (response.getStatusCode() == HttpURLConnection.HTTP_OK && responseData.getData() != null) {
                File file = new File(context.getExternalFilesDir(null), imageName);
                FileStorage.getInstance(context).writeStreamToFile(new ByteArrayInputStream(responseData.getData()), file.getPath());
                saved = true;
            } else {
                Logger.getInstance().error(TAG, "No image " + imageName + ": " + response.getStatusCode());
            }
        } catch (Exception e) {
            Logger.getInstance().error(TAG, "Error downloading " + imageName, e);
        }

        // Copied into a final local because the anonymous Runnable can capture only effectively
        // final variables.
        final boolean failed = !saved;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (failed) {
                    listener.onImageDownloaded(imageName);
                }
                // The decrement comes before onDownloadFinished, so the listener already sees the
                // lowered count when told the image is done.
                listener.addPendingImages(-1);
                listener.onDownloadFinished(imageName);
            }
        });
    }
}
