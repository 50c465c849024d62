package com.norsarel.conveniencego.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.norsarel.conveniencego.analytics.AnalyticsTracker;
import com.norsarel.conveniencego.analytics.TimerName;
import com.norsarel.conveniencego.api.error.ErrorCode;
import com.norsarel.conveniencego.api.error.ServiceException;
import com.norsarel.conveniencego.config.CompanyInfo;
import com.norsarel.conveniencego.payload.ResponseData;
import com.norsarel.conveniencego.request.HttpResponse;
import com.norsarel.conveniencego.request.RequestProcessor;
import com.norsarel.conveniencego.request2.ImageCache;
import com.norsarel.conveniencego.requestparams.ContentManifestParams;
import com.norsarel.conveniencego.requestparams.ContentParams;
import com.norsarel.conveniencego.requestparams.MenuConfigurationParams;
import com.norsarel.conveniencego.requests.ContentCall;
import com.norsarel.conveniencego.requests.ContentManifestCall;
import com.norsarel.conveniencego.requests.MenuConfigurationCall;
import com.norsarel.conveniencego.session.SessionManager;
import com.norsarel.conveniencego.util.FileStorage;
import com.norsarel.conveniencego.util.Logger;
import com.norsarel.conveniencego.util2.FileStore;
import com.norsarel.conveniencego.util2.IdGenerator;
import com.norsarel.conveniencego.xml.FileListHandler;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * The idea behind this task is that it should be used as a fire and forget object.  This task
 * determines what media files are needed for the current company configuration and downloads
 * those that are missing or out of date.
 *
 */
public class FileDownloadTask extends AsyncTask<Object, Integer, Void> {

  private static final String TAG = FileDownloadTask.class.getName();
  /**
   * Package-private so ProgressUpdater can read the activity and progressViewId.
   */
  Activity activity;
  private FileStorage fileManager;
  private AnalyticsTracker analyticsTracker;
  /**
   * Set from parameters[2] in downloadAll before any progress is published.
   */
  int progressViewId;

  public FileDownloadTask(Activity activityIn) {
    this.activity = activityIn;
    this.analyticsTracker = AnalyticsTracker.getInstance(activity);
    // SessionManager must already hold an app context when the task is created.
    this.fileManager = FileStorage.getInstance(SessionManager.getInstance().getAppContext());
  }

