/*
 * Runnable that shows the current ad. It picks the ad at imageIndex wrapped by the ad list length,
 * loads its drawable from the image cache, and passes it to showAdImage with that ad's duration.
 * On any failure, if the session has not started, it leaves the ads screen for TransactionDetails
 * or Menu.
 */
package com.norsarel.conveniencego.pap.activities;

import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.norsarel.conveniencego.request2.ImageCache;
import com.norsarel.conveniencego.session.SessionManager;
import com.norsarel.conveniencego.util.Logger;

/**
 * Loads the image of the current advertisement and shows it
 */
class AdvertisementLoader implements Runnable {

  final Advertisements activity;

  AdvertisementLoader(final Advertisements adActivity) {
    this.activity = adActivity;
  }

  @Override
  public void run() {
    try {
      final SessionManager sessionManager = SessionManager.getInstance();
      final int arrayLength = SessionManager.getInstance().getCartState().getAdList().length();

      // The modulo keeps the index inside the list: index 7 with 3 ads shows ad 1. An empty list
      // makes the modulo throw ArithmeticException, which the outer catch handles.
      final Drawable drawable = ImageCache
          .getInstance(activity)
          .getItemDrawable(activity.imageIndex % arrayLength)
          .get();

      int fadeTime;
      try {
        // A missing or non-numeric duration falls back to the session's request timeout.
        fadeTime = Integer.parseInt(SessionManager.getInstance().getCartState().getAdList().getJSONObject(activity.imageIndex % arrayLength).getString("duration"));
      } catch (Exception e) {
        fadeTime = sessionManager.getRequestTimeoutMs();
      }
      activity.showAdImage(drawable, fadeTime);
    } catch (Exception e) {
      Logger.getInstance().verbose(activity.logTag2, "PROBLEM: JSON Exception", e);
      // A failure closes the screen only while the session is not started; once it is started, the
      // error is only logged.
      if (!SessionManager.getInstance().isStarted()) {
        if (activity.callerActivity.equals(TransactionDetails.class.getName())) {
          activity.startActivity(new Intent(activity, TransactionDetails.class));
        } else if (activity.callerActivity.equals(Menu.class.getName())) {
          activity.startActivity(new Intent(activity, Menu.class));
        } else {
          // Any other caller also goes to Menu.
          activity.startActivity(new Intent(activity, Menu.class));
        }
        activity.cancelAdTimer();
        activity.finish();
      }
    }
  }

}
