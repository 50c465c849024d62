/*
 * Dialog cancel listener that finishes the owning CongoPAPActivity whenever the dialog it is
 * attached to is cancelled.
 */
package com.norsarel.conveniencego.pap.activities;

import android.content.DialogInterface;

class FinishOnCancelListener implements DialogInterface.OnCancelListener {

    final CongoPAPActivity activity;

    FinishOnCancelListener(CongoPAPActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
      activity.finish();
    }

  }