  /**
   * Gets a list of files that are included in the manifest file.
   *
   * @param serverAddress The address of the CongoService.
   * @param manifest A list of files that were retrieved from the CongoService.
   * @param menuImageNames A list of image names used by the menu. Apart from backgrounds, headers and
   * start screens, only files in this list are downloaded.
   * @param fileStore The file store.
   * @param companyCode The company code.
   * @param companyId The company identifier.
   * @return a list of files to download, or null if there are none.
   */
  private List<DownloadItem> identifyFilesToDownload(
      String serverAddress,
      List<String> manifest,
      List<String> menuImageNames,
      FileStore fileStore,
      String companyCode,
      String companyId
  ) {
    Logger.getInstance().info(TAG);

    // Stays null until the first item is added, so the caller gets null rather than an empty list
    // when nothing is needed.
    List<DownloadItem> download = null;
    Logger.getInstance().verbose(TAG, "Identifying files that need to be downloaded");

    for (String name : manifest) {
      Logger.getInstance().verbose(TAG, name);
      int nameLength = name.length();
      // Takes the last four characters, e.g. "logo.png" gives ".png". The match is case-sensitive,
      // so ".PNG" is skipped. A name shorter than four characters throws, which ends the caller's
      // whole manifest pass.
      String fileExtension = name.substring(nameLength - 4, nameLength);
      if (fileExtension.equals(".png") || fileExtension.equals(".jpg")) {
        boolean inMenu = false;
        // Only an exact, case-sensitive match against a cart name marks the file as a menu image.
        for (String inCartName : menuImageNames) {
          if (name.equals(inCartName)) {
            inMenu = true;
            Logger.getInstance().verbose(TAG, name + " == " + inCartName + " -->  inMenu!");
          }
        }
        String fileName;
        // Set the file names for all/each backgrounds and headers for each client
        if (name.contains("background")) {
          fileName = companyCode + "/" + companyId + "/" + "background.jpg";
        } else if (name.contains("header")) {
          fileName = companyCode + "/" + companyId + "/" + "header.png";
        } else if (name.contains("start_screen")) {
          fileName = companyCode + "/" + companyId + "/" + "start_screen.png";
        } else if (inMenu && hasNoParentSegments(name)) {
          fileName = companyCode + "/" + companyId + "/" + name;
        } else {
          // An empty name marks the file as not needed, and it is skipped below.
          fileName = "";
        }

        ImageCache imageCache = ImageCache.getInstance(activity);

        boolean cacheExists = false;

        // Checking images that come packaged with the apk, so we want to ensure
        // that we are only downloading those 'non-packaged' images.
        if (name.contains("background") && (imageCache.getBackgroundResId() != 0
            || imageCache.getBackgroundDrawable() != null)) {
          cacheExists = true;
        } else if (name.contains("header") && (imageCache.getHeaderResId() != 0
            || imageCache.getHeaderDrawable() != null)) {
          cacheExists = true;
        } else if (name.contains("start_screen") && (imageCache.getStartScreenResId() != 0
            || imageCache.getStartScreenDrawable() != null)) {
          cacheExists = true;
        }

        if (cacheExists) {
          Logger.getInstance().verbose(TAG, "Already loaded... " + fileName);
        }

        if (!fileName.equals("")) {
          JSONObject remoteFile = fileStore.getFile(name);
          if (!cacheExists) {
            try {
              // A missing UploadTime throws JSONException, and the catch below lists the file
              // anyway.
              long manifestTime = remoteFile.getLong("UploadTime");
              long lastModified = fileManager.getLastModified(fileName);
              Logger.getInstance().info(TAG, "lastModified = " + new Date(lastModified) + ", manifestTime = " + new Date(manifestTime));
              // Equal times count as out of date.
              if (lastModified <= manifestTime) {
                if (download == null) {
                  download = new ArrayList<DownloadItem>();
                }
                download.add(new DownloadItem(this).setRemotePath(name).setLocalPath(fileName).setLastModified(lastModified));
              }
            } catch (JSONException e) {
              Logger.getInstance().debug(TAG, "Error getting upload time from JSON object, so assuming download needed");
              if (download == null) {
                download = new ArrayList<DownloadItem>();
              }
              download.add(new DownloadItem(this).setRemotePath(name).setLocalPath(fileName));
            }
          }
        }
      }
      // Cancellation is checked after each entry, so a partial list may be returned.
      if (isCancelled()) {
        break;
      }
    }
    Logger.getInstance().info(TAG);
    return download;
  }

  /**
   * Splits on both '/' and '\'. "img/../x.png" gives false and "img/x.png" gives true. Only a
   * whole ".." segment counts, so "a..b.png" passes.
   */
  private static boolean hasNoParentSegments(String name) {
    for (String part : name.split("[/\\\\]")) {
      if (part.equals("..")) {
        return false;
      }
    }
    return true;
  }

