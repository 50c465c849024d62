/*
 * OK-button handler that submits the answer field's current text as a non-skipped answer, then
 * closes the AskNumeric screen.
 */
package com.norsarel.conveniencego.pap.activities;

import android.view.View;

class AskNumericOkListener implements View.OnClickListener {
    final AskNumeric activity;

    AskNumericOkListener(AskNumeric askNumeric) {
        activity = askNumeric;
    }

    @Override
    public void onClick(View v) {

        this.activity.sendAnswer(this.activity.answerEditText.getText().toString(), false);
        this.activity.finish();
    }
}
