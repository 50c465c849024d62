/*
 * Handles the stop-poll broadcast: stopPolling cancels the pending poll and unregisters the
 * receivers, then the service is stopped.
 */
package com.norsarel.conveniencego.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norsarel.conveniencego.util.Logger;

class StopReceiver extends BroadcastReceiver
{
  final PollServer server;

  StopReceiver(PollServer server)
  {
    this.server=server;
  }

  @Override
  public void onReceive(Context context,Intent intent)
  {
    Logger.getInstance().verbose(server.logTag,"Stopping service....");

    server.stopPolling();
    server.stopSelf();
  }
}
