package com.norsarel.conveniencego.pap.activities;

import android.view.View;
import android.view.animation.Animation;

class FadeOutListener implements Animation.AnimationListener {
  
  final Advertisements activity;
  
  FadeOutListener(final Advertisements adActivity) {
    this.activity = adActivity;
  }

  @Override
  public void onAnimationEnd(Animation arg0) {
    // INVISIBLE keeps the view's layout space, unlike GONE.
    activity.popdownView.setVisibility(View.INVISIBLE);
  }

  @Override
  public void onAnimationRepeat(Animation arg0) {}

  @Override
  public void onAnimationStart(Animation arg0) {}

}
