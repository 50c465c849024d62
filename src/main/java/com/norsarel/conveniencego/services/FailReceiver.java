/*
 * Handles the failure broadcast for the polling service: stopPolling tears down the poll loop and
 * its receivers, then the service is stopped.
 */
package com.norsarel.conveniencego.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norsarel.conveniencego.util.Logger;

class FailReceiver extends BroadcastReceiver
{
  final PollServer server;

  FailReceiver(PollServer server)
  {
    this.server=server;
  }

  @Override
  public void onReceive(Context context,Intent intent)
  {
    Logger.getInstance().info(server.logTag);

    server.stopPolling();
    server.stopSelf();
  }
}
