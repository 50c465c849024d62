/*
 * Watches the numeric answer field and, after every edit, has the AskNumeric activity recheck its
 * submit button against the digit minimum fixed at construction.
 */
package com.norsarel.conveniencego.pap.activities;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Enables the OK button of the numeric question once the minimum number of digits is typed.
 */
class AnswerTextWatcher implements TextWatcher {
    final AskNumeric activity;
    final int minDigits;

    AnswerTextWatcher(AskNumeric askNumeric, int minDigits) {
        activity = askNumeric;
        this.minDigits = minDigits;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after deletions as well as insertions, so the check is redone whenever the text
        // gets shorter.
        activity.updateSubmitButton(minDigits);
    }
}
