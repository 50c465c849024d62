/*
 * Click handler on the ads screen that flags the session for refresh, opens TransactionDetails and
 * finishes the ads screen.
 */
package com.norsarel.conveniencego.pap.activities;

import android.content.Intent;
import android.view.View;

import com.norsarel.conveniencego.session.SessionManager;

/**
 * OnClickListener to go to "Transaction Details"
 */
class TransactionDetailsClickListener implements View.OnClickListener {

  final Advertisements activity;
  final SessionManager settings;

  TransactionDetailsClickListener(final Advertisements adActivity, final SessionManager sessionManager) {
    this.activity = adActivity;
    this.settings = sessionManager;
  }

  @Override
  public void onClick(View view) {
    // The refresh flag is set before the start call, so it is already in place when
    // TransactionDetails is created.
    settings.setNeedsRefresh(true);
    activity.startActivity(new Intent(activity, TransactionDetails.class));
    activity.finish();
  }

}
