package app.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.elnenor.exception.MyApplication;
import com.elnenor.resource.FilterRes;
import com.elnenor.resource.ThemeRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** Filter themes end with the built-in glitch and film themes, which slim mode leaves out. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class FilterThemeLoaderTest {
    @Test
    public void builtInThemesCloseTheListOutsideSlimMode() {
        Context context = RuntimeEnvironment.getApplication();
        ArrayList<ThemeRes> slim = FilterThemeLoader.loadFilterThemes(context, true);
        ArrayList<ThemeRes> full = FilterThemeLoader.loadFilterThemes(context, false);
        assertEquals(slim.size() + 2, full.size());
        assertEquals(58236, full.get(full.size() - 2).m_id);
        assertEquals(74090, full.get(full.size() - 1).m_id);

        FilterRes kodak = FilterThemeLoader.findFilter(full, 0, 1000103);
        assertNotNull(kodak);
        assertEquals(2, kodak.getFilterData().length);
        assertNull(FilterThemeLoader.findFilter(full, 58236, 1000103));
    }
}
