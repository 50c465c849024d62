/*
 * Click listener that broadcasts the STOP_FUELING action with no extras. It makes no change to
 * Menu itself; any reaction comes from whoever receives the broadcast.
 */
package com.norsarel.conveniencego.pap.activities;

import android.content.Intent;
import android.view.View;

import com.norsarel.conveniencego.demo.MessageType;

/**
 * A listener that handles the stop fueling command.
 * It broadcasts the stop fueling message.
 *
 */
class StopFuelingClickListener implements View.OnClickListener {

    final Menu menu;

    StopFuelingClickListener(Menu menu) {
      this.menu = menu;
    }

    @Override
    public void onClick(View v) {
      Intent stopFuelingIntent = new Intent(MessageType.STOP_FUELING.getActionName());
      menu.sendBroadcast(stopFuelingIntent);
    }

  }
