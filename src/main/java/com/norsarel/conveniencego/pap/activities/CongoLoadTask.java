/*
 * Company-info load task that adds entry and exit logging around the base class's loading and
 * result handling. It moves the CongoPAPActivity on to its scan-wait screen only when the base
 * result check succeeds.
 */
package com.norsarel.conveniencego.pap.activities;

import com.norsarel.conveniencego.util.Logger;
import com.norsarel.conveniencego.session.SessionManager;
import com.norsarel.conveniencego.task.CompanyInfoTask;

/**
 * Loads the company info and continues to the scan screen when the result allows it.
 *
 */
class CongoLoadTask extends CompanyInfoTask {

  final CongoPAPActivity activity;

  CongoLoadTask(CongoPAPActivity activity) {
    this.activity = activity;
  }

  @Override
  protected Boolean loadCompanyInfo(String... params) {
    Logger.getInstance().info(activity.TAG);
    // The verbose log is in a finally block, so it is written even when the base load throws.
    try {
      return super.loadCompanyInfo(params);
    } finally {
      Logger.getInstance().verbose(activity.TAG);
    }
  }

  /**
   * Starts the scan screen when the load result is handled successfully.
   */
  @Override
  protected void handleResult(Boolean result) {
    Logger.getInstance().info(activity.TAG);
    SessionManager session = SessionManager.getInstance();
    try {
      // The base handling runs first. handleLoadResult then gets the result, the activity, the
      // session, the app context and any exception stored by the task, and its true return alone
      // starts the scan screen.
      super.handleResult(result);
      if (handleLoadResult(result, activity, session, activity.appContext, getException())) {
        activity.startWaitViewScan();
      }
    } finally {
      Logger.getInstance().verbose(activity.TAG);
    }
  }

}
