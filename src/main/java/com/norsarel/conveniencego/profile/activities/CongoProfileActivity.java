/*
 * Shows a loading screen and, only while the session is refreshing, starts loading the profile.
 * When the network is available, loadProfileData registers doneDownloadingReceiver for the "Done
 * downloading files" broadcast and runs a ProfileLoadTask on the shared thread pool with the
 * session's profile load parameter. Without a network, an error dialog is shown instead, with its
 * OK button handled by ProfileExitDialogListener. onDestroy passes the same receiver to
 * stopListeningFor.
 */
package com.norsarel.conveniencego.profile.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;

import com.norsarel.conveniencego.BaseActivity;
import com.norsarel.conveniencego.LayoutIds;
import com.norsarel.conveniencego.ResourceStrings;
import com.norsarel.conveniencego.api.error.ErrorCode;
import com.norsarel.conveniencego.request2.ErrorMessages;
import com.norsarel.conveniencego.session.SessionManager;
import com.norsarel.conveniencego.util.Logger;
import com.norsarel.conveniencego.util2.NetworkUtils;

public class CongoProfileActivity extends BaseActivity {

    final String logTag = CongoProfileActivity.class.getName();
    Context context;
    /**
     * Built with this activity as its argument. It is registered in loadProfileData and handed to
     * stopListeningFor in onDestroy.
     */
    private final BroadcastReceiver doneDownloadingReceiver = new LogoutReceiver(this);

    private void loadProfileData() {
        SessionManager sessionManager = SessionManager.getInstance();
        // Registered before the task is started, so the receiver is already in place for the whole
        // run of the task.
        registerReceiver(doneDownloadingReceiver, new IntentFilter("Done downloading files"));
        // The refreshing state is checked again here. The task runs only if it still holds, and it
        // receives a single-element parameter array.
        if (sessionManager.isRefreshing()) {
            String[] params = {sessionManager.getProfileLoadParameter()};
            new ProfileLoadTask(this).executeOnExecutor(ProfileLoadTask.THREAD_POOL_EXECUTOR, params);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SessionManager sessionManager = SessionManager.getInstance();
        // When the session is not refreshing, no content view is set and nothing is loaded or
        // shown.
        if (sessionManager.isRefreshing()) {
            setContentView(LayoutIds.congo_loading_wait);
            Logger.getInstance().verbose(logTag, "onCreate Loading()");
            context = this;

            if (NetworkUtils.isNetworkAvailable(this)) {
                loadProfileData();
            }else{
                // No network connection: show an error dialog instead of loading
                AlertDialog.Builder builder = ErrorMessages.getInstance().createErrorDialog(ErrorCode.NO_NETWORK_CONNECTION, this);
                builder.setPositiveButton(getResources().getString(ResourceStrings.congo_ok_button), new ProfileExitDialogListener(this));
                builder.create().show();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopListeningFor("doneDownloadingFilesReceiver", doneDownloadingReceiver);
    }
}
