package com.norsarel.retail.conveniencego;

import android.app.Activity;
import android.view.View;

/**
 * Class to handle the click of the button to exit this activity.
 */
class ExitHelpClickListener implements View.OnClickListener {
    /**
     * Creates an {@link ExitHelpClickListener} object with the specified
     * {@link com.norsarel.retail.conveniencego.HelpActivity}.
     *
     * @param parent the HelpActivity object.
     */
    ExitHelpClickListener(HelpActivity parent) {
        activity = parent;
    } // End constructor

    /**
     * The {@link HelpActivity} instance that this object is bound to.
     */
    final HelpActivity activity;

    @Override
    public void onClick(View v) {
        // Same outcome as the back key: RESULT_OK to the caller. The result is set before finish()
        // so that it is delivered.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    } // End of method onClick
} // End of class ExitHelpClickListener
