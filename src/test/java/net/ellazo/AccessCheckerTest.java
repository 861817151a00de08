/*
 * Checks under Robolectric that AccessChecker.isAllowed follows the connectivity state: it is true
 * with the default active network and false once the shadow ConnectivityManager has no active
 * network, and isNetworkAvailable falls with it.
 */
package net.ellazo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Requests and shares are allowed only while a network is connected. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccessCheckerTest {
    @Test
    public void refusedWithoutANetwork() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(AccessChecker.isAllowed(context));
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active NetworkInfo is the only change between the two asserts, so the false
        // results can come only from the missing network.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(AccessChecker.isAllowed(context));
        assertFalse(AccessChecker.isNetworkAvailable(context));
    }
}
