/*
 * Loading screen that, while the session is refreshing, builds a store-configuration request and
 * either answers it from locally cached data or runs it in the background. onCreate picks a
 * QR-code or pump-number request and registers four receivers on their actions. When preferences
 * show cached data for this company, it calls loadDemoData and sends "Done downloading files"
 * itself; otherwise it stops DemoService and runs the request through a CommandTask. Further
 * progress reaches this screen only through those broadcasts, handled by receiver classes built
 * from this activity. The back key and finishing cancel downloadTask, and onDestroy unregisters
 * the receivers.
 */
package com.norsarel.conveniencego.pap.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;

import com.norsarel.conveniencego.BaseActivity;
import com.norsarel.conveniencego.LayoutIds;
import com.norsarel.conveniencego.util2.IdGenerator;
import com.norsarel.conveniencego.util2.PreferencesStore;
import com.norsarel.conveniencego.analytics.ScreenName;
import com.norsarel.conveniencego.config.CompanyInfo;
import com.norsarel.conveniencego.requestparams.PrimarySecondaryParams;
import com.norsarel.conveniencego.requestparams.ValueParams;
import com.norsarel.conveniencego.requests.StoreByPumpHandler;
import com.norsarel.conveniencego.requests.StoreByQrCodeHandler;
import com.norsarel.conveniencego.request.BaseRequest;
import com.norsarel.conveniencego.request.RequestBuilder;
import com.norsarel.conveniencego.util.FileStorage;
import com.norsarel.conveniencego.util.Logger;
import com.norsarel.conveniencego.demo.DataStore;
import com.norsarel.conveniencego.demo.DemoService;
import com.norsarel.conveniencego.session.SessionManager;
import com.norsarel.conveniencego.task.CommandTask;
import com.norsarel.conveniencego.task.FileDownloadTask;
import com.norsarel.conveniencego.task.MenuDataParser;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Shown while the site configuration is loading.
 * Uses the stored demo data when it is available, otherwise requests the configuration.
 */
public class WaitViewScan extends BaseActivity {

  /**
   * Fetched in onCreate, onStart and onResume. loadDemoData needs it set, which holds because it
   * is only called from onCreate after the assignment.
   */
  private FileStorage fileHelper;

  String cachePath;

  /**
   * Cancelled on back and on a finishing pause whenever it is set and not already cancelled.
   */
  FileDownloadTask downloadTask;

  final String logTag10 = WaitViewScan.class.getName();

  /**
   * These are built with this activity when the instance is constructed, before onCreate. onCreate
   * registers them on "download graphics and files", "ToastMessage", "Done downloading files" and
   * "congo failure".
   */
  final BroadcastReceiver downloadReceiver = new StartScanReceiver(this);

  final BroadcastReceiver toastReceiver = new ToastReceiver(this);

  final BroadcastReceiver doneReceiver = new PumpVerifyReceiver(this);

  final BroadcastReceiver failureReceiver = new ScanFailureReceiver(this);

  /**
   * Fills the session from DataStore and then parses the cached menu into the cart state. Any
   * exception is logged and swallowed, so values stored before the failure stay in the session and
   * the caller carries on to broadcast as if loading succeeded.
   */
  private void loadDemoData() {
    Logger.getInstance().info(logTag10);
    FileInputStream menuDataIn = null;
    SessionManager session = SessionManager.getInstance();
    try {
      Context ctx = session.getAppContext();
      DataStore data = DataStore.getInstance(session.getAppContext(), session.getCompanyCode());
      CompanyInfo company = DataStore.getInstance(session.getAppContext(),
          session.getCompanyCode()).getCompany();
      Map<String, String> settings = data.getLocations();
      session.setSiteConfig(company);
      // The cast requires getLocations to return a HashMap; a ClassCastException is caught below
      // like any other load error.
      session.setSettings((HashMap<String, String>) settings);
      // The session is marked offline here, before the menu file is read, so it stays offline even
      // if parsing fails.
      session.setOffline(true);
      // The cache directory, company code and StoreKey setting form the folder, for example
      // cache/C/K for company C and store key K, holding menu_data.xml.
      String menuPath = fileHelper.joinPath(new String[] {ctx.getCacheDir().getAbsolutePath(),
          session.getCompanyCode(), settings.get("StoreKey")});
      menuDataIn = new FileInputStream(new File(menuPath, "menu_data.xml"));
      MenuDataParser menuDataParser = new MenuDataParser(menuDataIn);
      // run() parses on the calling thread, so onCreate waits until the file is read. An
      // unfinished or failed parse is turned into an exception so it takes the same logged path as
      // I/O errors.
      menuDataParser.run();
      if (!menuDataParser.isFinished() || menuDataParser.isFailed()) {
        throw new Exception("Error loading menu data!");
      }
      session.setCartState(menuDataParser.getMenuData());
    } catch (Exception e) {
      Logger.getInstance().error(logTag10, "Error loading the demo data", e);
    } finally {
      // Runs on every path, including when the stream was never opened, and the "Loaded company
      // and location" line is written even after a failure.
      fileHelper.closeQuietly(menuDataIn);
      Logger.getInstance().info(logTag10, "Loaded company and location");
    }
  }

  final void stopListening() {
    // Called from onDestroy; the WaitViewScanReceivers object built from this activity supplies
    // the receivers to unregister.
    unregisterReceivers(new WaitViewScanReceivers(this));
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);

