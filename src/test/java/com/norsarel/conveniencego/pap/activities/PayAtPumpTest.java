/*
 * Robolectric tests drive the first half of pay at pump: registering MAPLE, scanning or typing a
 * pump code, looking up the store, verifying the pump, choosing payment, answering the server's
 * questions on the wait screen, and then the menu, ads and resume. Before each test, start()
 * resets the process, starts a local MobileApiServer and saves its address as the app's "url".
 * stop() stops services before the server. The helpers chain together: payAtPump opens
 * CongoPAPActivity, scan fills the scanner and delivers its result, verifyPump and pay step
 * through the screens, and next() opens each activity the app starts and checks its class.
 * withRewardCard must be set before payAtPump runs, because the card is saved between registration
 * and the Pay at Pump tap.
 */
package com.norsarel.conveniencego.pap.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.InputType;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.norsarel.conveniencego.CongoScreen;
import com.norsarel.conveniencego.ViewIds;
import com.norsarel.conveniencego.demo.MessageType;
import com.norsarel.conveniencego.payment.account.CardAccountRecord;
import com.norsarel.conveniencego.profile.manager.ProfileItemManager;
import com.norsarel.conveniencego.session.SessionManager;
import com.norsarel.retail.conveniencego.AppHost;
import com.norsarel.retail.conveniencego.AppPreferences;
import com.norsarel.retail.conveniencego.CongoAppActivity;
import com.norsarel.retail.conveniencego.R;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import mobileapi.MobileApiServer;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Pay at pump, first half: from the launcher's button to the shop button, ads and resume, on the stand-in server's live and demo stores. */
@RunWith(RobolectricTestRunner.class)
public class PayAtPumpTest {

    /**
     * Both QR payloads carry a tagID and then Company=MAPLE. The tests expect LIVE to reach a live
     * store on pump 2, and DEMO to run offline on the demo service.
     */
    static final String LIVE = "https://127.0.0.1/pap?tagID=MPL027&Company=MAPLE";
    static final String DEMO = "https://127.0.0.1/pap?tagID=MPD01Y&Company=MAPLE";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance for each test, so host, server, launcher and withRewardCard never
     * carry over between tests.
     */
    private final AppHost host = new AppHost();
    private MobileApiServer server;
    private CongoAppActivity launcher;
    /**
     * Read only by payAtPump. A test that sets it must do so before its first payAtPump or
     * verifyPump call.
     */
    private boolean withRewardCard;

    @Before
    public void start() throws Exception {
        AppHost.freshProcess();
        server = AppHost.startServer();
        // The saved address includes the port the server actually opened, so each run reaches its
        // own server.
        AppPreferences.getInstance(app).saveUrl("url", "https://127.0.0.1:" + server.getPort());
    }

    @After
    public void stop() {
        // Services are stopped first, so none of them is left running against a server that has
        // already stopped.
        host.stopServices();
        server.stop();
    }

    private SharedPreferences prefs() {
        // payAtPump polls this preference file for companyRegistered.
        return AppPreferences.getInstance(app).getPreferences("com.norsarel.retail.conveniencego");
    }

    /** Starts the launcher, registers MAPLE through its Information screen, taps Pay at Pump. */
    private CongoPAPActivity payAtPump() throws Exception {
        launcher = (CongoAppActivity) host.start();
        // gotoInformation starts the Information screen; host.next() opens it, and deliverResult
        // later returns its result to the launcher.
        launcher.gotoInformation(null);
        Activity info = host.next();
        ((EditText) info.findViewById(R.id.informationCompanyEditText)).setText("MAPLE");
        info.findViewById(R.id.informationOK).performClick();
        host.deliverResult(launcher, info);
        // Registration finishes in the background. Without this wait, gotoPAP could run before
        // companyRegistered is true.
        until("registration", () -> prefs().getBoolean("companyRegistered", false));
        if (withRewardCard) {
            // The card is saved before Pay at Pump, so VerifyPump's rewards list can offer it.
            rewardCard();
        }
        launcher.gotoPAP(null);
        return next(CongoPAPActivity.class);
    }

