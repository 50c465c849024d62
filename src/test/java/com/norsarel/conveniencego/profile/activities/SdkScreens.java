/*
 * Runs the app's Profile and Pay at POS screens in Robolectric against a local MobileApiServer.
 * start must come first: it resets the SDK and singletons, starts the server, points the url
 * preference at it, launches the launcher and waits for registration. stop undoes these steps in
 * roughly reverse order. The other helpers drive the UI as a user would: they find buttons by
 * their text, tap list rows and answer the latest alert dialog. They idle the host after each step
 * so the next assertion sees settled views.
 */
package com.norsarel.conveniencego.profile.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.norsarel.conveniencego.Congo;
import com.norsarel.conveniencego.ViewIds;
import com.norsarel.conveniencego.payatpos.cache.BarcodeCache;
import com.norsarel.conveniencego.profile.manager.ProfileItemManager;
import com.norsarel.conveniencego.profile.manager.ProfileManager;
import com.norsarel.conveniencego.profile.manager.ProfileSettingsManager;
import com.norsarel.conveniencego.session.SessionManager;
import com.norsarel.retail.conveniencego.AppHost;
import com.norsarel.retail.conveniencego.AppPreferences;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

import mobileapi.MobileApiServer;

/**
 * The Profile and Pay at POS screens as the launcher opens them: company MAPLE registered in an
 * earlier run, the app's URL setting pointing at the stand-in server.
 */
public final class SdkScreens {
    public final Application app = RuntimeEnvironment.getApplication();
    public final AppHost host = new AppHost();
    /**
     * These preferences hold the url the app reads. start and stop clear them, so no url or other
     * setting leaks between tests.
     */
    private final SharedPreferences prefs = AppPreferences.getInstance(app).getPreferences("com.norsarel.retail.conveniencego");
    private MobileApiServer server;
    /**
     * Set by start and null before it, so open and any click on the launcher need start first.
     */
    public Activity launcher;

