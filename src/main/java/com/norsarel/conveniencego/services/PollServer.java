/*
 * Runs a started background service that polls for one transaction. onCreate acts only while the
 * session manager reports refreshing: it marks the session ready, copies the store key, customer
 * id and transaction number, registers four receivers, and schedules the first PollTask one second
 * later with a budget of 1200. The receivers and PollTask drive the loop through the shared
 * handler, pollCount and these fields, and stopPolling is their common teardown.
 */
package com.norsarel.conveniencego.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;

import com.norsarel.conveniencego.session.SessionManager;
import com.norsarel.conveniencego.util.Logger;
import com.norsarel.conveniencego.util.ReceiverUnregistrar;

import java.util.HashMap;

public class PollServer extends Service
{
  final String logTag=PollServer.class.getName();

  /**
   * Built with the no-argument constructor, so it posts to the looper of the thread that creates
   * the service.
   */
  final Handler handler=new Handler();

  final BroadcastReceiver pollReceiver=new PollReceiver(this);

  final Runnable pollRunnable=new PollTask(this);
  final BroadcastReceiver fuelReceiver=new FuelReceiver(this);
  final BroadcastReceiver receiptReceiver=new ReceiptReceiver(this);
  final BroadcastReceiver failReceiver=new FailReceiver(this);
  final BroadcastReceiver stopReceiver=new StopReceiver(this);

  String storeKey;
  String customerId;
  String transactionNumber;
  int pollCount;

  @Override
  public IBinder onBind(Intent intent)
  {
    // Binding is not supported; the service is only started.
    return null;
  }

  @Override
  public void onCreate()
  {
    super.onCreate();

    final SessionManager sessionManager=SessionManager.getInstance();


    if(sessionManager.isRefreshing())
    {
      Logger.getInstance().verbose(logTag,"starting service....");

      sessionManager.setReady(true);
      final HashMap<String, String> settings=sessionManager.getSettings();
      final HashMap<String, String> extras=sessionManager.getExtraSettings();

      storeKey=settings.get("StoreKey");
      customerId=extras.get("CustomerId");
      transactionNumber=extras.get("TransactionNumber");

      registerReceiver(receiptReceiver,new IntentFilter("show receipt"));
      registerReceiver(pollReceiver,new IntentFilter("Next Poll"));
      registerReceiver(failReceiver,new IntentFilter("congo failure"));
      registerReceiver(stopReceiver,new IntentFilter("Stop poll"));

      pollCount=1200;
      handler.removeCallbacks(pollRunnable);
      handler.postDelayed(pollRunnable,1000L);
    }
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();

    final SessionManager sessionManager=SessionManager.getInstance();

    Logger.getInstance().info(logTag);
    stopPolling();
    // Clears the ready flag that onCreate set.
    sessionManager.setReady(false);
  }

  final void stopPolling()
  {
    Logger.getInstance().info(logTag);

    handler.removeCallbacks(pollRunnable);

    // ReceiverMap lists all five receivers by name for ReceiverUnregistrar.
    new ReceiverUnregistrar(this).unregisterAll(new ReceiverMap(this));
    stopSelf();

    Logger.getInstance().verbose(logTag);
  }

}
