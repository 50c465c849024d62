/*
 * Describes one pending file download for FileDownloadTask: the manifest name to request, the
 * local path to write, and the local file's last-modified time, which is later compared with the
 * server's upload date. Each setter returns this so that calls can be chained.
 */
package com.norsarel.conveniencego.task;

class DownloadItem {

  private long lastModified;
  private String remotePath;
  private String localPath;
  private final FileDownloadTask proxied;

  DownloadItem(FileDownloadTask fileDownloadTask) {
    this.proxied = fileDownloadTask;
  }

  public long getLastModified() {
    return lastModified;
  }

  public DownloadItem setLastModified(long lastModified) {
    this.lastModified = lastModified;
    return this;
  }

  public DownloadItem setLocalPath(String path) {
    localPath = path;
    return this;
  }

  public DownloadItem setRemotePath(String remotePath) {
    this.remotePath = remotePath;
    return this;
  }

  public String getLocalPath() {
    return localPath;
  }

  public String getRemotePath() {
    return remotePath;
  }
}
