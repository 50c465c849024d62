/*
 * Maps string names to WaitViewStart's eight receiver fields, including the names passed to
 * stopListeningFor.
 */
package com.norsarel.conveniencego.pap.activities;

import android.content.BroadcastReceiver;

import java.util.HashMap;

/**
 * The BroadcastReceivers of WaitViewStart, keyed by name.
 */
class ReceiverRegistry extends HashMap<String, BroadcastReceiver> {

  final WaitViewStart activity;

  /**
   * Values are read from the activity when the registry is built. The receiver fields must already
   * be assigned, or the map holds nulls, and reassigning a field later does not update the map.
   */
  ReceiverRegistry(final WaitViewStart startActivity) {
    this.activity = startActivity;

    this.put("askYesNoReceiver", activity.yesNoPromptReceiver);
    this.put("askNumericReceiver", activity.numericPromptReceiver);
    this.put("startReceiver", activity.transactionStartedReceiver);
    this.put("authCompleteReceiver", activity.authCompleteReceiver);
    this.put("fuelCompleteReceiver", activity.abortReceiver);
    this.put("failReceiver", activity.failureReceiver);
    this.put("showReceipt", activity.receiptReceiver);
    this.put("pleaseWait", activity.waitMessageReceiver);
  }

}
