/*
 * Animation listener on the ads screen that makes popdownView visible only after the fade-in
 * animation has finished; the start and repeat callbacks do nothing.
 */
package com.norsarel.conveniencego.pap.activities;

import android.view.View;
import android.view.animation.Animation;

/**
 * AnimationListener object to make the "popdown" view visible when the animation ends
 */
class FadeInListener implements Animation.AnimationListener {
  
  final Advertisements activity;
  
  FadeInListener(final Advertisements adActivity) {
    this.activity = adActivity;
  }

  @Override
  public void onAnimationEnd(Animation animation) {
    // Until this point the view keeps whatever visibility it had before.
    activity.popdownView.setVisibility(View.VISIBLE);
  }

  @Override
  public void onAnimationRepeat(Animation animation) {}

  @Override
  public void onAnimationStart(Animation animation) {}

}
