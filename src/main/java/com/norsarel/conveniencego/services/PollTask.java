/*
 * Performs one poll attempt. It spends one unit of the server's pollCount and builds request
 * parameters from a fresh request id and the server's transaction number, customer id and store
 * key. It then runs a PollRequest to the session's base URL under /api/Mobile/ through CommandTask
 * on its thread-pool executor. It does not repost itself.
 */
package com.norsarel.conveniencego.services;

import com.norsarel.conveniencego.requestparams.SpareParamsI;
import com.norsarel.conveniencego.requests.PollRequest;
import com.norsarel.conveniencego.session.SessionManager;
import com.norsarel.conveniencego.task.CommandTask;
import com.norsarel.conveniencego.util.Logger;
import com.norsarel.conveniencego.util2.IdGenerator;

class PollTask implements Runnable
{
  final PollServer server;

  PollTask(PollServer server)
  {
    this.server=server;
  }

  @Override
  public void run()
  {
    Logger.getInstance().info(server.logTag);

    try
    {
      server.pollCount--;

      final SpareParamsI requestParams=new SpareParamsI();
      requestParams.setRequestId(IdGenerator.nextId());
      requestParams.setTransactionNumber(server.transactionNumber);
      requestParams.setCustomerId(server.customerId);
      requestParams.setStoreKey(server.storeKey);

      final PollRequest pollRequest=new PollRequest(server.getApplicationContext(),SessionManager.getInstance().getConnection().getBaseUrl(),"/api/Mobile/",requestParams);

      new CommandTask(server,null).executeOnExecutor(CommandTask.THREAD_POOL_EXECUTOR,pollRequest);
    }
    finally
    {
      Logger.getInstance().verbose(server.logTag);
    }
  }
}
