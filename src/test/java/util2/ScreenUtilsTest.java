/*
 * Runs ScreenUtils.init under two Robolectric device configurations and checks the stored screen
 * sizes, as well as the dp and design-width conversions built on them.
 */
package util2;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Screen sizes and the two conversions: dp by density, design sizes by screen width. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class ScreenUtilsTest {

    @Test
    public void initTakesTheShortSideAsWidthAndConvertsByIt() {
        ScreenUtils.init(RuntimeEnvironment.getApplication());
        // 360dp by 640dp at xxhdpi (density 3) gives 1080x1920 pixels.
        assertEquals(1080, ScreenUtils.screenWidth);
        assertEquals(1920, ScreenUtils.screenHeight);
        // dp at density 3, rounded: the album's "1080 px with 12 px for the 4dp".
        assertEquals(12, ScreenUtils.dp(4f));
        // 7.5 x 3 = 22.5, which dpToPx rounds up to 23.
        assertEquals(23, ScreenUtils.dpToPx(7.5f));
        // A 1080-wide design keeps its size on a 1080 screen, and scales with the width.
        assertEquals(380, ScreenUtils.scaleSize(380));
        assertEquals(1010, ScreenUtils.scaleHeightPx(1010));
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-mdpi")
    public void landscapeStillGivesThePortraitWidth() {
        ScreenUtils.init(RuntimeEnvironment.getApplication());
        // In landscape at mdpi the screen is 640x360 pixels, yet init stores the short side, 360,
        // as the width and the long side as the height.
        assertEquals(360, ScreenUtils.screenWidth);
        assertEquals(640, ScreenUtils.screenHeight);
        // On a 360-wide screen a 1080 design size scales by 360/1080, so 360 becomes 120.
        assertEquals(120, ScreenUtils.scaleSize(360));
    }
}
