/*
 * Click handler on the start wait screen that dismisses any open dialog, then opens Menu and
 * finishes the screen.
 */
package com.norsarel.conveniencego.pap.activities;

import android.content.Intent;
import android.view.View;

class BackToMenuClickListener implements View.OnClickListener {
  
  final WaitViewStart activity;
  
  BackToMenuClickListener(final WaitViewStart startActivity) {
    this.activity = startActivity;
  }
  
  @Override
  public void onClick(View v) {
    // The null check covers the case where no dialog has been assigned yet.
    if (activity.dialog != null) {
      activity.dialog.dismiss();
    }
    
    activity.startActivity(new Intent(activity, Menu.class));
    activity.finish();
  }
  
}
