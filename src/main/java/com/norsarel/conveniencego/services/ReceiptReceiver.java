/*
 * On a receipt broadcast, removes this receiver through ReceiverUnregistrar, cancels any pending
 * poll task and stops the service, whose onDestroy then runs stopPolling for the rest.
 */
package com.norsarel.conveniencego.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norsarel.conveniencego.util.Logger;
import com.norsarel.conveniencego.util.ReceiverUnregistrar;

class ReceiptReceiver extends BroadcastReceiver
{
  final PollServer server;

  ReceiptReceiver(PollServer server)
  {
    this.server=server;
  }

  @Override
  public void onReceive(Context context,Intent intent)
  {
    Logger.getInstance().info(server.logTag);

    new ReceiverUnregistrar(server).unregister("receiptReceiver",server.receiptReceiver);

    server.handler.removeCallbacks(server.pollRunnable);
    server.stopSelf();
  }
}
