/*
 * No-button handler that sends a false, non-skipped answer, then closes the AskYesNo screen.
 */
package com.norsarel.conveniencego.pap.activities;

import android.view.View;

class AskYesNoNoListener implements View.OnClickListener {
    final AskYesNo activity;

    AskYesNoNoListener(AskYesNo askYesNo) {
        activity = askYesNo;
    }

    @Override
    public void onClick(View v) {

        activity.sendAnswer(false, false);
        activity.finish();
    }
}
