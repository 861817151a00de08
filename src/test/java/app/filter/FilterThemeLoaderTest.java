/*
 * Exercises the filter theme loader against the app's own data. The full list must be the slim
 * list plus exactly two trailing built-in themes, and looking up a filter depends on the theme id
 * it is asked for. The second test reaches two private merge methods by reflection and checks that
 * a collect or recommend theme gathers filters from the loaded themes by each filter's own id.
 */
package app.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.elnenor.exception.MyApplication;
import cn.garmevio.resource.BaseRes;
import com.elnenor.resource.FilterRes;
import com.elnenor.resource.ThemeRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;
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
        // Slim mode leaves out only the two built-in themes, so the sizes differ by exactly two
        // and the last two entries carry the two built-in ids.
        assertEquals(slim.size() + 2, full.size());
        assertEquals(58236, full.get(full.size() - 2).m_id);
        assertEquals(74090, full.get(full.size() - 1).m_id);

        // Filter 1000103 looked up with theme id 0 is found and has two data entries; asked for
        // under the first built-in theme's id, the same filter id gives null.
        FilterRes kodak = FilterThemeLoader.findFilter(full, 0, 1000103);
        assertNotNull(kodak);
        assertEquals(2, kodak.getFilterData().length);
        assertNull(FilterThemeLoader.findFilter(full, 58236, 1000103));
    }

    /** A theme whose id 1 the database did not return: its filter 2 is still the one collected and recommended. */
    @Test
    public void filtersMatchByTheirOwnIdWhenAThemeIdIsMissing() throws Exception {
        FilterRes two = new FilterRes();
        two.m_id = 2;
        ThemeRes theme = new ThemeRes();
        theme.m_id = 500;
        // The id array lists 1 and 2 but the resource list holds only filter 2, so pairing the two
        // arrays index for index would give id 1 the wrong filter; matching has to use each
        // filter's m_id.
        theme.m_resIDArr = new int[]{1, 2};
        theme.m_resArr = new ArrayList<BaseRes>();
        theme.m_resArr.add(two);
        ArrayList<ThemeRes> themes = new ArrayList<>();
        themes.add(theme);

        ThemeRes collect = new ThemeRes();
        collect.m_id = 10002;
        collect.m_resIDArr = new int[]{2};
        // Merging also changes the matched filter object itself: bBelongCollect turns true and
        // is_collect becomes 1.
        merge("mergeCollected", themes, collect);
        assertEquals(1, collect.m_resArr.size());
        assertEquals(2, collect.m_resArr.get(0).m_id);
        assertTrue(((FilterRes) collect.m_resArr.get(0)).bBelongCollect);
        assertEquals(1, two.is_collect);

        ThemeRes recommend = new ThemeRes();
        recommend.m_id = 87905;
        recommend.m_resIDArr = new int[]{2};
        merge("mergeRecommended", themes, recommend);
        assertEquals(1, recommend.m_resArr.size());
        assertEquals(2, recommend.m_resArr.get(0).m_id);
    }

    /**
     * Looks the static method up by name with (ArrayList, ThemeRes) parameters and calls it with a
     * null receiver; a renamed or re-typed method fails here with NoSuchMethodException.
     */
    private static void merge(String name, ArrayList<ThemeRes> themes, ThemeRes into) throws Exception {
        Method m = FilterThemeLoader.class.getDeclaredMethod(name, ArrayList.class, ThemeRes.class);
        m.setAccessible(true);
        m.invoke(null, themes, into);
    }
}
