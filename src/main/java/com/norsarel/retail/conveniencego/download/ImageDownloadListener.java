/*
 * Listener for image downloads; addPendingImages gets its +1 on the thread that constructs the
 * task and its -1 later on the main thread.
 */
package com.norsarel.retail.conveniencego.download;

/**
 * Told of the company image downloads by each {@link ImageDownloadTask}: a task adds 1 to the
 * pending count when it is made and takes it off again when it ends, calls onImageDownloaded only
 * for an image it could not fetch and save, and then onDownloadFinished.
 */
public interface ImageDownloadListener {
    /**
     * The count is a change, +1 or -1 as ImageDownloadTask uses it.
     */
    void addPendingImages(int count);

    void onImageDownloaded(String imageName);

    void onDownloadFinished(String imageName);
}
