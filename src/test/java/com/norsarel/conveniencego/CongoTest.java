/*
 * Robolectric tests of the Congo entry points. register is public and static so that other tests
 * can reuse it to get a registered session: it builds a config for company MAPLE and brand CONGO,
 * registers, waits until either callback fires, and checks that SessionManager now holds that very
 * config object as its connection.
 */
package com.norsarel.conveniencego;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.norsarel.conveniencego.result.SimpleStatusResult;
import com.norsarel.conveniencego.session.SessionManager;
import com.norsarel.retail.conveniencego.AppHost;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Registering the SDK, its version, and the base URL rule of the config builder. */
@RunWith(RobolectricTestRunner.class)
public class CongoTest {

    /** Registers as the launcher does and waits for the callback; returns what it reported. */
    public static String register(String baseUrl) throws Exception {
        CongoConfig config = new CongoConfigBuilder(RuntimeEnvironment.getApplication(), "MAPLE", "CONGO")
                .setBaseUrl(baseUrl).build();
        List<String> calls = new ArrayList<>();
        Congo.register(config, new RegisterCallback() {
            public void onSuccess(SimpleStatusResult r) {
                // Records which looper ran the callback so the test can require the main one.
                calls.add(Looper.myLooper() == Looper.getMainLooper() ? "success on main" : "success elsewhere");
            }
            public void onFailure(SimpleStatusResult r) {
                calls.add("failure");
            }
        });
        // Polls through AppHost until some callback is recorded; only the first recorded call is
        // returned.
        new AppHost().waitFor("register callback", 15000, () -> !calls.isEmpty());
        assertSame(config, SessionManager.getInstance().getConnection());
        return calls.get(0);
    }

    @Test
    public void registerCallsBackOnTheMainLooperWithTheSessionSetUp() throws Exception {
        // Success is expected for this URL, after which the session is still refreshing and
        // carries MAPLE as company both itself and in its site config.
        assertEquals("success on main", register("https://127.0.0.1:1"));
        SessionManager session = SessionManager.getInstance();
        assertTrue(session.isRefreshing());
        assertEquals("MAPLE", session.getCompanyId());
        assertEquals("CONGO", session.getBrand());
        assertEquals("MAPLE", session.getSiteConfig().getCompanyId());
    }

    @Test
    public void sdkVersionAndRevisionComeFromTheDottedVersion() {
        assertEquals("2.4.4", Congo.getSdkVersion());
        assertEquals("1", Congo.getSdkRevision());
    }

    @Test
    public void baseUrlMustStartWithHttpOrHttps() {
        CongoConfigBuilder builder = new CongoConfigBuilder(RuntimeEnvironment.getApplication(), "MAPLE", "CONGO");
        // Both accepted schemes, with the setter returning the builder so the calls chain.
        builder.setBaseUrl("http://127.0.0.1").setBaseUrl("https://127.0.0.1");
        assertThrows(RuntimeException.class, () -> builder.setBaseUrl("ftp://127.0.0.1"));
        // The scheme has to start the string; one that merely contains "https" later on is
        // refused.
        assertThrows(RuntimeException.class, () -> builder.setBaseUrl("xhttps://127.0.0.1"));
    }
}
