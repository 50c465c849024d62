/*
 * Maps each of PollServer's five receivers to a name when built; fuelReceiver and receiptReceiver
 * use the same names when they unregister themselves.
 */
package com.norsarel.conveniencego.services;

import android.content.BroadcastReceiver;

import java.util.HashMap;

class ReceiverMap extends HashMap<String,BroadcastReceiver>
{
  final PollServer server;

  ReceiverMap(PollServer server)
  {
    this.server=server;

    put("pollReceiver",server.pollReceiver);
    put("fuelReceiver",server.fuelReceiver);
    put("receiptReceiver",server.receiptReceiver);
    put("failReceiver",server.failReceiver);
    put("stopReceiver",server.stopReceiver);
  }

}