  /**
   * Gets the menu data for this company and stores it on the phone.
   *
   * @param storeKey The store identifier.
   */
  private void downloadMenuData(String storeKey) {
    Logger.getInstance().info(TAG);
    ByteArrayInputStream responseStream = null;
    FileOutputStream savedStream = null;
    FileInputStream inputStream = null;

    try {
      MenuConfigurationParams params = new MenuConfigurationParams();
      params.setRequestId(IdGenerator.nextId()).setStoreKey(storeKey);

      MenuConfigurationCall menuConfigurationCall = new MenuConfigurationCall(activity, SessionManager.getInstance()
          .getConnection().getBaseUrl(), "/api/Mobile/", params);

      RequestProcessor requestProcessor = new RequestProcessor();
      HttpResponse response = requestProcessor.execute(menuConfigurationCall);

      // Any status code is accepted here. A body that is not valid menu XML fails in the parser
      // and leaves the session's menu data unchanged.
      byte[] body = response.getBody();
      responseStream = new ByteArrayInputStream(body);
      // Gives cacheDir/companyCode/storeKey, e.g. <cache>/ABC/42, holding menu_data.xml.
      String menuBasePath = fileManager.joinPath(new String[]{SessionManager.getInstance().getAppContext()
          .getCacheDir().getAbsolutePath(), SessionManager.getInstance().getCompanyCode(), storeKey});
      fileManager.createPath(true, menuBasePath);
      File menuFile = new File(menuBasePath, "menu_data.xml");
      // false truncates any earlier menu_data.xml instead of appending to it.
      savedStream = new FileOutputStream(menuFile, false);
      fileManager.copyStream(responseStream, savedStream);
      inputStream = new FileInputStream(menuFile);
      MenuDataParser menuDataParser = new MenuDataParser(new FileInputStream(menuFile));
      // run() is called directly, so parsing happens on this background thread and the flags are
      // settled when checked below.
      menuDataParser.run();

      if (menuDataParser.isFinished() && !menuDataParser.isFailed()) {
        SessionManager.getInstance().setMenuData(menuDataParser.getMenuData());
      } else {
        // Thrown only to reach the log below. A menu failure does not stop the manifest download.
        throw new Exception("Error attempting to parse menu data!");
      }
    } catch (Exception e) {
      Logger.getInstance().error(TAG, "Error getting data", e);
    } finally {
      fileManager.closeAll(responseStream, inputStream);
      fileManager.closeQuietly(savedStream);
    }
  }

  /**
   * Get the content manifest file that contains all the content files that need to be included in the app.
   *
   * @param companyId The company identifier.
   * @param apiUrl The url for the web api
   * @param companyCode The company code
   */
  private void downloadManifestFiles(String companyId, String apiUrl, String companyCode,
                                     SharedPreferences downloadPrefs) {
    Logger.getInstance().info(TAG);
    ByteArrayInputStream bais = null;

    try {
      ContentManifestParams params = new ContentManifestParams();
      params.setRequestId(IdGenerator.nextId()).setCompanyId(companyId);

      Logger.getInstance().info(TAG, String.format("congoConfig = %s",
          org.apache.commons.lang3.builder.ToStringBuilder.reflectionToString(SessionManager.getInstance().getConnection())));

      ContentManifestCall manifestCall = new ContentManifestCall(activity, SessionManager.getInstance().getConnection()
          .getBaseUrl(), "/api/Mobile/", params);

      RequestProcessor requestProcessor = new RequestProcessor();
      HttpResponse response = requestProcessor.execute(manifestCall);

      // Only 200 is accepted. Any other status broadcasts "congo failure" with SERVICE_ERROR, and
      // no files are fetched.
      if (response.getStatusCode() == HttpURLConnection.HTTP_OK) {
        byte[] body = response.getBody();
        bais = new ByteArrayInputStream(body);
      } else {
        Logger.getInstance().error(TAG, " Error getting company manifest");
        Intent intent = new Intent("congo failure");
        intent.putExtra("isError", true);
        intent.putExtra("errorCode", ErrorCode.SERVICE_ERROR);
        intent.putExtra("errorMessage", " Error getting company manifest");
        activity.sendBroadcast(intent);
        return;
      }

      if (bais == null) {
        return;
      }

      SAXParserFactory spf = SAXParserFactory.newInstance();
      spf.setNamespaceAware(true);
      SAXParser sp = spf.newSAXParser();
      XMLReader xr = sp.getXMLReader();

      // Do not resolve external entities, where the parser allows turning them off.
      try {
        // Keeps the manifest XML from pulling in outside entities. Parsers that reject these
        // features still parse.
        xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
        xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      } catch (SAXException ignored) {
        // Feature not supported by this parser
      }

      // Set the ContentHandler.
      FileListHandler fileListHandler = new FileListHandler();
      xr.setContentHandler(fileListHandler);

      // Parse the XML data.
      xr.parse(new InputSource(bais));

      // Work out which of the listed files need to be downloaded, then download them.
      FileStore fileStore = fileListHandler.getResult();
      // Manifest names double as the content keys later sent to downloadFile. Menu images are
      // matched against the cart's image names.
      List<DownloadItem> itemsToDownload = identifyFilesToDownload(apiUrl, fileStore.getFileNames(), SessionManager
          .getInstance().getCartState().getKeys(), fileStore, companyCode, companyId);

      if (itemsToDownload == null) {
        Logger.getInstance().trace(TAG, "No files to download");
      } else {
        // Counts down from the list size, e.g. 3 files publish 3, 2, 1, 0.
        int remaining = itemsToDownload.size();
        publishProgress(remaining);

        for (DownloadItem fileName : itemsToDownload) {
          // A failed file throws, is caught below, and stops all remaining downloads.
          downloadFile(apiUrl, companyId, fileName.getRemotePath(), fileName.getLocalPath(),
              fileName.getLastModified());
          remaining--;
          publishProgress(remaining);
          // Checked only after each file, so the file in progress always finishes.
          if (isCancelled()) {
            break;
          }
        }
      }
    } catch (Exception e) {
      Logger.getInstance().error(TAG, "Error Getting Files... ", e);
    } finally {
      fileManager.closeQuietly(bais);
      Logger.getInstance().verbose(TAG);
    }
  }

