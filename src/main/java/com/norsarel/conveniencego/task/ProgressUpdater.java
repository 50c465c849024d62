/*
 * Builds the download progress text from string resources and the count of files still remaining.
 * It then shows that text in the TextView whose id FileDownloadTask stored;
 * FileDownloadTask.onProgress posts this runnable to the UI thread.
 */
package com.norsarel.conveniencego.task;

import android.widget.TextView;

import com.norsarel.conveniencego.ResourceStrings;

class ProgressUpdater implements Runnable {

  private final int remaining;
  private final FileDownloadTask proxied;

  ProgressUpdater(FileDownloadTask fileDownloadTask, int remaining) {
    this.proxied = fileDownloadTask;
    this.remaining = remaining;
  }

  public void run() {
    // Produces three lines: the please-wait string, the downloading-files string, and the count, a
    // space and the remaining string; with 3 files left, the last line starts with "3 ".
    String msg = proxied.activity.getResources().getString(ResourceStrings.congo_please_wait) + "\n"
        + proxied.activity.getResources().getString(ResourceStrings.congo_downloading_files) + "\n" + remaining
        + " " + proxied.activity.getResources().getString(ResourceStrings.congo_remaining);
    TextView tv = (TextView) proxied.activity.findViewById(proxied.progressViewId);
    // findViewById gives null when the id is not in the current layout, and then no text is shown.
    if (tv != null) {
      tv.setText(msg);
    }
  }
}
