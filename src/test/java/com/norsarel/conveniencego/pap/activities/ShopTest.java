package com.norsarel.conveniencego.pap.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.norsarel.conveniencego.R;
import com.norsarel.conveniencego.ViewIds;
import com.norsarel.conveniencego.session.SessionManager;
import com.norsarel.conveniencego.util2.PreferencesStore;
import com.norsarel.retail.conveniencego.AppHost;

import mobileapi.MobileApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** Pay at pump, second half: from the first half's "shop" button on, in demo mode and on a live store. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
    static final String DEMO = "MPD01Y", LIVE = "MPL016";
    final Application app = RuntimeEnvironment.getApplication();
    final AppHost host = new AppHost();
    MobileApiServer server;
    Activity launcher;

    @Before
    public void start() throws Exception {
        AppHost.freshProcess();
        server = MobileApiServer.start(0, new File("stubs/mobile-api/data"), new File("target/mobile-api/server.p12"));
        app.getSharedPreferences("com.norsarel.retail.conveniencego", 0).edit().putString("companyCode", "MAPLE")
                .putString("url", "https://127.0.0.1:" + server.getPort()).putBoolean("companyRegistered", true).commit();
        for (String image : new String[] {"header_@2x.png", "background_@2x.jpg", "start_screen_@2x.png"}) {
            // the launcher's images, as its last download left them
            Files.copy(new File("stubs/mobile-api/data/MAPLE/content", image).toPath(), new File(app.getExternalFilesDir(null), image).toPath());
        }
        // the demo settings: a long fueling (stopped by a tap) with its status shown
        PreferencesStore demo = PreferencesStore.getInstance(app);
        demo.saveSettings(demo.loadSettings().setPumpNumber(3600).setSellCarWash(true));
        launcher = host.start();
        host.waitFor("registration", 5000, () -> SessionManager.getInstance().isRefreshing());
    }

    @After
    public void stop() {
        host.stopServices();
        server.stop();
    }

    /** Lets background work, services and the clock run for a moment. */
    void step() throws Exception {
        host.runServices();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        host.idle();
        Thread.sleep(20);
    }

    void until(String what, java.util.function.BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            step();
        }
        assertTrue(what, condition.getAsBoolean());
    }

    /** Runs the app until it opens an activity of the class (opening the ones it starts before). */
    <T extends Activity> T reach(Class<T> cls) throws Exception {
        for (int i = 0; i < 500; i++) {
            host.runServices();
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
        launcher.getClass().getMethod("gotoPAP", android.view.View.class).invoke(launcher, (Object) null);
        Activity pap = host.next(), scanner = host.next();
        ((TextView) scanner.getWindow().getDecorView().findFocus()).setText("https://127.0.0.1/pap?tagID=" + pumpCode + "&Company=MAPLE");
        click(scanner, "OK");
        host.deliverResult(pap, scanner);
        VerifyPump verify = reach(VerifyPump.class);
        verify.findViewById(ViewIds.selection_verifypump_payment).performClick();
        ListView cards = ShadowDialog.getLatestDialog().findViewById(ViewIds.paymentCardList);
        cards.performItemClick(null, 0, 0);
        verify.findViewById(ViewIds.confirm_button).performClick();
        WaitViewStart wait = (WaitViewStart) host.next();
        AskNumeric secureId = reach(AskNumeric.class);
        ((TextView) secureId.findViewById(R.id.an_edittext)).setText("1234");
        secureId.findViewById(R.id.an_submit).performClick();
        if (pumpCode.equals(DEMO)) {
            reach(AskYesNo.class).findViewById(ViewIds.yesButton).performClick();
        }
        for (int i = 0; i < 400 && wait.actionButton.getVisibility() != android.view.View.VISIBLE; i++) {
            host.runServices();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(20);
        }
        wait.actionButton.performClick();
        return (Menu) host.next();
    }

    static void click(Activity activity, String text) {
        click(activity.getWindow(), text);
    }

    static void click(android.app.Dialog dialog, String text) {
        click(dialog.getWindow(), text);
    }

    static void click(android.view.Window window, String text) {
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        window.getDecorView().findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    static String title(Activity menu) {
        return ((TextView) menu.findViewById(ViewIds.title2)).getText().toString();
    }

    /** The cart's rows as shown: "name price; ...". */
    static String cart(TransactionDetails details) {
        ListView list = details.findViewById(ViewIds.list_view);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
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

    @Test
    public void sellByScanAndWithinTheAuthLimits() throws Exception {
        Menu menu = shop(DEMO);
        menu.findViewById(ViewIds.scanButton).performClick();
        Activity scanner = host.next();
        ((TextView) scanner.getWindow().getDecorView().findFocus()).setText("coffee");
        click(scanner, "OK");
        host.deliverResult(menu, scanner);
        TransactionDetails details = reach(TransactionDetails.class);
        assertEquals("Coffee $1.99;  ; Subtotal $1.99; ", cart(details));
        details.findViewById(ViewIds.continueButton).performClick();
        details = sell(reach(Menu.class), 1);
        details.findViewById(ViewIds.continueButton).performClick();
        menu = reach(Menu.class);
        ((ListView) menu.findViewById(ViewIds.ListView_Menu)).performItemClick(null, 1, 0);
        host.idle();
        // (1.99 + 7.00 + 7.00) x 1.105 tax reserve is above the demo's MerchAuthLimit of 15.00
        click(ShadowDialog.getLatestDialog(), "OK");
        assertEquals("Coffee $1.99; Car Wash $7.00;  ; Subtotal $8.99; ", cart(reach(TransactionDetails.class)));
    }

    @Test
    public void cartRemoveLastRemoveAllAndContinue() throws Exception {
        TransactionDetails details = sell(shop(DEMO), 1);
        details.findViewById(ViewIds.continueButton).performClick();
        Menu menu = reach(Menu.class);
        ListView list = menu.findViewById(ViewIds.ListView_Menu);
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 0);
        TransactionDetails cart = reach(TransactionDetails.class);
        assertEquals("Car Wash $7.00; Water $1.49;  ; Subtotal $8.49; ", cart(cart));
        cart.findViewById(ViewIds.removeLast).performClick();
        assertEquals("Car Wash $7.00; Removing item... wait;  ; Subtotal $8.49; ", cart(cart));
        until("removed", () -> cart(cart).equals("Car Wash $7.00;  ; Subtotal $7.00; "));
        cart.findViewById(ViewIds.removeAll).performClick();
        until("all removed", () -> cart(cart).equals(" ; Subtotal $0.00; "));
        cart.findViewById(ViewIds.continueButton).performClick();
        assertEquals("No thanks", ((TextView) reach(Menu.class).findViewById(ViewIds.noButton)).getText().toString());
    }

    @Test
    public void browseTheMenuByLevelsAndBack() throws Exception {
        Menu menu = shop(DEMO);
        ListView list = menu.findViewById(ViewIds.ListView_Menu);
        assertEquals("Shop while you fuel", title(menu));
        assertEquals(2, list.getCount());
        list.performItemClick(null, 0, 0);
        assertEquals("Drinks", title(menu));
        assertEquals(2, list.getCount());
        menu.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertEquals("Shop while you fuel", title(menu));
        menu.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        host.idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
