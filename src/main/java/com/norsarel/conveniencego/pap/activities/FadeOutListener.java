/*
 * Counterpart of FadeInListener: when the fade-out ends, popdownView becomes INVISIBLE, so it
 * keeps its layout space rather than collapsing as GONE would.
 */
package com.norsarel.conveniencego.pap.activities;

import android.view.View;
import android.view.animation.Animation;

class FadeOutListener implements Animation.AnimationListener {
  
  final Advertisements activity;
  
  FadeOutListener(final Advertisements adActivity) {
    this.activity = adActivity;
  }

  @Override
  public void onAnimationEnd(Animation animation) {
    activity.popdownView.setVisibility(View.INVISIBLE);
  }

  @Override
  public void onAnimationRepeat(Animation animation) {}

  @Override
  public void onAnimationStart(Animation animation) {}

}
