/*
 * Drives one pay-at-pump transaction through the local Mobile API server while the PollServer
 * service polls it, and checks that each poll reply becomes the broadcast for its step and fills
 * the session. The transaction is started with CommandTask, and PollServer is started through
 * AppHost so that the service is actually created. The main looper clock is then moved forward in
 * 100 ms steps so that the polls fire. The answer and finalize calls are sent once their steps are
 * heard. After the receipt, stopping the services must leave the session refreshing and no longer
 * ready.
 */
package com.norsarel.conveniencego.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.norsarel.conveniencego.Broadcasts;
import com.norsarel.conveniencego.CongoTest;
import com.norsarel.conveniencego.request.BaseRequest;
import com.norsarel.conveniencego.request.RequestBuilder;
import com.norsarel.conveniencego.requestparams.AmountQuantityParams;
import com.norsarel.conveniencego.requestparams.AnswerNumericParams;
import com.norsarel.conveniencego.requestparams.FinalizeTransactionParams;
import com.norsarel.conveniencego.requests.AnswerNumericCall;
import com.norsarel.conveniencego.requests.FinalizeTransactionCall;
import com.norsarel.conveniencego.requests.StartTransactionHandler;
import com.norsarel.conveniencego.session.SessionManager;
import com.norsarel.conveniencego.task.CommandTask;
import com.norsarel.retail.conveniencego.AppHost;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;

import mobileapi.MobileApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** PollServer polls a live transaction of the stand-in server and turns each reply into the screens' broadcast. */
@RunWith(RobolectricTestRunner.class)
public class PollServerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Keeps the services this test starts, so that tear-down can settle background work and
     * destroy them.
     */
    private final AppHost host = new AppHost();
    private MobileApiServer server;
    private SessionManager session;
    private String base;

    @Before
    public void start() throws Exception {
        server = AppHost.startServer();
        CongoTest.register("https://127.0.0.1:" + server.getPort());
        session = SessionManager.getInstance();
        base = session.getConnection().getBaseUrl();
    }

    @After
    public void stop() {
        // Services go first, so that polling ends before the server it talks to stops.
        host.stopServices();
        server.stop();
    }

    private void send(BaseRequest<?> request) {
        new CommandTask(app, null).executeOnExecutor(CommandTask.THREAD_POOL_EXECUTOR, request);
    }

    /** The keys of the running transaction, as the screens add them. */
    private RequestBuilder keys(RequestBuilder params) {
        // The transaction number and customer id come from the extra settings that the start reply
        // stored, so keys is only valid after the start broadcast.
        return params.setStoreKey("MAPLE-101").setTransactionNumber(session.getExtraSettings().get("TransactionNumber"))
                .setCustomerId(session.getExtraSettings().get("CustomerId")).setRequestId("9");
    }

    @Test
    public void pollRepliesBecomeTheBroadcastsOfEachStep() throws Exception {
        // No store lookup runs in this test, so the store key is put into the settings by hand.
        HashMap<String, String> store = new HashMap<>();
        store.put("StoreKey", "MAPLE-101");
        session.setSettings(store);
        Broadcasts heard = new Broadcasts("Transaction has started", "asked numeric", "Auth complete",
                "fueling complete", "show receipt", "congo failure");
        // Asks for quantity 1 and amount 20 on pump 2.
        AmountQuantityParams start = new AmountQuantityParams().setQuantity(1).setAmount(20);
        start.setPumpNumber(2);
        start.setStoreKey("MAPLE-101").setRequestId("1");
        send(new StartTransactionHandler(app, base, "/api/Mobile/", start));
        heard.next("Transaction has started", null);

        // The start is only recorded at this point; runServices then creates PollServer and
        // delivers its start command.
        app.startService(new Intent(app, PollServer.class));
        host.runServices();
        // polls are a second apart on the main looper's clock
        Runnable clock = () -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        heard.next("asked numeric", clock);
        // The question id from the poll reply is kept in the promotions, and the answer below
        // repeats it.
        assertEquals("1", session.getPromotions().get("QuestionID"));
        send(new AnswerNumericCall(app, base, "/api/Mobile/", keys(new AnswerNumericParams().setAnswer("1234").setQuestionId("1"))));
        heard.next("Auth complete", clock);
        // The authorization step keeps its limit as the text the reply gave, with two decimals.
        assertEquals("25.00", session.getExtraSettings().get("MerchAuthLimit"));
        heard.next("fueling complete", clock);
        // The fuel total is kept in cents as a string, so 2000 stands for 20.00.
        assertEquals("2000", session.getHeaders().get("TotalFuelInCents"));
        send(new FinalizeTransactionCall(app, base, "/api/Mobile/", keys(new FinalizeTransactionParams())));
        heard.next("show receipt", clock);
        // The order id is passed as the failure message so that its value shows if the check
        // fails.
        assertTrue(session.getLastOrderId(), session.getLastOrderId().contains("PUMP NO."));
        assertTrue(session.isReady());
        // Stopping the services ends the polling, which must leave the session refreshing and no
        // longer ready.
        host.stopServices();
        assertTrue(session.isRefreshing() && !session.isReady());
    }
}
