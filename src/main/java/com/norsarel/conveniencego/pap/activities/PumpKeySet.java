/*
 * Insertion-ordered string set that holds the pump setting and the session token;
 * PumpVerifyReceiver stores it under the store code.
 */
package com.norsarel.conveniencego.pap.activities;

import com.norsarel.conveniencego.session.SessionManager;

import java.util.LinkedHashSet;

/**
 * Set of the values to store on the device as
 * pump-specific
 */
class PumpKeySet extends LinkedHashSet<String> {
  
  private static final long serialVersionUID = 1L;

  final PumpVerifyReceiver receiver;
  final SessionManager settings = SessionManager.getInstance();
  
  PumpKeySet(PumpVerifyReceiver receiverContext) {
    this.receiver = receiverContext;
    
    // The LinkedHashSet keeps the pump value first and the token second; if both are equal, they
    // collapse into one entry.
    this.add(settings.getSettings().get("Pump"));
    this.add(settings.getSessionToken());
  }
  
}
