/*
 * Keeps the poll loop going. Each broadcast schedules the next PollTask one second out while
 * budget remains. At zero it tears down polling, broadcasts a poll-timeout failure and stops the
 * service.
 */
package com.norsarel.conveniencego.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norsarel.conveniencego.util.Logger;

class PollReceiver extends BroadcastReceiver
{
  final PollServer server;

  PollReceiver(PollServer server)
  {
    this.server=server;
  }

  @Override
  public void onReceive(Context context,Intent intent)
  {
    Logger.getInstance().info(server.logTag);

    // PollTask decrements pollCount on each run, so after 1200 runs the next broadcast takes the
    // else branch.
    if(server.pollCount>0)
    {
      server.handler.postDelayed(server.pollRunnable,1000L);
    }
    else
    {
      Logger.getInstance().verbose(server.logTag,"poll count reached");

      server.stopPolling();

      Intent broadcastIntent=new Intent("congo failure");
      broadcastIntent.putExtra("type","poll timeout");

      server.sendBroadcast(broadcastIntent);
      server.stopSelf();
    }

    Logger.getInstance().verbose(server.logTag);
  }
}
