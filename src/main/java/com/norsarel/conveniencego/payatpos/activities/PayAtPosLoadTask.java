/*
 * Company-info load task for PayAtPOSActivity. After the base class handles the result and
 * handleLoadResult accepts it, opens POSActivity and closes the loading screen.
 */
package com.norsarel.conveniencego.payatpos.activities;

import android.content.Intent;

import com.norsarel.conveniencego.util.Logger;
import com.norsarel.conveniencego.session.SessionManager;
import com.norsarel.conveniencego.task.CompanyInfoTask;

class PayAtPosLoadTask extends CompanyInfoTask {
    final PayAtPOSActivity activity;

    PayAtPosLoadTask(PayAtPOSActivity payAtPOSActivity) {
        activity = payAtPOSActivity;
    }

    @Override
    protected void handleResult(Boolean result) {
        Logger.getInstance().info(this.activity.logTag);
        SessionManager sessionManager = SessionManager.getInstance();
        try {
            // Base handling runs first; the finally block logs exit even if it or handleLoadResult
            // throws.
            super.handleResult(result);
            // The activity is passed in two parameter positions, along with any captured
            // exception. A false return leaves the loading screen open.
            if (this.handleLoadResult(result, this.activity, sessionManager, this.activity,
                    this.getException())) {
                Intent intent = new Intent(this.activity, POSActivity.class);
                this.activity.startActivity(intent);

                this.activity.finish();
            }
        } finally {
            Logger.getInstance().verbose(this.activity.logTag);
        }
    }
}