  /**
   * Gets a file from the CongoService and writes it to the dataStore.
   *
   * @param serverAddress The server address
   * @param companyId The company identifier.
   * @param contentKey The content key.
   * @param filePath The path the file is written to.
   * @param lastModified date file was last modified.
   * @throws ServiceException when exceptions occur.
   */
  private void downloadFile(String serverAddress, String companyId, String contentKey, String filePath,
                            long lastModified) throws ServiceException {
    Logger.getInstance().info(TAG);
    Logger.getInstance().diagnostics(TAG, "serverAddress " + serverAddress + ", companyCode = " + companyId + ", filepath = " + filePath + ", lastModified = " + new Date(lastModified));
    ByteArrayInputStream content = null;

    try {
      ContentParams params = new ContentParams();
      params.setContentKey(contentKey).setCompanyId(companyId).setRequestId(IdGenerator.nextId());
      ContentCall call = new ContentCall(activity, SessionManager.getInstance().getConnection().getBaseUrl(), "/api/Mobile/", params);
      RequestProcessor processor = new RequestProcessor();
      HttpResponse response = processor.executeWithAccept(call, false);
      // A ParseException raised in this block becomes a ServiceException with SERVICE_ERROR, and
      // nothing is written.
      ResponseData responseData = call.parseCacheEntry(contentKey, response);
      content = new ByteArrayInputStream(responseData.getData());
      Date uploadDate = responseData.getDate();
      Logger.getInstance().info(TAG, "uploadDate = " + uploadDate);

      if (content == null) {
        throw new ServiceException("Error getting content from the CongoService");
      }

      // Skips only when the local copy is strictly newer. Local 1001 against upload 1000 skips,
      // while 1000 against 1000 downloads.
      if (lastModified > uploadDate.getTime()) {
        Logger.getInstance().info(TAG, "Not downloading because file is up-to-date");
        return;
      }
      fileManager.writeStreamToFile(content, filePath);

      File file = new File(filePath);
      if (file != null && file.exists()) {
        Logger.getInstance().info(TAG, "Setting time stamp on file '" + filePath + "': " + uploadDate);
        // The file takes the server's upload time so later runs compare it directly against the
        // manifest's UploadTime.
        file.setLastModified(uploadDate.getTime());
      }
    } catch (ParseException e) {
      throw new ServiceException("Error parsing the date, so file not saved", e, ErrorCode.SERVICE_ERROR);
    } catch (IOException e) {
      // IOException is wrapped without an explicit error code.
      throw new ServiceException("Error saving the file to disk", e);
    } finally {
      fileManager.closeQuietly(content);
      Logger.getInstance().verbose(TAG);
    }
  }

