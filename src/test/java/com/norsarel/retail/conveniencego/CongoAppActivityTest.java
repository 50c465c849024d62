/*
 * Exercises the launcher activity and the screens it opens against the local Mobile API server,
 * using AppHost to start activities, deliver results and wait for background registration. Every
 * test begins and ends with reset, which settles background work, stops the server, resets the SDK
 * and clears the launcher and demo preferences, so that state carried between tests starts empty.
 * Helpers find visible buttons by label, confirm the latest alert, read its message, fill the
 * Information screen and send the hidden gesture. Tests cover registering a company code, image
 * downloads and their failure, resetting images and data, demo settings, help pages and the SDK
 * screens.
 */
package com.norsarel.retail.conveniencego;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norsarel.conveniencego.Congo;
import com.norsarel.conveniencego.demo.MessageType;
import com.norsarel.conveniencego.demo.RequestBuilder;
import com.norsarel.conveniencego.session.SessionManager;
import com.norsarel.conveniencego.util2.PreferencesStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import mobileapi.MobileApiServer;

/** The launcher's jobs, from CongoAppActivity, against the stand-in Mobile API server. */
@RunWith(RobolectricTestRunner.class)
public class CongoAppActivityTest {
    /**
     * The images the launcher fetches for a company, the same three that earlierRun copies in
     * place.
     */
    private static final String[] IMAGES = {"header_@2x.png", "background_@2x.jpg", "start_screen_@2x.png"};

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppHost host = new AppHost();
    private MobileApiServer server;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        // prefs must be set before reset runs, because reset clears it.
        prefs = AppPreferences.getInstance(app).getPreferences("com.norsarel.retail.conveniencego");
        // Running reset first clears what earlier tests left before this test's server starts.
        reset();
        server = AppHost.startServer();
        // The launcher reads the server URL from its preferences, so the URL is written once the
        // port is known.
        prefs.edit().putString("url", "https://127.0.0.1:" + server.getPort()).commit();
    }

    /** The app's singletons outlive a test: no session, settings or demo settings before or after one. */
    @After
    public void reset() {
        AppHost.settle();
        // Each test gets a new instance, so the field is still null when reset runs from setUp.
        if (server != null) {
            server.stop();
        }
        Congo.reset();
        prefs.edit().clear().commit();
        PreferencesStore.getInstance(app).clearAll();
    }

    /** The SDK registered for MAPLE and the launcher was told (it adds the code to its list). */
    private boolean registered() {
        // All three must hold: the registered flag, the code in the launcher's list and the
        // session's company id.
        return prefs.getBoolean("companyRegistered", false) && prefs.getStringSet("companyCodes", Collections.emptySet()).contains("MAPLE")
                && "MAPLE".equals(SessionManager.getInstance().getCompanyId());
    }

    private static View button(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Keeps only shown Button views, since the text may also match labels or hidden buttons;
        // get(0) then throws if nothing is left, which fails the test.
        found.removeIf(v -> !(v instanceof Button) || !v.isShown());
        return found.get(0);
    }

    private static void click(Activity activity, String text) {
        button(activity, text).performClick();
    }

    private void confirm() {
        // Clicks the positive button of the most recent alert, then idles so the work its handler
        // posts runs.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.idle();
    }

    private static String message() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Information screen with a company code typed in, then OK, its result back to the launcher. */
    private void information(Activity launcher, String companyCode) throws Exception {
        click(launcher, "Information");
        Activity info = host.next();
        ((EditText) info.findViewById(R.id.informationCompanyEditText)).setText(companyCode);
        info.findViewById(R.id.informationOK).performClick();
        // The result has to be delivered by hand before the launcher's result handling runs.
        host.deliverResult(launcher, info);
    }

    /** The hidden gesture: double tap, then hold the second tap. */
    private Activity demoSettings(Activity launcher) throws Exception {
        // The sequence is a down, an up 50 ms later, and a second down 150 ms after the first; the
        // one-second advance of the looper clock then lets the hold on the second tap fire.
        long t = SystemClock.uptimeMillis();
        launcher.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, 440, 0));
        launcher.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 160, 440, 0));
        launcher.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 150, MotionEvent.ACTION_DOWN, 160, 440, 0));
        shadowOf(launcher.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return host.next();
    }

    @Test
    public void startShowsButtonsAndRegistersCompanyOfEarlierRun() throws Exception {
        host.earlierRun();
        Activity launcher = host.start();
        for (String label : new String[]{"Pay at Pump", "Pay at POS", "Past Purchases", "Profile", "Help", "Information"}) {
            button(launcher, label);
        }
        // Registration runs in the background, so the test waits until its three marks appear.
        host.waitFor("registration", 15000, this::registered);
    }

    @Test
    public void informationPicksCodeThenLauncherDownloadsImagesAndRegisters() throws Exception {
        // A seeded code list gives the picker dialog an entry, which confirm selects.
        prefs.edit().putStringSet("companyCodes", Collections.singleton("MAPLE")).commit();
        Activity launcher = host.start();
        click(launcher, "Information");
        Activity info = host.next();
        assertEquals("App Version: 2.4.4.1", ((TextView) info.findViewById(R.id.infoAppVersion)).getText().toString());
        assertTrue(((TextView) info.findViewById(R.id.infoSdkVersion)).getText().toString().startsWith("SDK Version: 2.4.4"));
        EditText company = info.findViewById(R.id.informationCompanyEditText);
        // The code field starts at DEMO when no code was stored.
        assertEquals("DEMO", company.getText().toString());
        info.findViewById(R.id.infoDisplaySpinnerListTextView).performClick();
        confirm();
        assertEquals("MAPLE", company.getText().toString());
        info.findViewById(R.id.informationOK).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
        host.deliverResult(launcher, info);

        // Registration and the image downloads run in the background after the result is
        // delivered.
        host.waitFor("registration", 10000, this::registered);
        for (String image : IMAGES) {
            assertTrue(image, new File(launcher.getExternalFilesDir(null), image).length() > 0);
        }
        // The progress dialog must be closed once registration ends.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void emptyCompanyCodeIsRefused() throws Exception {
        Activity launcher = host.start();
        information(launcher, "");
        // An empty code stores nothing and opens no dialog.
        assertFalse(prefs.contains("companyCode"));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void failedImageDownloadShowsRegistrationFailed() throws Exception {
        Activity launcher = host.start();
        information(launcher, "NOPE");
        // Waits until the latest alert is no longer the progress dialog, meaning the error has
        // taken its place.
        host.waitFor("the error", 10000, () -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        assertEquals(app.getString(R.string.registration_failed) + app.getString(R.string.confirm_valid_company), message());
        // The default of true in the read means the flag must be stored as false, not merely
        // missing.
        assertFalse(prefs.getBoolean("companyRegistered", true));

        click(launcher, "Pay at Pump");
        // Pay at Pump then lists the missing images one per line and starts no activity.
        assertTrue(message().contains(String.join("\n", IMAGES)));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void resetImagesThenResetData() throws Exception {
        host.earlierRun();
        PreferencesStore.getInstance(app).saveSettings(new RequestBuilder().setPumpNumber(99));
        Activity launcher = host.start();
        host.waitFor("registration", 15000, this::registered);
        click(launcher, "Information");
        Activity info = host.next();

        click(info, "Reset images");
        confirm();
        // Reset images empties the external files directory and leaves the Information screen
        // open.
        assertEquals(0, app.getExternalFilesDir(null).list().length);
        assertFalse(info.isFinishing());

        click(info, "Reset data");
        confirm();
        // Reset data puts the pump number back to 240 while the company code list stays.
        assertEquals(240, PreferencesStore.getInstance(app).loadSettings().getPumpNumber());
        assertEquals(Collections.singleton("MAPLE"), prefs.getStringSet("companyCodes", null));
        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
        assertTrue(info.isFinishing());
    }

    @Test
    public void hiddenGestureOpensDemoSettingsWhichSaveAndForceFinishTheFuelTimer() throws Exception {
        Activity demo = demoSettings(host.start());
        assertTrue(demo instanceof DemoSettingsActivity);
        // The field shows the value that getPumpNumber reads back, 240 when nothing else was
        // saved.
        assertEquals("240", ((TextView) demo.findViewById(R.id.fuelMaxDurationEditText)).getText().toString());
        demo.findViewById(R.id.fuelMaxDurationTextView).performClick();
        assertEquals("Duration is in seconds for the max $price listed above.", ((TextView) demo.findViewById(R.id.helpTextView)).getText().toString());

        click(demo, "Finish fueling now");
        // The forced finish is seen only as a broadcast, so the test waits for one with the timer
        // shutdown action.
        host.waitFor("the broadcast", 15000, () -> shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> MessageType.SHUTDOWN_FUELING_TIMER.getActionName().equals(i.getAction())));

        ((TextView) demo.findViewById(R.id.fuelMaxDurationEditText)).setText("120");
        ((TextView) demo.findViewById(R.id.fuelUnitPriceEditText)).setText("2.999");
        demo.findViewById(R.id.diagnosticLoggingToggleButton).performClick();
        click(demo, "Save");
        RequestBuilder saved = PreferencesStore.getInstance(app).loadSettings();
        // Save stores the duration field through the pump number, the unit price as the product
        // name, and the toggle as prepaid.
        assertEquals(120, saved.getPumpNumber());
        assertEquals("2.999", saved.getProductName());
        assertTrue(saved.isPrepaid());
        assertEquals(Activity.RESULT_OK, shadowOf(demo).getResultCode());
    }

    @Test
    public void demoSettingsFromInformationResetAndCancel() throws Exception {
        PreferencesStore.getInstance(app).saveSettings(new RequestBuilder().setPumpNumber(99).setProductCode("50.00"));
        Activity launcher = host.start();
        click(launcher, "Information");
        Activity info = host.next();
        click(info, "Demo settings");
        confirm();
        Activity demo = host.next();
        click(demo, "Reset");
        // Reset writes the default settings straight away, replacing both seeded values.
        assertEquals(240, PreferencesStore.getInstance(app).loadSettings().getPumpNumber());
        assertEquals("42.19", PreferencesStore.getInstance(app).loadSettings().getProductCode());
        assertEquals(Activity.RESULT_OK, shadowOf(demo).getResultCode());

        click(info, "Demo settings");
        confirm();
        demo = host.next();
        click(demo, "Cancel");
        // Cancel finishes the screen with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(demo).getResultCode());
        assertTrue(demo.isFinishing());
    }

    @Test
    public void demoSettingThatIsNotANumberIsNotSaved() throws Exception {
        Activity demo = demoSettings(host.start());
        ((TextView) demo.findViewById(R.id.fuelMaxDurationEditText)).setText("4 min");
        ((TextView) demo.findViewById(R.id.fuelUnitPriceEditText)).setText("2.999");
        click(demo, "Save");
        // The product name keeps its default of 3.299, so a duration that is not a number rejects
        // the whole save, the valid price included, and the screen stays open.
        assertEquals("3.299", PreferencesStore.getInstance(app).loadSettings().getProductName());
        assertFalse(demo.isFinishing());
    }

    @Test
    public void helpAndAttributionPages() throws Exception {
        Activity launcher = host.start();
        click(launcher, "Help");
        Activity help = host.next();
        // Help and About load their pages as data into a WebView, which Robolectric records for
        // the check.
        assertTrue(shadowOf((WebView) help.findViewById(R.id.webView)).getLastLoadData().data.contains("ConvenienceGo help"));
        help.findViewById(R.id.exitHelpImageButton).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(help).getResultCode());
        assertTrue(help.isFinishing());

        click(launcher, "Information");
        click(host.next(), "About");
        Activity about = host.next();
        assertTrue(shadowOf((WebView) about.findViewById(R.id.webView)).getLastLoadData().data.contains("About ConvenienceGo"));
    }

    @Test
    public void sdkButtonsNeedACompanyThenOpenTheirScreens() throws Exception {
        Activity launcher = host.start();
        click(launcher, "Profile");
        // Without a company, Profile only shows an alert titled with error_company_not_set and
        // starts nothing.
        assertEquals(app.getString(R.string.error_company_not_set), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertNull(shadowOf(app).getNextStartedActivity());

        host.earlierRun();
        // A second launch after earlierRun, so that the launcher reads the seeded preferences when
        // it is created.
        launcher = host.start();
        host.waitFor("registration", 15000, this::registered);
        String[][] screens = {{"Pay at Pump", "pap.activities.CongoPAPActivity"}, {"Pay at POS", "payatpos.activities.PayAtPOSActivity"},
                {"Past Purchases", "pap.activities.PastPurchases"}, {"Profile", "profile.activities.CongoProfileActivity"}};
        for (String[] screen : screens) {
            click(launcher, screen[0]);
            Intent started = shadowOf(app).getNextStartedActivity();
            // Each button starts the SDK activity named under the conveniencego package.
            assertEquals("com.norsarel.conveniencego." + screen[1], started.getComponent().getClassName());
        }
    }
}
