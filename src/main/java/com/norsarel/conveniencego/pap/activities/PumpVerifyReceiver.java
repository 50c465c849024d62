/*
 * Handles the broadcast that file downloads are done on the scan wait screen. It stops the scan
 * listeners. In offline mode it also saves company, location, store and pump data and restarts the
 * demo service. It then prepares background images, opens VerifyPump and finishes the scan screen.
 * storeCompanyData writes through DataStore and PreferencesStore and records one PumpKeySet per
 * store code.
 */
package com.norsarel.conveniencego.pap.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norsarel.conveniencego.config.CompanyInfo;
import com.norsarel.conveniencego.demo.DataStore;
import com.norsarel.conveniencego.session.SessionManager;
import com.norsarel.conveniencego.util.Logger;
import com.norsarel.conveniencego.util2.PreferencesStore;

import java.io.IOException;
import java.util.Map;

/**
 * Receiver to listen for notification that we've downloaded all files.
 * 
 * When this notification is received, we can begin verifying the pump.
 */
class PumpVerifyReceiver extends BroadcastReceiver {
  
  private final WaitViewScan scanActivity;
  
  PumpVerifyReceiver(final WaitViewScan activity) {
    this.scanActivity = activity;
  }
  
  /**
   * Writes the company object and locations first, then the store fields into preferences; a key
   * missing from settings is passed on as null.
   */
  private void storeCompanyData(CompanyInfo companyConfig, Map<String, String> settings) {
    final SessionManager sessionManager = SessionManager.getInstance();
    final PreferencesStore preferences = PreferencesStore.getInstance(sessionManager.getAppContext());
    writeCompanyObject(sessionManager.getStoreCode(), companyConfig, settings);
    
    preferences.saveStoreInfo(sessionManager.getSiteId(), settings.get("StoreKey"), settings.get("StoreName"),
              settings.get("City"), settings.get("AddressLine1"), settings.get("State"),
              settings.get("Postal"), settings.get("LoyaltyEnabled"), settings.get("CreditProcessingMode"));
    
    // also, write the information of this pump to the pumps information
    if (!org.apache.commons.lang3.StringUtils.isEmpty(sessionManager.getStoreCode()) && !preferences.hasStringSet(sessionManager.getStoreCode())) {
      // This write is skipped when the store code is empty or a set already exists for it, so an
      // existing pump entry is never overwritten.
      preferences.saveStringSet(sessionManager.getStoreCode(), new PumpKeySet(this));
    }
  }
  
  /**
   * An IOException from either save is logged and swallowed, so storeCompanyData goes on to the
   * preference writes; if saveCompany throws, saveLocations is skipped.
   */
  private void writeCompanyObject(String storeCode, CompanyInfo companyConfig, Map<String, String> settings) {
    Logger.getInstance().info(scanActivity.logTag10);
    
    final SessionManager sessionManager = SessionManager.getInstance();
    
    try {
      final DataStore store = DataStore.getInstance(sessionManager.getAppContext(), companyConfig.getCompanyId());
      
      store.saveCompany(storeCode, companyConfig);
      store.saveLocations(storeCode, settings);
    } catch (IOException e) {
      Logger.getInstance().error(scanActivity.logTag10, "Error writing serialized company object to disk", e);
    } finally {
      Logger.getInstance().verbose(scanActivity.logTag10);
    }
  }

  @Override
  public void onReceive(Context ctx, Intent intent) {
    Logger.getInstance().warn(scanActivity.logTag10, "done downloading files... going to verify pump");
    
    final SessionManager sessionManager = SessionManager.getInstance();

    // Listeners stop before any storage or navigation takes place.
    scanActivity.stopListening();
    
    // Online, nothing is stored here.
    if (sessionManager.isOffline()) {
      storeCompanyData(sessionManager.getSiteConfig(), sessionManager.getSettings());
      scanActivity.restartDemoService(scanActivity);
    }
    
    // This runs in both modes, before VerifyPump opens.
    sessionManager.setupBackgroundImages();
    
    Intent verifyPumpIntent = new Intent(scanActivity, VerifyPump.class);
    scanActivity.startActivity(verifyPumpIntent);
    scanActivity.finish();
  }
}
