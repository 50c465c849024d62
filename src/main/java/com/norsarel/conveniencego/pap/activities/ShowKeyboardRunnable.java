/*
 * Runnable posted by FocusShowKeyboardListener that asks the input method service to show the
 * keyboard for the listener's EditText.
 */
package com.norsarel.conveniencego.pap.activities;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class ShowKeyboardRunnable implements Runnable {

    final FocusShowKeyboardListener focusListener;

    ShowKeyboardRunnable(FocusShowKeyboardListener focusListener) {
      this.focusListener = focusListener;
    }

    @Override
    public void run() {
      InputMethodManager inputMethodManager = (InputMethodManager)
          focusListener.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
      // SHOW_IMPLICIT marks this as an implicit request, so the input method may choose not to
      // show the keyboard.
      inputMethodManager.showSoftInput(focusListener.text, InputMethodManager.SHOW_IMPLICIT);
    }

  }
