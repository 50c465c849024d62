/*
 * Yes-button handler that sends a true, non-skipped answer, then closes the AskYesNo screen.
 */
package com.norsarel.conveniencego.pap.activities;

import android.view.View;

class AskYesNoYesListener implements View.OnClickListener {
    final AskYesNo activity;

    AskYesNoYesListener(AskYesNo askYesNo) {
        activity = askYesNo;
    }

    @Override
    public void onClick(View v) {

        activity.sendAnswer(true, false);
        activity.finish();
    }
}
