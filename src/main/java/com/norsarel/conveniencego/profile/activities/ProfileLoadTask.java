/*
 * Company info load task bound to a profile activity. It wraps the inherited load with info and
 * trace log entries. Once the inherited result handling runs, it starts a FileDownloadTask when
 * handleLoadResult approves the result.
 */
package com.norsarel.conveniencego.profile.activities;

import android.os.AsyncTask;

import com.norsarel.conveniencego.ViewIds;
import com.norsarel.conveniencego.util.Logger;
import com.norsarel.conveniencego.session.SessionManager;
import com.norsarel.conveniencego.task.CompanyInfoTask;
import com.norsarel.conveniencego.task.FileDownloadTask;

class ProfileLoadTask extends CompanyInfoTask {

	final CongoProfileActivity activity;

	ProfileLoadTask (final CongoProfileActivity parent) {

		activity = parent;
	}

	/**
	 * Log entry and exit around loading the company info.
	 */
	@Override
	protected Boolean loadCompanyInfo (final String... targets) {

		Logger.getInstance ().info (activity.logTag);
		try {
			// The finally block writes the trace entry whether the inherited load returns or
			// throws.
			return super.loadCompanyInfo (targets);
		} finally {
			Logger.getInstance ().trace (activity.logTag);
		}
	}

	/**
	 * Start the file download when the load result allows it.
	 * 
	 * @param result
	 *            true if configuration read succeeded.
	 */
	@Override
	protected void handleResult (final Boolean result) {

		Logger.getInstance ().info (activity.logTag);
		super.handleResult (result);
		final SessionManager sm = SessionManager.getInstance ();

		// The download receives the session, the activity's cache directory path and the wait
		// title id. It runs on the shared thread pool instead of the default serial executor.
		if (handleLoadResult (result, activity, sm,
				activity.context, getException ())) {
			new FileDownloadTask (activity)
					.executeOnExecutor (
							AsyncTask.THREAD_POOL_EXECUTOR,
							sm,
							activity.getCacheDir ()
									.toString (), ViewIds.congo_wait_title);
		}
	}

}
