/*
 * Focus listener that asks for the soft keyboard for its EditText, deferring the request to
 * ShowKeyboardRunnable.
 */
package com.norsarel.conveniencego.pap.activities;

import android.view.View;
import android.widget.EditText;

/**
 * This is the {@code OnFocusChangeListener} for showing the soft keyboard.
 */
class FocusShowKeyboardListener implements View.OnFocusChangeListener {

  final CongoPAPActivity activity;

  final EditText text;

  FocusShowKeyboardListener(CongoPAPActivity activity, EditText text) {
    this.activity = activity;
    this.text = text;
  }

  @Override
  public void onFocusChange(View v, boolean hasFocus) {
    // Posted on every focus change, whether gained or lost, so the request runs later on the UI
    // thread after this callback returns.
    text.post(new ShowKeyboardRunnable(this));
  }

}
