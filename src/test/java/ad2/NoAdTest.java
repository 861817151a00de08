/*
 * Robolectric test that runs the carousel ad reload and the boot ad loader against the
 * MaterialServerRule server. It checks that no carousel ad, boot flag or boot ad comes back.
 */
package ad2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.elnenor.resource.MaterialServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import callelia.CalleLiaLoader;

/** Ads: with the ad service answering nothing, the home carousel holds no ad and there is no boot ad. */
@RunWith(RobolectricTestRunner.class)
public class NoAdTest {
    @Rule public MaterialServerRule server = new MaterialServerRule();

    @Test
    public void noCarouselAdAndNoBootAd() {
        Context context = RuntimeEnvironment.getApplication();
        // The list is read from the same singleton right after reload, so the assertion checks
        // what that reload left behind.
        CarouselAds.getInstance(context).reload(context);
        assertTrue(CarouselAds.getInstance(context).getAds().isEmpty());
        assertFalse(CalleLiaLoader.readBootFlag(context));
        assertNull(CalleLiaLoader.loadCalleLia(context, false));
    }
}