    /** A reward card the profile saved earlier (MAPLE's loyalty account 1, identifier type 1). */
    private void rewardCard() {
        CardAccountRecord card = new CardAccountRecord();
        // job3 expects this card shown as "Rewards x0001": the code, then "x" and the last four
        // digits of 800000000001.
        card.setCode("Rewards");
        card.setDisplayName("Maple Rewards");
        card.setSortOrder(1);
        card.setSourceType(1);
        card.setReference("CARD");
        card.setAccountNumber("800000000001");
        ProfileItemManager.getInstance(app).addEntry(card);
    }

    /** The scanner stand-in: types the code, presses button 2 (OK), 3 (cancel) or 4 (enter pump code). */
    private void scan(CongoPAPActivity pap, String code, int button) throws Exception {
        Activity scanner = next(com.google.zxing.client.android.CaptureActivity.class);
        // The scanner's content root has the code field at child 1 and the buttons at the indexes
        // passed in as button.
        ViewGroup ui = (ViewGroup) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) ui.getChildAt(1)).setText(code);
        ui.getChildAt(button).performClick();
        // The scanner's result goes back to pap, and runServices lets the lookup that result
        // triggers begin.
        host.deliverResult(pap, scanner);
        host.runServices();
    }

    private VerifyPump verifyPump(String tag) throws Exception {
        return verifyPump(payAtPump(), tag);
    }

    private VerifyPump verifyPump(CongoPAPActivity pap, String tag) throws Exception {
        // Button 2 accepts the code. WaitViewScan opens while the store loads, then VerifyPump
        // opens.
        scan(pap, tag, 2);
        next(WaitViewScan.class);
        return next(VerifyPump.class);
    }

    /**
     * Picks "swipe at pump" and presses PAY: the wait screen. queuedFirst: what PAY queued on the
     * main looper runs before the wait screen opens, as on Android.
     */
    private WaitViewStart pay(VerifyPump verify, boolean queuedFirst) throws Exception {
        verify.findViewById(ViewIds.selection_verifypump_payment).performClick();
        ((ListView) dialog().findViewById(ViewIds.paymentCardList)).performItemClick(null, 0, -1);
        verify.findViewById(ViewIds.confirm_button).performClick();
        if (queuedFirst) {
            // next() opens an activity that has already started before anything queued on the
            // looper runs. Idling first lets PAY's queued work run ahead of the wait screen, as
            // job4 needs for the demo.
            host.idle();
        }
        return next(WaitViewStart.class);
    }

    private void pickRewardCard(VerifyPump verify) {
        verify.findViewById(ViewIds.selection_verifypump_rewards).performClick();
        ((ListView) dialog().findViewById(ViewIds.rewardCardList)).performItemClick(null, 0, 0);
    }

    /** Runs the app (services, background work, the main looper's clock a second a step) until cond holds. */
    private void until(String what, BooleanSupplier cond) throws Exception {
        // Each poll runs services, moves the main looper's clock one second and then tests cond. A
        // timer of N seconds therefore fires within about N polls.
        host.waitFor(what, 30000, () -> {
            try {
                host.runServices();
            } catch (Exception e) {
                // BooleanSupplier cannot throw checked exceptions, so they are wrapped here.
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return cond.getAsBoolean();
        });
    }

    /** Waits for the app to start an activity, opens it and checks its class. */
    private <T extends Activity> T next(Class<T> cls) throws Exception {
        // as Android, an activity already started opens before what is queued on the main looper runs
        if (shadowOf(app).peekNextStartedActivity() == null) {
            until(cls.getSimpleName(), () -> shadowOf(app).peekNextStartedActivity() != null);
        }
        T next = host.next();
        // Services run after opening, so the new activity's startup work has begun before the
        // caller reads its views.
        host.runServices();
        // Fails the test if the app opened a different screen than expected.
        assertEquals(cls, next.getClass());
        return next;
    }

    private static AlertDialog dialog() {
        // Returns the most recently shown alert. Callers rely on the dialog they want being the
        // latest one.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private void ok() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs whatever the positive button's listener queued on the main looper.
        host.idle();
    }

    private static String message() {
        return shadowOf(dialog()).getMessage().toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void job1ManualEntryOfTheResetCodeReturns99() throws Exception {
        CongoPAPActivity pap = payAtPump();
        // Button 4 skips scanning and opens the "Pump code" dialog.
        scan(pap, "", 4);
        assertEquals("Pump code", shadowOf(dialog()).getTitle().toString());
        ((EditText) dialog().findViewById(ViewIds.pumpEditText)).setText("reset");
        dialog().findViewById(ViewIds.manualCodeInputOkButton).performClick();
        // The code "reset" finishes the activity with result 99. Delivered to the launcher, that
        // result shows "Downloading images...".
        assertEquals(99, shadowOf(pap).getResultCode());
        host.deliverResult(launcher, pap);
        assertEquals("Downloading images...", message());
    }

    @Test
    public void tagChecksumAndCompanyRule() throws Exception {
        CongoPAPActivity pap = payAtPump();
        // MPL028 differs from LIVE only in its last character, and it is rejected with "Invalid QR
        // code.".
        scan(pap, "https://127.0.0.1/pap?tagID=MPL028&Company=MAPLE", 2);
        assertEquals("Invalid QR code.", message());
        // Each variant is rejected: a short tag, another company, a missing company, and the
        // parameters in reverse order.
        for (String tag : new String[] {"tagID=MPL02", "tagID=MPL027&Company=OTHER", "tagID=MPL027", "Company=MAPLE&tagID=MPL027"}) {
            // The previous alert is dismissed first, so isShowing can only pass if a new alert
            // appeared.
            dialog().dismiss();
            // Calls onActivityResult directly with request code 1 and the SCAN_RESULT extra,
            // without going through the scanner.
            pap.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "https://127.0.0.1/pap?" + tag));
            assertTrue(tag, dialog().isShowing());
        }
        ok();
        // Confirming the rejection finishes the activity with result 2.
        assertEquals(2, shadowOf(pap).getResultCode());
        // a manual code is checked the same way: the sum of the first five characters mod 36
        scan(host.open(CongoScreen.PAP.createIntent()), "", 4);
        ((EditText) dialog().findViewById(ViewIds.pumpEditText)).setText("mpl016");
        // The lower-case "mpl016" passes the check and opens WaitViewScan.
        dialog().findViewById(ViewIds.manualCodeInputOkButton).performClick();
        next(WaitViewScan.class);
    }

    @Test
    public void job2StoreLookupByQrCodeOrByPumpThenDownload() throws Exception {
        // Button 3 cancels the scanner.
        scan(payAtPump(), "", 3);
        // as a caller that knows the store and pump (CongoScreen.PAP with STORE_ID and PUMP_NUM)
        host.open(CongoScreen.PAP.createIntent().putExtra("STORE_ID", "101").putExtra("PUMP_NUM", "3"));
        // With STORE_ID and PUMP_NUM given, no scanner opens; the store loads and VerifyPump shows
        // pump 3.
        next(WaitViewScan.class);
        assertEquals("Pump 3", text(next(VerifyPump.class), ViewIds.verifypump_pumpText));

        scan(host.open(CongoScreen.PAP.createIntent()), LIVE, 2);
        WaitViewScan scan = next(WaitViewScan.class);
        VerifyPump verify = next(VerifyPump.class);
        // The scan screen's title counts downloads left, and it reads 0 once VerifyPump is open.
        assertTrue(text(scan, ViewIds.title), text(scan, ViewIds.title).endsWith("\n0 remaining"));
        assertEquals("Pump 2", text(verify, ViewIds.verifypump_pumpText));
        // The store's "coffee" config is in the session's cart state once the download ends.
        assertEquals("Coffee", SessionManager.getInstance().getCartState().getConfig("coffee").getString("name"));
    }

    @Test
    public void job2DemoStoreRunsOnDemoServiceThenFromTheCache() throws Exception {
        VerifyPump verify = verifyPump(DEMO);
        // The demo store puts the session offline.
        assertTrue(SessionManager.getInstance().isOffline());
        assertEquals("Unit B", text(verify, ViewIds.address2));
        verify.findViewById(ViewIds.cancel_button).performClick();
        next(CongoPAPActivity.class);
        // With the server stopped, the second demo scan can only load the store from what the
        // first run cached.
        server.stop();
        scan(host.open(CongoScreen.PAP.createIntent()), DEMO, 2);
        next(WaitViewScan.class);
        assertEquals("Maple Fuel Demo Lot", text(next(VerifyPump.class), ViewIds.loc_name));
    }

    @Test
    public void job3VerifyPumpShowsTheStoreAndTakesTheChoices() throws Exception {
        withRewardCard = true;
        VerifyPump verify = verifyPump(LIVE);
        assertEquals("Maple Fuel Main Street", text(verify, ViewIds.loc_name));
        assertEquals("Springfield, IL 62701", text(verify, ViewIds.address2));
        // PAY with no payment chosen shows a prompt and opens no wait screen.
        verify.findViewById(ViewIds.confirm_button).performClick();
        assertEquals("Please select a payment method", shadowOf(dialog()).getTitle().toString());
        ok();
        verify.findViewById(ViewIds.selection_verifypump_fuel_amount).performClick();
        ((NumberPicker) shadowOf(dialog()).getView()).setValue(2);
        ok();
        pickRewardCard(verify);
        assertEquals("Rewards x0001", text(verify, ViewIds.selection_verifypump_rewards));
        WaitViewStart wait = pay(verify, false);
        assertEquals("Swipe your card at the pump", text(verify, ViewIds.selection_verifypump_payment));
        SessionManager session = SessionManager.getInstance();
        assertEquals(2, session.getFuelAmount());
        assertEquals("800000000001", session.getSelectedReward().getAccountNumber());
        // The wait title moves on once the start request is answered, so the test polls rather
        // than reading it once.
        until("started", () -> text(wait, ViewIds.title).equals("Swipe your card at the pump"));
    }

    private void answer(AskNumeric ask, String digits) {
        ((EditText) ask.findViewById(ViewIds.an_edittext)).setText(digits);
        ask.findViewById(ViewIds.an_submit).performClick();
        // Idling runs the submit handler's queued work before the caller checks the next screen.
        host.idle();
    }

    @Test
    public void job4PayAndTheWaitScreenFollowsTheDemo() throws Exception {
        // the demo's start request is on the main looper before the wait screen opens
        WaitViewStart wait = pay(verifyPump(DEMO), true);
        // The title changes at each stage, from connecting to authorizing to "Please wait".
        assertEquals("Please wait, connecting to the pump...", text(wait, ViewIds.title));
        answer(next(AskNumeric.class), "1234");
        AskYesNo yesNo = next(AskYesNo.class);
        assertEquals("Please wait, authorizing...", text(wait, ViewIds.title));
        yesNo.findViewById(ViewIds.yesButton).performClick();
        // Runs exactly one queued task, so the test sees the state directly after the yes answer.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals("Please wait", text(wait, ViewIds.title));
        assertEquals("Please wait while your debit card is checked.", text(wait, ViewIds.message));
    }

    @Test
    public void job5QuestionsAnsweredToTheServer() throws Exception {
        withRewardCard = true;
        VerifyPump verify = verifyPump(LIVE);
        pickRewardCard(verify);
        WaitViewStart wait = pay(verify, false);
        AskNumeric ask = next(AskNumeric.class);
        // The live server asks for the secure id first. With a reward card saved, it then offers
        // the reward.
        assertEquals("PLEASE ENTER YOUR SECURE ID", text(ask, ViewIds.an_question));
        answer(ask, "1234");
        assertEquals("Please wait", text(wait, ViewIds.title));
        AskYesNo yesNo = next(AskYesNo.class);
        assertEquals("Apply your $0.10/Gal reward?", text(yesNo, ViewIds.ayn_question));
        yesNo.findViewById(ViewIds.yesButton).performClick();
        // The wait screen's action button appears only once authorization is complete.
        until("auth complete", () -> wait.findViewById(ViewIds.button).isShown());
    }

    @Test
    public void job6AuthCompleteThenShop() throws Exception {
        WaitViewStart wait = pay(verifyPump(DEMO), false);
        answer(next(AskNumeric.class), "1234");
        // Declining the demo's reward still leads to auth complete.
        next(AskYesNo.class).findViewById(ViewIds.noButton).performClick();
        until("auth complete", () -> wait.findViewById(ViewIds.button).isShown());
        assertEquals("Safety first", text(wait, ViewIds.title));
        assertEquals("The pump is ready. Please start fueling.", message());
        ok();
        // The action button, labelled as the shop button in the helper below, opens the Menu.
        wait.findViewById(ViewIds.button).performClick();
        next(Menu.class);
    }

    /** Live store: pays, answers the secure id, waits for auth complete and taps the shop button: the menu. */
    private Menu shop() throws Exception {
        // No reward card is saved here, so the flow goes from the secure id to auth complete with
        // no yes/no screen.
        WaitViewStart wait = pay(verifyPump(LIVE), false);
        answer(next(AskNumeric.class), "1234");
        until("auth complete", () -> wait.findViewById(ViewIds.button).isShown());
        // Closes the "pump is ready" alert before tapping the action button.
        ok();
        wait.findViewById(ViewIds.button).performClick();
        return next(Menu.class);
    }

    @Test
    public void job7AdsWhileFuelingRotateThenHandOverToTheCart() throws Exception {
        // "No" on the menu leads to TransactionDetails while fueling continues.
        shop().findViewById(ViewIds.noButton).performClick();
        next(TransactionDetails.class);
        // Thirty-one idle seconds on that screen open the ads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        Advertisements ads = next(Advertisements.class);
        assertEquals(1, ads.imageIndex);
        // each ad shows for its duration in seconds (5000 in the menu), then the next one
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5000));
        // One ad duration later, imageIndex moves from 1 to 2. After that, the cart returns with
        // the "fueling complete" extra.
        assertEquals(2, ads.imageIndex);
        assertTrue(next(TransactionDetails.class).getIntent().getBooleanExtra("fueling complete", false));
    }

    @Test
    public void job8SuspendAndResumeWithTheReconnectingDialog() throws Exception {
        Menu menu = shop();
        SessionManager session = SessionManager.getInstance();
        // Pausing the menu suspends the session, which the test sees as isReady() going false.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(menu);
        until("suspended", () -> !session.isReady());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(menu);
        // On resume, the menu shows progressDialog until the session reconnects, then clears it to
        // null.
        until("reconnecting", () -> menu.progressDialog != null);
        assertEquals("Reconnecting to your transaction...", shadowOf(menu.progressDialog).getMessage().toString());
        until("resumed", () -> menu.progressDialog == null && session.isReady());
    }

    @Test
    public void job9AFailureShowsItsMessageAndReturnsToTheStart() throws Exception {
        // MPL049 passes the local tag check, since WaitViewScan opens. The lookup then fails and
        // brings back a CongoPAPActivity.
        scan(payAtPump(), "https://127.0.0.1/pap?tagID=MPL049&Company=MAPLE", 2);
        next(WaitViewScan.class);
        CongoPAPActivity pap = next(CongoPAPActivity.class);
        assertEquals("Invalid QR code.", message());
        ok();
        assertEquals(2, shadowOf(pap).getResultCode());
        assertTrue(pap.isFinishing());

        pay(verifyPump(host.open(CongoScreen.PAP.createIntent()), DEMO), false);
        // the demo's fueling timer reports a timeout this way
        app.sendBroadcast(new Intent(MessageType.FAILURE.getActionName()));
        pap = next(CongoPAPActivity.class);
        assertEquals("Something went wrong. Please try again. (APPLICATION_ERROR)", message());
        ok();
        assertTrue(pap.isFinishing());
    }

    @Test
    public void numericQuestionRulesMinAndMaxDigitsAndSkip() throws Exception {
        WaitViewStart wait = pay(verifyPump(LIVE), false);
        AskNumeric ask = next(AskNumeric.class);
        EditText digits = (EditText) ask.findViewById(ViewIds.an_edittext);
        digits.setText("123");
        // Submit stays disabled below four digits.
        assertFalse(ask.findViewById(ViewIds.an_submit).isEnabled());
        digits.setText("1234");
        assertTrue(ask.findViewById(ViewIds.an_submit).isEnabled());
        digits.setText("1234567890");
        // Input stops at eight digits: ten typed leave "12345678".
        assertEquals("12345678", digits.getText().toString());
        assertEquals(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD, digits.getInputType());
        // skip sends the question as cancelled, which the site takes without an answer
        ask.findViewById(ViewIds.an_cancel).performClick();
        until("auth complete", () -> wait.findViewById(ViewIds.button).isShown());
    }
}
