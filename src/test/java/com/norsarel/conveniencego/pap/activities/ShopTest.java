/*
 * Drives the pay-at-pump flow from the pump-code scan through shopping, fueling, finalizing and
 * the receipt, against a local mobile API server, on both the demo pump code and the live one.
 * Each test starts from the state that start() builds: a fresh process, the server's address
 * stored in preferences, demo settings saved, and the launcher registered. The helpers advance the
 * app in small steps. step() runs services, the main looper's clock and real time. until() polls a
 * condition. reach() skips through started activities to the one wanted. shop() replays the first
 * half and hands back the Menu that later tests use.
 */
package com.norsarel.conveniencego.pap.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.norsarel.conveniencego.R;
import com.norsarel.conveniencego.ViewIds;
import com.norsarel.conveniencego.session.SessionManager;
import com.norsarel.conveniencego.util2.PastPurchase;
import com.norsarel.conveniencego.util2.PreferencesStore;
import com.norsarel.retail.conveniencego.AppHost;
import com.norsarel.retail.conveniencego.CongoAppActivity;

import mobileapi.MobileApiServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/** Pay at pump, second half: from the first half's "shop" button on, in demo mode and on a live store. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
    /**
     * The two pump codes passed as tagID in shop(); only DEMO gets the extra yes/no question
     * there, and the tests expect demo and live receipts and behaviors to differ.
     */
    static final String DEMO = "MPD01Y", LIVE = "MPL016";
    final Application app = RuntimeEnvironment.getApplication();
    final AppHost host = new AppHost();
    MobileApiServer server;
    CongoAppActivity launcher;

    @Before
    public void start() throws Exception {
        // The order matters: the process is reset, then the server starts, then its port goes into
        // the url preference before host.start(), so the launcher starts with the local address
        // already stored.
        AppHost.freshProcess();
        server = AppHost.startServer();
        app.getSharedPreferences("com.norsarel.retail.conveniencego", 0).edit()
                .putString("url", "https://127.0.0.1:" + server.getPort()).commit();
        host.earlierRun();
        // the demo settings: a long fueling (stopped by a tap) with its status shown
        PreferencesStore demo = PreferencesStore.getInstance(app);
        demo.saveSettings(demo.loadSettings().setPumpNumber(3600).setSellCarWash(true));
        launcher = (CongoAppActivity) host.start();
        // Registration must be running before any test begins; the 15000 ms limit makes start()
        // fail early instead of every test timing out later.
        host.waitFor("registration", 15000, () -> SessionManager.getInstance().isRefreshing());
    }

    @After
    public void stop() {
        // Services are stopped before the server, so nothing still running is left calling a
        // server that is already gone.
        host.stopServices();
        server.stop();
    }

    /** Lets background work, services and the clock run for a moment. */
    void step() throws Exception {
        // One step moves three clocks: queued services, 25 ms of main-looper time, and 20 ms of
        // real time for background threads; a condition that needs 3 simulated seconds takes about
        // 120 steps.
        host.runServices();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        host.idle();
        Thread.sleep(20);
    }

    void until(String what, BooleanSupplier condition) throws Exception {
        // At most 1000 steps, about 25 s of looper time; the condition is checked once more
        // afterwards so the assertion reports the final state with the given message.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            step();
        }
        assertTrue(what, condition.getAsBoolean());
    }

    /** Runs the app until it opens an activity of the class (opening the ones it starts before). */
    <T extends Activity> T reach(Class<T> cls) throws Exception {
        // Steps only when host.next() returns null; a non-null activity of another class is passed
        // over without stepping, so intermediate screens are run through and the loop moves on.
        for (int i = 0; i < 1000; i++) {
            Activity next = host.next();
            host.runServices();
            if (cls.isInstance(next)) {
                return cls.cast(next);
            } else if (next == null) {
                step();
            }
        }
        throw new AssertionError("never reached " + cls.getSimpleName());
    }

    /** The first half, as a user goes through it: the pump's code, swipe at the pump, the questions, then "shop". */
    Menu shop(String pumpCode) throws Exception {
        // The scan URL's Company parameter and the chosen first payment card are fixed, so every
        // test shares one purchase setup.
        launcher.gotoPAP(null);
        scan(host.next(), "https://127.0.0.1/pap?tagID=" + pumpCode + "&Company=MAPLE");
        VerifyPump verify = reach(VerifyPump.class);
        verify.findViewById(ViewIds.selection_verifypump_payment).performClick();
        // Tapping the payment selection opens a dialog; the latest dialog's card list is used and
        // row 0 is chosen.
        ListView cards = ShadowDialog.getLatestDialog().findViewById(ViewIds.paymentCardList);
        cards.performItemClick(null, 0, 0);
        verify.findViewById(ViewIds.confirm_button).performClick();
        // The WaitViewStart is kept before reach() moves on, because its actionButton is polled
        // below after later screens have opened.
        WaitViewStart wait = (WaitViewStart) host.next();
        AskNumeric secureId = reach(AskNumeric.class);
        ((TextView) secureId.findViewById(R.id.an_edittext)).setText("1234");
        secureId.findViewById(R.id.an_submit).performClick();
        if (pumpCode.equals(DEMO)) {
            reach(AskYesNo.class).findViewById(ViewIds.yesButton).performClick();
        }
        // The action button becoming visible is the sign that authorization finished; tapping it
        // opens the Menu returned to the caller.
        until("auth complete", () -> wait.actionButton.getVisibility() == View.VISIBLE);
        wait.actionButton.performClick();
        return (Menu) host.next();
    }

    /** Types the code into the scanner stand-in that the caller opened, and hands its result back. */
    void scan(Activity caller, String code) throws Exception {
        // The scanner is the activity the caller has just opened; the code is typed into whichever
        // view holds focus, and deliverResult passes the scanner's result back to the caller.
        Activity scanner = host.next();
        ((TextView) scanner.getWindow().getDecorView().findFocus()).setText(code);
        click(scanner.getWindow(), "OK");
        host.deliverResult(caller, scanner);
    }

    static void click(Window window, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Matches views by their displayed text; if nothing matches, found.get(0) throws
        // IndexOutOfBoundsException, so a missing button fails the test at this point.
        window.getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    /** The cart's rows as shown: "name price; ...". */
    static String cart(TransactionDetails details) {
        ListView list = details.findViewById(ViewIds.list_view);
        StringBuilder rows = new StringBuilder();
        // Each row is built fresh through the adapter with no recycled view. A separator row with
        // empty name and price adds " ; ", which is why expected strings read "Coffee $1.99;  ;
        // Subtotal $1.99; ".
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.append(((TextView) row.findViewById(ViewIds.itemText)).getText()).append(' ')
                    .append(((TextView) row.findViewById(ViewIds.priceText)).getText()).append("; ");
        }
        return rows.toString();
    }

    /** Sells the menu row at the position (of the root level) and waits for the cart and the pump's reply. */
    TransactionDetails sell(Menu menu, int position) throws Exception {
        ((ListView) menu.findViewById(ViewIds.ListView_Menu)).performItemClick(null, position, 0);
        return reach(TransactionDetails.class);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The amount on the receipt line that starts with the label. */
    static double amount(String receipt, String label) {
        // The label is used as a regular expression. The text after its first match, up to the
        // newline, is parsed with "$" and spaces removed: "FUEL TOTAL     $20.00\n" gives 20.0. If
        // the label also occurs earlier, that occurrence is read.
        return Double.parseDouble(receipt.split(label)[1].split("\n")[0].replace("$", "").trim());
    }

    /** Types the address into the receipt's email dialog and sends it. */
    static void email(ReceiptView receipt, String address) {
        receipt.findViewById(ViewIds.emailReceipt).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(ViewIds.emailEntry)).setText(address);
        dialog.findViewById(ViewIds.okButton).performClick();
    }

    static String alert() {
        // String.valueOf turns a null message into the text "null", so a missing message fails as
        // a mismatch rather than with a NullPointerException.
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void browseTheMenuByLevelsAndBack() throws Exception {
        Menu menu = shop(DEMO);
        ListView list = menu.findViewById(ViewIds.ListView_Menu);
        assertEquals("Shop while you fuel", text(menu, ViewIds.title2));
        // The root level shows two rows; row 0 opens "Drinks", which also has two rows, and the
        // same ListView is reused for each level.
        assertEquals(2, list.getCount());
        list.performItemClick(null, 0, 0);
        assertEquals("Drinks", text(menu, ViewIds.title2));
        assertEquals(2, list.getCount());
        menu.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertEquals("Shop while you fuel", text(menu, ViewIds.title2));
        // Back at the root level does not leave the Menu; it raises a "Transaction in progress"
        // alert instead.
        menu.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertEquals("Transaction in progress", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void sellByScanAndWithinTheAuthLimits() throws Exception {
        Menu menu = shop(DEMO);
        // The scanned code "coffee" adds a Coffee line, then row 1 (Car Wash, $7.00) is sold once:
        // 8.99 × 1.105 ≈ 9.93 is still under the limit.
        menu.findViewById(ViewIds.scanButton).performClick();
        scan(menu, "coffee");
        TransactionDetails details = reach(TransactionDetails.class);
        assertEquals("Coffee $1.99;  ; Subtotal $1.99; ", cart(details));
        details.findViewById(ViewIds.continueButton).performClick();
        details = sell(reach(Menu.class), 1);
        details.findViewById(ViewIds.continueButton).performClick();
        menu = reach(Menu.class);
        ((ListView) menu.findViewById(ViewIds.ListView_Menu)).performItemClick(null, 1, 0);
        host.idle();
        // (1.99 + 7.00 + 7.00) x 1.105 tax reserve is above the demo's MerchAuthLimit of 15.00
        click(ShadowDialog.getLatestDialog().getWindow(), "OK");
        // The refused second car wash leaves the cart as before: Coffee plus one Car Wash,
        // subtotal $8.99.
        assertEquals("Coffee $1.99; Car Wash $7.00;  ; Subtotal $8.99; ", cart(reach(TransactionDetails.class)));
    }

    @Test
    public void cartRemoveLastRemoveAllAndContinue() throws Exception {
        TransactionDetails details = sell(shop(DEMO), 1);
        details.findViewById(ViewIds.continueButton).performClick();
        Menu menu = reach(Menu.class);
        ListView list = menu.findViewById(ViewIds.ListView_Menu);
        // Row 0 enters Drinks, so the second click's row 1 is Water within that level, not the
        // root's second row.
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 0);
        TransactionDetails cart = reach(TransactionDetails.class);
        assertEquals("Car Wash $7.00; Water $1.49;  ; Subtotal $8.49; ", cart(cart));
        cart.findViewById(ViewIds.removeLast).performClick();
        // Remove-last first shows a "Removing item... wait" placeholder and keeps the old subtotal
        // until the pump's reply arrives.
        assertEquals("Car Wash $7.00; Removing item... wait;  ; Subtotal $8.49; ", cart(cart));
        until("removed", () -> cart(cart).equals("Car Wash $7.00;  ; Subtotal $7.00; "));
        cart.findViewById(ViewIds.continueButton).performClick();
        list = reach(Menu.class).findViewById(ViewIds.ListView_Menu);
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 0);
        TransactionDetails again = reach(TransactionDetails.class);
        // the pump's answer for the first line (answers may cross): that line goes, not the last one
        int first = SessionManager.getInstance().getLineItems().get(0).getInt("mobileLineNumber");
        app.sendBroadcast(new Intent("Remove Item response").putExtra("success", true).putExtra("mobileLineNumber", first));
        step();
        assertEquals("Water $1.49;  ; Subtotal $1.49; ", cart(again));
        again.findViewById(ViewIds.removeAll).performClick();
        // After remove-all only the separator and a $0.00 subtotal remain.
        until("all removed", () -> cart(again).equals(" ; Subtotal $0.00; "));
        again.findViewById(ViewIds.continueButton).performClick();
        Menu menu2 = reach(Menu.class);
        // With an empty cart the Menu's button reads "No thanks", and tapping it leads straight to
        // the cart.
        assertEquals("No thanks", text(menu2, ViewIds.noButton));
        menu2.findViewById(ViewIds.noButton).performClick();
        TransactionDetails full = reach(TransactionDetails.class);
        // Fifteen lines are put straight into the session, bypassing the menu, to reach the cap
        // without fifteen UI sales.
        for (int i = 0; i < 15; i++) {
            SessionManager.getInstance().addLineItem(new JSONObject().put("name", "Water").put("price", 149));
        }
        // at most 15 lines: "add items" only says so
        full.findViewById(ViewIds.continueButton).performClick();
        assertEquals("You cannot add more than 15 items.", alert());
        // A null from host.next() shows that continuing opened nothing after the alert.
        assertNull(host.next());
    }

    @Test
    public void watchAndStopFuelingInDemo() throws Exception {
        Menu menu = shop(DEMO);
        // the demo's status "seconds left / seconds in all", a few seconds into fueling
        until("fueling status", () -> text(menu, ViewIds.title1).matches("Fueling (\\d+) / (\\d+)")
                && Integer.parseInt(text(menu, ViewIds.title1).split(" ")[3]) - Integer.parseInt(text(menu, ViewIds.title1).split(" ")[1]) > 2);
        // Tapping the image stops the demo fueling early; the title then changes to "Fueling
        // complete", a "Thank you" alert appears and the button becomes "Checkout".
        menu.findViewById(ViewIds.imageView1).performClick();
        until("fueling complete", () -> text(menu, ViewIds.title1).equals("Fueling complete"));
        assertEquals("Thank you", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals("Checkout", text(menu, ViewIds.noButton));
    }

    @Test
    public void idleWhileFuelingOpensTheAdsAndComesBack() throws Exception {
        shop(DEMO).findViewById(ViewIds.noButton).performClick();
        reach(TransactionDetails.class);
        // Thirty seconds of main-looper time with no input brings up the Advertisements screen;
        // closing it must lead back to the cart.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        reach(Advertisements.class).findViewById(R.id.congo_close_ads_btn).performClick();
        reach(TransactionDetails.class);
    }

    @Test
    public void finalizeRollbackAndReceiptInDemo() throws Exception {
        TransactionDetails details = sell(shop(DEMO), 1);
        details.findViewById(ViewIds.imageView1).performClick();
        // The pattern accepts any fuel and total amount, because the demo's fuel amount depends on
        // when fueling was stopped.
        until("fueling complete", () -> cart(details).matches("Car Wash \\$7.00;  ; Fuel \\$\\d+\\.\\d\\d; Total \\$\\d+\\.\\d\\d; "));
        details.findViewById(ViewIds.finishButton).performClick();
        RollbackDiscountActivity rollback = reach(RollbackDiscountActivity.class);
        // The rollback screen works asynchronously; its isRolledBack flag is polled before its
        // texts are checked.
        until("rolled back", () -> rollback.isRolledBack);
        assertEquals("Payment Discount\nLoyalty Discount\n", text(rollback, ViewIds.discount_names_textView));
        // The two discounts add up per gallon: 0.10 + 0.30 = 0.40.
        assertEquals("You save $0.40/gal", text(rollback, ViewIds.totalsavings_textView4));
        rollback.findViewById(ViewIds.continue_receipt_button).performClick();
        ReceiptView receipt = reach(ReceiptView.class);
        String lines = text(receipt, ViewIds.receiptText);
        // the demo's unit price 3.299 less the 0.10 payment and the 0.30 reward discounts
        assertTrue(lines.contains("PRICE/GAL     $2.899"));
        // Gallons must agree with fuel total over unit price within 0.002; for example, $20.00 /
        // 2.899 ≈ 6.899 gallons.
        assertEquals(amount(lines, "FUEL TOTAL") / 2.899, amount(lines, "GALLONS"), 0.002);
        // Total amount is fuel plus the one $7.00 car wash.
        assertEquals(amount(lines, "FUEL TOTAL") + 7.00, amount(lines, "TOTAL AMOUNT"), 0.001);
        assertTrue(lines.contains("Car Wash       $7.00") && lines.contains("Wash Code:     00111"));
        assertEquals("Wash code:  00111", text(receipt, ViewIds.carwashText));
        email(receipt, "driver@example.com");
        assertEquals("Electronic receipt does not actually send in demo mode: driver@example.com", alert());
        // saved with its total, newest first among the past purchases (launcher button)
        launcher.gotoPastPurchases(null);
        ListView purchases = reach(PastPurchases.class).findViewById(ViewIds.list_view);
        View row = purchases.getAdapter().getView(0, null, purchases);
        assertEquals(String.format("$%.2f", amount(lines, "TOTAL AMOUNT")), ((TextView) row.findViewById(ViewIds.amount)).getText().toString());
        assertEquals("Wash code:  00111\nMaple Fuel Demo Lot (Demo mode)", ((TextView) row.findViewById(ViewIds.loc_name)).getText().toString());
    }

    @Test
    public void liveStoreSellFinalizeReceiptEmailPrintDone() throws Exception {
        TransactionDetails details = sell(shop(LIVE), 1);
        // the store's AutoFinalizeTimeout (120 s) less 10 s counts down from the end of fueling
        until("fueling complete", () -> text(details, ViewIds.title1).startsWith("Items expire in 1:"));
        assertEquals("Car Wash $7.00;  ; Fuel $20.00; Total $27.00; ", cart(details));
        details.findViewById(ViewIds.finishButton).performClick();
        ReceiptView receipt = reach(ReceiptView.class);
        // The live receipt separates lines with "\r\n" and lists tax right after the car wash.
        assertTrue(text(receipt, ViewIds.receiptText).contains("Car Wash       $7.00\r\nTAX            $0.58"));
        assertEquals("Wash code:  00001", text(receipt, ViewIds.carwashText));
        email(receipt, "driver@example.com");
        // Forty steps, about a second of looper time, give the live server time to answer the
        // email request before the alert is read.
        for (int i = 0; i < 40; i++) {
            step();
        }
        assertEquals("Receipt sent to driver@example.com", alert());
        receipt.findViewById(ViewIds.printReceipt).performClick();
        assertEquals("Take your receipt from the pump.", alert());
        receipt.findViewById(ViewIds.doneButton).performClick();
        CongoPAPActivity pap = reach(CongoPAPActivity.class);
        // Done finishes the pay-at-pump activity with result code 1 and leaves the session with no
        // line items.
        assertEquals(1, shadowOf(pap).getResultCode());
        assertTrue(pap.isFinishing() && SessionManager.getInstance().getLineItems().isEmpty());
    }

    @Test
    public void pastPurchasesNewestFirstAtMostElevenAndOpenOne() throws Exception {
        // Twelve purchases are stored, numbered 1 to 12, each with amount "$i.00".
        for (int i = 1; i <= 12; i++) {
            PastPurchase purchase = new PastPurchase();
            purchase.setReceiptText("Receipt " + i);
            purchase.setAddresses(new String[] {"Store " + i, "1 Test Drive", null, "Springfield,IL 62702"});
            purchase.setAmount("$" + i + ".00");
            new PastPurchase().addPurchase(purchase, app.getCacheDir().getAbsolutePath(), true);
        }
        launcher.gotoPastPurchases(null);
        ListView purchases = reach(PastPurchases.class).findViewById(ViewIds.list_view);
        // Only eleven are listed, newest first, so row 0 is Store 12 and the last row, 10, is
        // purchase 2; purchase 1 is not shown.
        assertEquals(11, purchases.getCount());
        View row = purchases.getAdapter().getView(0, null, purchases);
        assertEquals("Store 12 $12.00", ((TextView) row.findViewById(ViewIds.loc_name)).getText() + " "
                + ((TextView) row.findViewById(ViewIds.amount)).getText());
        purchases.performItemClick(null, 10, 0);
        ReceiptView receipt = reach(ReceiptView.class);
        assertEquals("Receipt 2", text(receipt, ViewIds.receiptText));
        // A receipt opened from history hides its print button.
        assertEquals(View.INVISIBLE, receipt.findViewById(ViewIds.printReceipt).getVisibility());
    }
}
