/*
 * Calls AppApi.fetchAdConfig against the test server that MaterialServerRule provides, then checks
 * the parsed UnlockResponse fields and the query the call sent.
 */
package net.ellazo;

import static org.junit.Assert.*;

import app.theme.UnlockResponse;

import com.elnenor.resource.MaterialServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** App server calls: the app/unlock config comes from the (test) app server. */
@RunWith(RobolectricTestRunner.class)
public class AppApiTest {
    @Rule public MaterialServerRule rule = new MaterialServerRule();

    @Test
    public void fetchesAppAndUnlockConfig() {
        UnlockResponse config = AppApi.fetchAdConfig(rule.context);

        assertEquals(200, config.code);
        assertEquals("http://share.materialhub.example/app", config.shareAppUrl);
        assertEquals(1, config.unlockList.size());
        // Only the newest request the server recorded is checked, and its query has to name the
        // r=Init/AppConfig route.
        assertTrue(rule.server.requests.get(rule.server.requests.size() - 1).contains("r=Init/AppConfig"));
    }
}
