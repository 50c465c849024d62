/*
 * Scan button listener that marks Menu busy and opens the bundled barcode CaptureActivity in
 * product mode.
 */
package com.norsarel.conveniencego.pap.activities;

import android.content.Intent;
import android.view.View;

import com.google.zxing.client.android.CaptureActivity;

/**
 * The listener that handles the scan button.
 *
 */
class ScanClickListener implements View.OnClickListener {

    final Menu menu;

    ScanClickListener(Menu menu) {
      this.menu = menu;
    }

    @Override
    public void onClick(View v) {
      menu.isBusy = true;
      Intent intent = new Intent("com.google.zxing.client.android.SCAN");
      // setClass makes the intent explicit, so the bundled CaptureActivity handles it even if
      // other apps declare the SCAN action.
      intent.setClass(menu, CaptureActivity.class);
      intent.putExtra("SCAN_MODE", "PRODUCT_MODE");
      // Request code 0 is what Menu receives back with the scan result.
      menu.startActivityForResult(intent, 0);
    }

  }
