/*
 * Saves five light_effect themes to the theme store, then checks the order in which the loader
 * returns them. Group -1 comes first, then group 0, then group 1, and a theme whose show_type is
 * no_show goes last whatever its group.
 */
package app.filter;

import static org.junit.Assert.assertEquals;

import com.elnenor.exception.MyApplication;
import android.content.Context;

import com.elnenor.resource.ThemeRes;
import com.elnenor.resource.ThemeResDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** Light-effect themes are listed left group, centre, right group, then hidden ones. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class LightEffectListLoaderTest {
    /**
     * Builds a light_effect theme from the given id, order, type, group and show type and writes
     * it through ThemeResDao, so the loader reads it back from the store.
     */
    private static void save(Context context, int id, int order, int type, String group, String showType) {
        ThemeRes theme = new ThemeRes();
        theme.m_id = id;
        theme.m_order = order;
        theme.m_type = type;
        theme.m_group = group;
        theme.show_type = showType;
        theme.m_themeType = "light_effect";
        theme.m_name = "theme" + id;
        ThemeResDao.saveTheme(context, theme);
    }

    @Test
    public void themesAreGroupedLeftCentreRightHidden() {
        Context context = RuntimeEnvironment.getApplication();
        save(context, 1, 0, 4, "1", "all_show");
        save(context, 2, 1, 4, "0", "all_show");
        save(context, 3, 2, 4, "-1", "no_show");
        save(context, 4, 3, 4, "-1", "all_show");
        save(context, 5, 4, 2, "1", "all_show");

        ArrayList<ThemeRes> list = LightEffectListLoader.loadLightEffects(context);
        int[] ids = new int[list.size()];
        for (int i = 0; i < ids.length; i++) ids[i] = list.get(i).m_id;
        // Trace: 4 (group -1), 2 (group 0), 5 then 1 (both group 1), 3 (no_show). Inside group 1,
        // theme 5 comes before theme 1 although its m_order is 4 against 0, and the test fixes
        // that order.
        assertEquals("[4, 2, 5, 1, 3]", java.util.Arrays.toString(ids));
    }
}
