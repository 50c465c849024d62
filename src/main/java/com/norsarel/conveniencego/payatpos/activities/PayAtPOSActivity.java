/*
 * Gates the load on session and network state: while the session is refreshing it sets the loading
 * layout. With a connection it starts PayAtPosLoadTask for the session's company id; without one
 * it shows a no-network dialog whose OK closes the screen. When not refreshing, nothing is shown
 * and no task starts.
 */
package com.norsarel.conveniencego.payatpos.activities;

import android.app.AlertDialog;
import android.os.Bundle;

import com.norsarel.conveniencego.BaseActivity;
import com.norsarel.conveniencego.LayoutIds;
import com.norsarel.conveniencego.ResourceStrings;
import com.norsarel.conveniencego.api.error.ErrorCode;
import com.norsarel.conveniencego.util.Logger;
import com.norsarel.conveniencego.request2.ErrorMessages;
import com.norsarel.conveniencego.profile.activities.CongoProfileActivity;
import com.norsarel.conveniencego.session.SessionManager;
import com.norsarel.conveniencego.task.CompanyInfoTask;
import com.norsarel.conveniencego.util2.NetworkUtils;

/**
 * Loading screen that runs a background task and opens the POS screen once it succeeds.
 */
public class PayAtPOSActivity extends BaseActivity {

    /**
     * Log tag, also read by PayAtPosLoadTask for its own log lines.
     */
    final String logTag = CongoProfileActivity.class.getName();

    /**
     * Passes the company code to the load task and runs it on CompanyInfoTask's thread pool.
     */
    private void startLoading() {
        SessionManager sessionManager = SessionManager.getInstance();
        String retailerFullCode = sessionManager.getCompanyId();
        PayAtPosLoadTask task = new PayAtPosLoadTask(this);
        // The result comes back through PayAtPosLoadTask.handleResult, which opens POSActivity and
        // finishes this screen on success.
        task.executeOnExecutor(CompanyInfoTask.THREAD_POOL_EXECUTOR, retailerFullCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SessionManager sessionManager = SessionManager.getInstance();
        if (sessionManager.isRefreshing()) {
            setContentView(LayoutIds.congo_loading_wait);
            Logger.getInstance().info(this.logTag);
            if (NetworkUtils.isConnected(this)) {
                startLoading();
            } else {
                // No task runs in this branch; the only way forward is the OK button.
                AlertDialog.Builder builder = ErrorMessages.getInstance().createErrorDialog(
                        ErrorCode.NO_NETWORK_CONNECTION, this);
                builder.setPositiveButton(getResources()
                        .getString(ResourceStrings.congo_ok_button), new PayAtPOSOkListener(this));
                AlertDialog alert = builder.create();
                alert.show();
            }

            Logger.getInstance().verbose(this.logTag);
        }
    }
}
