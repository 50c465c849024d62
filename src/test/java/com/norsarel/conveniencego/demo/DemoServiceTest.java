/*
 * Drives DemoService through a whole demo transaction over broadcasts, with the session registered
 * and set offline, and checks FuelCalculator's output formats. Each step sends an intent built
 * from a MessageType and alternating extras, then waits through Broadcasts for the reply action
 * the screens listen for; replies are consumed in the order they arrive.
 */
package com.norsarel.conveniencego.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.norsarel.conveniencego.Broadcasts;
import com.norsarel.conveniencego.CongoTest;
import com.norsarel.conveniencego.session.SessionManager;
import com.norsarel.retail.conveniencego.AppHost;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The demo service answers each transaction step with the broadcast the screens wait for. */
@RunWith(RobolectricTestRunner.class)
public class DemoServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppHost host = new AppHost();
    private Broadcasts replies;

    /** Sends a step as the screens do (its action and request parameters) and returns the reply. */
    private Intent step(MessageType type, String reply, String... extras) throws Exception {
        Intent intent = new Intent(type.getActionName());
        // Extras alternate key and value, so an odd count throws ArrayIndexOutOfBoundsException on
        // the last key.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        app.sendBroadcast(intent);
        // fueling can be stopped only once the timer thread has started it: ask again until it is
        return replies.next(reply, type == MessageType.STOP_FUELING ? () -> app.sendBroadcast(intent) : null);
    }

    @After
    public void stop() {
        // Stops the services that runServices started, so demo threads from one test do not carry
        // over into the next.
        host.stopServices();
    }

    @Test
    public void startToReceiptInDemoMode() throws Exception {
        CongoTest.register("https://127.0.0.1:1");
        SessionManager session = SessionManager.getInstance();
        session.setOffline(true);
        // The receiver is registered before the service starts, so no reply can be broadcast
        // before anyone listens.
        replies = new Broadcasts("Transaction has started", "asked numeric", "asked YesNo", "Auth complete",
                "Sell Item response", "Remove Item response", "fueling complete", "show receipt", "congo failure");
        app.startService(new Intent(app, DemoService.class));
        host.runServices();

        step(MessageType.START_TRANSACTION, "Transaction has started", "PresetAmount", "20.00");
        // The transaction number stored by the start step is sent as TransactionId in every later
        // step.
        String txn = session.getExtraSettings().get("TransactionNumber");
        step(MessageType.POLLING, "asked numeric");
        step(MessageType.ANSWER_NUMERIC, "asked YesNo", "TransactionId", txn, "Answer", "1234");
        step(MessageType.ANSWER_YESNO, "Auth complete", "TransactionId", txn, "Answer", "true");

        // a car wash sold on line 1 (the shop screen counts on to line 2 before it sends), then removed
        session.addLineItem(new JSONObject().put("name", "Car Wash").put("price", "700")
                .put("sellCarWash", true).put("mobileLineNumber", session.getLineCounter()));
        session.incrementLineCounter();
        Intent sold = step(MessageType.SELL_ITEM, "Sell Item response", "TransactionId", txn, "MobileLineNumber", "1");
        // The reply echoes the line number that was sent, 1.
        assertEquals(1, sold.getIntExtra("mobileLineNumber", -1));
        assertNotNull(sold.getStringExtra("serialNumber"));
        Intent removed = step(MessageType.REMOVE_ITEM, "Remove Item response", "TransactionId", txn, "MobileLineNumber", "1");
        assertEquals(1, removed.getIntExtra("mobileLineNumber", -1));

        step(MessageType.STOP_FUELING, "fueling complete");
        step(MessageType.FINALIZE_TRANSACTION, "show receipt", "TransactionId", txn);
        // The order id is the assertion message, so a failure prints it.
        assertTrue(session.getLastOrderId(), session.getLastOrderId().contains("FUEL TOTAL"));
    }

    @Test
    public void fuelingStoppedEarlyReportsWholeCentsAndTheUnitPrice() {
        // a $20.00 preset of the demo's $42.19 and 240 s gets 113 s, at the unit price less the discounts
        FuelCalculator fuel = new FuelCalculator(113, 2.899, 20.00);
        // The price after 13 s comes back as a whole number of cents in a string.
        assertEquals("230", fuel.priceCents(13));
        // 2.899 × 1000 = 2899, the unit price in thousandths, as a string.
        assertEquals("2899", fuel.unitPriceMilli(0));
    }
}