    SessionManager session = SessionManager.getInstance();
    // All setup is skipped when the session is not refreshing: no layout, no receivers and no
    // request.
    if (session.isRefreshing()) {
      fileHelper = FileStorage.getInstance(session.getAppContext());
      try {
        setContentView(LayoutIds.wait_view_scan);
      } catch (Exception e) {
        Logger.getInstance().info(logTag10, "Error", e);
        // A layout that fails to inflate is rethrown unchecked, stopping onCreate instead of
        // continuing without views.
        throw new RuntimeException("Error", e);
      }

      CommandTask commandTask = null;

      cachePath = this.getCacheDir().toString();

      BaseRequest getConfigRequest = null;

      // Both request types carry the company code, a new IdGenerator id, the connection's base URL
      // and the "/api/Mobile/" path. The QR-code request adds the store code and session token;
      // the pump request adds the user id and a pump number parsed from the customer id.
      if (session.isPricesVisible()) {
        RequestBuilder params = new PrimarySecondaryParams().setPrimary(session.getStoreCode())
            .setSecondary(session.getSessionToken()).setDeviceId(IdGenerator.nextId())
            .setProductName(session.getCompanyCode());
        getConfigRequest = new StoreByQrCodeHandler(this,
            SessionManager.getInstance().getConnection().getBaseUrl(), "/api/Mobile/", params);
      } else {
        RequestBuilder params = new ValueParams().setValue(session.getUserId())
            .setProductName(session.getCompanyCode()).setDeviceId(IdGenerator.nextId())
            .parsePumpNumber(session.getCustomerId());
        getConfigRequest = new StoreByPumpHandler(this,
            SessionManager.getInstance().getConnection().getBaseUrl(), "/api/Mobile/", params);
      }

      // Registered before anything is broadcast or started, so doneReceiver is already in place
      // for the "Done downloading files" sent below.
      registerReceiver(this.downloadReceiver, new IntentFilter("download graphics and files"));
      registerReceiver(this.failureReceiver, new IntentFilter("congo failure"));
      registerReceiver(this.doneReceiver, new IntentFilter("Done downloading files"));
      registerReceiver(this.toastReceiver, new IntentFilter("ToastMessage"));

      Intent intent;
      PreferencesStore preferences = PreferencesStore.getInstance(session.getAppContext());
      // Offline sessions reuse the cache when the company matches and either a string set exists
      // for the store code or a customer id is present. Online sessions reuse it only on the
      // company and store-code match. Only the offline broadcast carries the request headers as
      // extras.
      if (session.isOffline()) {
        Logger.getInstance().info(logTag10, "Demo site (QR code): " + session.getStoreCode());
        Logger.getInstance().info(logTag10, "Demo site (company code): " + session.getCompanyCode());
        intent = new Intent("Done downloading files");
        putExtras(intent, getConfigRequest.getHeaders());
        if (preferences.matchesCompany(session.getCompanyCode()) &&
            preferences.hasStringSet(session.getStoreCode())) {
          loadDemoData();
          sendBroadcast(intent);
        } else if (preferences.matchesCompany(session.getCompanyCode()) &&
            !org.apache.commons.lang3.StringUtils.isEmpty(session.getCustomerId())) {
          loadDemoData();
          sendBroadcast(intent);
        } else {
          // With no usable cache, DemoService is stopped and the request runs on
          // CommandTask.THREAD_POOL_EXECUTOR instead of being answered locally.
          stopService(new Intent(this, DemoService.class));
          commandTask = new CommandTask(this, null);
          commandTask.executeOnExecutor(CommandTask.THREAD_POOL_EXECUTOR, getConfigRequest);
        }
      } else if (preferences.matchesCompany(session.getCompanyCode()) &&
          preferences.hasStringSet(session.getStoreCode())) {
        loadDemoData();
        sendBroadcast(new Intent("Done downloading files"));
      } else {
        stopService(new Intent(this, DemoService.class));
        commandTask = new CommandTask(this, null);
        commandTask.executeOnExecutor(CommandTask.THREAD_POOL_EXECUTOR, getConfigRequest);
      }
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Receivers are unregistered whether or not onCreate registered them, since this runs
    // regardless of the refreshing flag.
    stopListening();
  }

  /**
   * On back, cancels the file download and returns to the start screen.
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean handled = false;
    // Back cancels a running download, reopens CongoPAPActivity with "finished" set to true and
    // finishes this screen. super still runs afterwards, and its result is returned.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      if (downloadTask != null && !downloadTask.isCancelled()) {
        downloadTask.cancel(true);
        Logger.getInstance().verbose(logTag10, "The file download Task " +
            "has been canceled");
      }
      Intent intent = new Intent(this, CongoPAPActivity.class);
      intent.putExtra("finished", true);
      startActivity(intent);
      finish();
      handled = super.onKeyDown(keyCode, event);
    } else {
      handled = super.onKeyDown(keyCode, event);
    }
    return handled;
  }

  @Override
  public void onPause() {
    super.onPause();
    // Only a pause that ends the activity cancels the download; pausing for another screen leaves
    // it running.
    if (isFinishing()) {
      if (downloadTask != null && !downloadTask.isCancelled()) {
        downloadTask.cancel(true);
        Logger.getInstance().verbose(logTag10, "The file download Task " +
            "has been canceled");
      }
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    SessionManager session = SessionManager.getInstance();
    // Fetched on every resume, so fileHelper is set even when onCreate skipped setup.
    fileHelper = FileStorage.getInstance(session.getAppContext());
  }

  @Override
  protected void onStart() {
    super.onStart();

    SessionManager session = SessionManager.getInstance();
    // Screen tracking, like setup, only happens while the session is refreshing.
    if (session.isRefreshing()) {
      fileHelper = FileStorage.getInstance(session.getAppContext());
      statsTracker.trackScreen(ScreenName.LOADING_CONFIGURATION);
    }
  }
}
