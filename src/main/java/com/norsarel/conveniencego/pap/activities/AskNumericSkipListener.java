/*
 * Skip-button handler that sends an empty answer flagged as skipped, then closes the AskNumeric
 * screen.
 */
package com.norsarel.conveniencego.pap.activities;

import android.view.View;

class AskNumericSkipListener implements View.OnClickListener {
    final AskNumeric activity;

    AskNumericSkipListener(AskNumeric askNumeric) {
        activity = askNumeric;
    }

    @Override
    public void onClick(View v) {

        this.activity.sendAnswer("", true);
        this.activity.finish();
    }
}
