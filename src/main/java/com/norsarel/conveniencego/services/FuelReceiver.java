/*
 * On a fuel broadcast, removes this receiver through ReceiverUnregistrar, refills the poll budget
 * to 1200 and restarts the poll loop one second later.
 */
package com.norsarel.conveniencego.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norsarel.conveniencego.util.Logger;
import com.norsarel.conveniencego.util.ReceiverUnregistrar;

class FuelReceiver extends BroadcastReceiver
{
  final PollServer server;

  FuelReceiver(PollServer server)
  {
    this.server=server;
  }

  @Override
  public void onReceive(Context context,Intent intent)
  {
    Logger.getInstance().info(server.logTag);

    new ReceiverUnregistrar(server).unregister("fuelReceiver",server.fuelReceiver);

    server.pollCount=1200;

    // Removing first leaves exactly one pending poll task on the handler.
    server.handler.removeCallbacks(server.pollRunnable);
    server.handler.postDelayed(server.pollRunnable,1000L);
  }
}