  /**
   * The implementation that actually gets the files.
   *
   * @param parameters Index 1 holds the app code, index 2 the id of the view that shows the progress.
   * @return Will return null.
   */
  protected Void downloadAll(Object... parameters) {
    Logger.getInstance().info(TAG);
    try {
      analyticsTracker.sendTimer(TimerName.DOWNLOADING_MANIFEST_FILES, System.currentTimeMillis());
      // Index 1 must be a String and index 2 an Integer. A wrong type or fewer than three entries
      // throws, and that is not caught here. appCode becomes the company folder for downloaded
      // images.
      String appCode = (String) parameters[1];
      progressViewId = (Integer) parameters[2];
      String apiUrl = SessionManager.getInstance().getApiUrl();

      SharedPreferences downloadPrefs =
          SessionManager.getInstance().getAppContext().getSharedPreferences(SessionManager.getInstance()
              .getDownloadPrefsFileName(), Context.MODE_PRIVATE);

      CompanyInfo companyInfo = SessionManager.getInstance().getSiteConfig();
      HashMap<String, String> settings = SessionManager.getInstance().getSettings();
      String companyId = companyInfo.getCompanyId();

      // Menu data is fetched only when the settings carry a StoreKey. Its failures are logged
      // inside and never stop the manifest step.
      if (settings != null && !settings.isEmpty() && settings.get("StoreKey") != null) {
        downloadMenuData(settings.get("StoreKey"));
      }

      // Runs whether or not menu data was fetched.
      downloadManifestFiles(companyId, apiUrl, appCode, downloadPrefs);
      Logger.getInstance().verbose(TAG, "Done downloading files");
    } finally {
      Logger.getInstance().verbose(TAG);
    }

    return null;
  }


  /**
   * Records the end of the download and broadcasts that the files are done.
   *
   * @param result Will always be null
   */
  protected void onDownloadComplete(Void result) {
    // Failures are only logged, so the done broadcast is sent even when downloads failed. After
    // cancel(), AsyncTask calls onCancelled instead and no broadcast is sent.
    super.onPostExecute(result);
    analyticsTracker.trackFuelingEvent(TimerName.DOWNLOADING_MANIFEST_FILES, System.currentTimeMillis());
    Logger.getInstance().verbose(TAG, "Broadcast done with files");
    Intent intent = new Intent("Done downloading files");
    activity.sendBroadcast(intent);
  }

  /**
   * Updates the progress of the download.  This is broadcast via changing the text view's text
   *
   * @param progress The number of files still to download.
   */
  protected void onProgress(Integer... progress) {
    // Only the first value is used, because every publishProgress call passes exactly one.
    int remaining = progress[0];

    // onProgressUpdate already runs on the UI thread, so runOnUiThread executes the updater at
    // once.
    activity.runOnUiThread(new ProgressUpdater(this, remaining));
  }

  @Override
  protected Void doInBackground(Object... params) {
    return downloadAll(params);
  }

  @Override
  protected void onProgressUpdate(Integer... progress) {
    onProgress(progress);
  }

  @Override
  protected void onPostExecute(Void result) {
    onDownloadComplete(result);
  }

  @Override
  protected void onCancelled() {
    super.onCancelled();
    Logger.getInstance().verbose(TAG, "The FileManagerTask has been canceled...");
  }
}