    /** The stand-in's data, where MAPLE also takes a co-branded partner card (its use for payment is asked). */
    public static File partnerData() throws Exception {
        // Copies every file into a writable target folder, keeping the folder layout. The
        // checked-in data stays unchanged, and reruns overwrite the previous copy.
        Path from = Paths.get("stubs/mobile-api/data"), to = Paths.get("target/mobile-api/partner-data");
        for (Path path : (Iterable<Path>) Files.walk(from)::iterator) {
            if (!Files.isDirectory(path)) {
                Files.createDirectories(to.resolve(from.relativize(path)).getParent());
                Files.copy(path, to.resolve(from.relativize(path)), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        Path company = to.resolve("MAPLE/company.xml");
        // The replacement repeats the closing tag, so the original account stays and a second
        // LoyaltyAccount follows it. Its rule takes 12-digit numbers from 900000000000 to
        // 909999999999 with no Mod 10 check.
        Files.writeString(company, Files.readString(company).replaceFirst("</LoyaltyAccount>", "</LoyaltyAccount>"
                + "<LoyaltyAccount AccountId=\"2\" Name=\"Partner Miles\"><IdentifierType LoyaltyIdentifierId=\"3\""
                + " LoyaltyIDType=\"CARD\" Label=\"Miles card\" CobrandedBehavior=\"4\" IsMOP=\"false\" IsAlwaysMOP=\"false\">"
                + "<ValidationRule AccountLength=\"12\" AccountRangeStart=\"900000000000\" AccountRangeEnd=\"909999999999\""
                + " IsMod10CheckRequired=\"false\" IsCobrandedSupported=\"true\" CanDisplayBarcode=\"true\"/>"
                + "</IdentifierType></LoyaltyAccount>"));
        return to.toFile();
    }

    /** Starts the server (data from the given folder) and the launcher, and waits for the SDK. */
    public SdkScreens start(File data) throws Exception {
        // Resets before starting, so state left by an earlier test or a failed stop can't affect
        // this one.
        Congo.reset();
        forgetSingletons();
        server = AppHost.startServer(data);
        // commit writes synchronously, so the url is in place before the launcher starts. The port
        // comes from the running server, so no fixed port is assumed.
        prefs.edit().clear().putString("url", "https://127.0.0.1:" + server.getPort()).commit();
        host.earlierRun();
        launcher = host.start();
        // Registration counts as done once the session's company id reads MAPLE; the wait lasts up
        // to 15000 ms.
        host.waitFor("registration", 15000, () -> "MAPLE".equals(SessionManager.getInstance().getCompanyId()));
        return this;
    }

    public void stop() throws Exception {
        // Settles first, then stops the server, resets the SDK and preferences, and clears the
        // singletons.
        AppHost.settle();
        server.stop();
        Congo.reset();
        prefs.edit().clear().commit();
        forgetSingletons();
    }

    /** The card managers and the barcode cache outlive a run of the launcher, as in one process. */
    public static void forgetSingletons() throws Exception {
        // Two managers offer clearInstance. The other two are reset by writing null into their
        // private static field named instance, so a renamed field fails here with
        // NoSuchFieldException.
        ProfileManager.clearInstance();
        ProfileItemManager.clearInstance();
        for (Class<?> cls : new Class<?>[]{ProfileSettingsManager.class, BarcodeCache.class}) {
            java.lang.reflect.Field instance = cls.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** Taps a launcher button and follows the started activities until one of the given class opens. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T open(String button, Class<T> screen) throws Exception {
        click(launcher, button);
        Activity[] shown = {null};
        // Polls host.next until an activity of the wanted class shows up, keeping the last one
        // seen, so activities started in between, such as loaders, are passed over. Checked
        // exceptions are rethrown as AssertionError because the lambda can't throw them.
        host.waitFor(screen.getSimpleName(), 10000, () -> {
            try {
                Activity next = host.next();
                if (next != null) {
                    shown[0] = next;
                }
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return screen.isInstance(shown[0]);
        });
        // The wait ends only once isInstance holds for the stored activity, so the cast matches
        // the requested class.
        return (T) shown[0];
    }

    public static void click(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Collects views whose text contains the string, ignoring case. Non-buttons and hidden
        // views are then dropped and the first one left is tapped. If none is left, get(0) throws
        // IndexOutOfBoundsException.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.removeIf(v -> !(v instanceof Button) || !v.isShown());
        found.get(0).performClick();
    }

    /** Taps a row of a list (its position counts header rows). */
    public void tapRow(ListView list, int position) {
        // Clicks with a null view and the adapter's id for that row. Idling then runs the work the
        // click queued, so the next activity or dialog is ready.
        list.performItemClick(null, position, list.getAdapter().getItemId(position));
        host.idle();
    }

    /** Shows a Profile tab (0 Personal, 1 Rewards, 2 Payments) and returns its card list. */
    public ListView tab(ProfileActivity profile, int index) {
        profile.tabHost.setCurrentTab(index);
        host.idle();
        // Tab 1 returns the rewards list; any other index, including 0, returns the payment list
        // id.
        return profile.findViewById(index == 1 ? ViewIds.rewardCardList : ViewIds.paymentCardList);
    }

    /** Taps a row of the list (the last one is the footer) and returns the form that opens. */
    public <T extends Activity> T form(ListView list, int position) throws Exception {
        // A negative position taps the last row, the footer; for example, a list of 3 taps
        // position 2.
        tapRow(list, position < 0 ? list.getCount() - 1 : position);
        // The activity the tap started, typed as whatever the caller assigns it to.
        return host.next();
    }

    /** Types the card number into the form and taps Save. */
    public void save(Activity form, int numberField, String number) {
        ((TextView) form.findViewById(numberField)).setText(number);
        // The button is found by the text Save, so this depends on that label.
        click(form, "Save");
        host.idle();
    }

    /** Adds a payment card from the Payments tab's footer. */
    public void addPaymentCard(ProfileActivity profile, String number) throws Exception {
        save(form(tab(profile, 2), -1), ViewIds.congo_activity_payment_card_form_editText_cardnumber, number);
    }

    /** Picks a row of the list in the latest dialog. */
    public void pick(int position) {
        // The chooser dialogs use the paymentCardList id for their list, so that id is looked up
        // even for type and card pickers.
        ListView list = ShadowAlertDialog.getLatestAlertDialog().findViewById(ViewIds.paymentCardList);
        tapRow(list, position);
    }

    public void answer(int which) {
        // which is a DialogInterface button constant such as BUTTON_POSITIVE.
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        host.idle();
    }

    public static String message() {
        // The message text of the most recently shown alert dialog, as recorded by its Robolectric
        // shadow.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }
}
