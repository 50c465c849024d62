/*
 * Task that asks the input method manager to show the soft keyboard for the AskNumeric answer
 * field.
 */
package com.norsarel.conveniencego.pap.activities;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class AskNumericShowKeyboardRunnable implements Runnable {
    final AskNumeric activity;

    AskNumericShowKeyboardRunnable(AskNumeric askNumeric) {
        activity = askNumeric;
    }

    @Override
    public void run() {
        InputMethodManager inputManager = (InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 requests the keyboard without SHOW_IMPLICIT or SHOW_FORCED.
        inputManager.showSoftInput(this.activity.answerEditText, 0);
    }
}
