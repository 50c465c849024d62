/*
 * Checks the app's Mobile API tasks from start to finish against a local server that is started on
 * a free port before each test and stopped after it. The company info task fills the site config.
 * A store lookup by QR code fills the session settings, and the file download task then fetches
 * the menu and its images into the activity cache. Lookup result names map to error codes. The
 * server's base URL is registered before the session singleton is read, so every request built
 * from the session reaches this server's port.
 */
package com.norsarel.conveniencego.requests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.AsyncTask;

import com.norsarel.conveniencego.Broadcasts;
import com.norsarel.conveniencego.CongoTest;
import com.norsarel.conveniencego.api.error.ErrorCode;
import com.norsarel.conveniencego.config.CompanyInfo;
import com.norsarel.conveniencego.request.HttpResponse;
import com.norsarel.conveniencego.requestparams.PrimarySecondaryParams;
import com.norsarel.conveniencego.session.SessionManager;
import com.norsarel.conveniencego.task.CommandResponse;
import com.norsarel.conveniencego.task.CommandTask;
import com.norsarel.conveniencego.task.CompanyInfoTask;
import com.norsarel.conveniencego.task.FileDownloadTask;
import com.norsarel.retail.conveniencego.AppHost;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;

import mobileapi.MobileApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Requests to https://<base>/api/Mobile/<Op>?<params> of the stand-in server, and their replies in the session. */
@RunWith(RobolectricTestRunner.class)
public class MobileApiTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Each test's setup starts a new server and tear-down stops it, so the port differs from test
     * to test.
     */
    private MobileApiServer server;
    private SessionManager session;

    @Before
    public void start() throws Exception {
        server = AppHost.startServer();
        // Must run before the session is used, because lookup builds its requests from the session
        // connection's base URL.
        CongoTest.register("https://127.0.0.1:" + server.getPort());
        session = SessionManager.getInstance();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Builds a store lookup request for one QR code, with the same code embedded in the secondary
     * tag URL and a fixed device id and product name.
     */
    private StoreByQrCodeHandler lookup(String qrCode) {
        return new StoreByQrCodeHandler(app, session.getConnection().getBaseUrl(), "/api/Mobile/",
                new PrimarySecondaryParams().setPrimary(qrCode).setSecondary("https://127.0.0.1/pap?tagID=" + qrCode)
                        .setDeviceId("1").setProductName("MAPLE"));
    }

    @Test
    public void companyInfoJsonBecomesTheSiteConfig() throws Exception {
        CompanyInfoTask task = new CompanyInfoTask();
        task.execute("MAPLE");
        // The task reports back through the main looper, so waitFor keeps idling it while it
        // checks the task status, for up to ten seconds.
        new AppHost().waitFor("company info", 10000, () -> task.getStatus() == AsyncTask.Status.FINISHED);
        assertNull(task.getException());
        CompanyInfo info = session.getSiteConfig();
        // The accepted payment names keep their order, so the list is compared as it stands.
        assertEquals(Arrays.asList("Maple Card", "Checking Account"), info.getAcceptedPaymentNames());
        assertEquals("Phone number", info.findLoyaltyAccount(1).findIdentifier(2).getLabel());
    }

    @Test
    public void storeLookupXmlThenMenuManifestAndContent() throws Exception {
        // Created before the task starts, so the listener is already in place when the broadcasts
        // are sent.
        Broadcasts heard = new Broadcasts("download graphics and files", "Done downloading files", "congo failure");
        new CommandTask(app, null).executeOnExecutor(CommandTask.THREAD_POOL_EXECUTOR, lookup("MPL027"));
        // The download broadcast marks a successful lookup, and only after it are StoreKey and
        // Pump present in the settings.
        heard.next("download graphics and files", null);
        assertEquals("MAPLE-101", session.getSettings().get("StoreKey"));
        assertEquals("2", session.getSettings().get("Pump"));

        // The download task needs an activity, and it files what it fetches under that activity's
        // cache directory, in a company folder with a store subfolder for the menu.
        Activity activity = Robolectric.setupActivity(Activity.class);
        File cache = activity.getCacheDir();
        new FileDownloadTask(activity).executeOnExecutor(FileDownloadTask.THREAD_POOL_EXECUTOR, session, cache.toString(), 0);
        heard.next("Done downloading files", null);
        assertEquals("Coffee", session.getCartState().getConfig("coffee").getString("name"));
        assertTrue(new File(cache, "MAPLE/MAPLE-101/menu_data.xml").isFile());
        assertTrue(new File(cache, "MAPLE/header.png").isFile());
        File served = new File("stubs/mobile-api/data/MAPLE/content/coffee.png");
        File coffee = new File(cache, "MAPLE/coffee.png");
        // Equal lengths show the image was written whole.
        assertEquals(served.length(), coffee.length());
        // The served file's time is cut to whole seconds before the compare, for example 12345 ms
        // becomes 12000 ms, because the cached copy is expected to carry second precision only.
        assertEquals(served.lastModified() / 1000 * 1000, coffee.lastModified());
    }

    @Test
    public void resultNamesMapToErrorCodesAndAnUnknownOneToGenericError() throws Exception {
        Broadcasts heard = new Broadcasts("congo failure");
        // The failure broadcast carries the ErrorCode as its serializable errorCode extra, and an
        // unknown QR code yields SiteNotFound.
        new CommandTask(app, null).executeOnExecutor(CommandTask.THREAD_POOL_EXECUTOR, lookup("NOSUCH"));
        assertEquals(ErrorCode.SiteNotFound, heard.next("congo failure", null).getSerializableExtra("errorCode"));

        // A real handler is built but not sent, so that a hand-made reply can be fed to it
        // directly.
        StoreByQrCodeHandler handler = lookup("MPL027");
        CommandResponse reply = new CommandResponse();
        // The reply is tied back to its request before the handler reads it.
        reply.setRequest(handler);
        reply.setResponse(new HttpResponse(200, "OK", "<StoreLookup Result=\"NewServerResult\"/>"
                .getBytes(StandardCharsets.UTF_8), new HashMap<String, String>(), false));
        // A 200 reply whose Result name the app does not know must fall back to GenericError, not
        // pass as success.
        handler.onResponse(reply);
        assertEquals(ErrorCode.GenericError, heard.next("congo failure", null).getSerializableExtra("errorCode"));
    }
}
