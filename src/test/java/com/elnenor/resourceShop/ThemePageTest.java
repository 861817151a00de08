/*
 * Opens the material shop page for the filter tab and waits until it records the ids of its first
 * page in PrefCache under theme_filter_page_one_ids. The wait ends when that key appears, so the
 * list fetch and the write that follows it have both happened before the asserts run. The stored
 * id list, the DAO contents and the server's request log are then checked together.
 */
package com.elnenor.resourceShop;

import static org.junit.Assert.*;

import android.app.Activity;

import app.cache2.PrefCache;
import app.resource.site.ThemeSite;

import com.elnenor.resource.MaterialServerRule;
import com.elnenor.resource.ResType;
import com.elnenor.resource.ThemeResDao;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.util.HashMap;

/** Material shop: the first page of a tab comes from the server, five themes of that type and group. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ThemePageTest {
    @Rule public MaterialServerRule rule = new MaterialServerRule();

    @Test
    public void firstPageOfFilterThemesIsStoredAndRemembered() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ThemePage page = (ThemePage) new ThemeSite().createPage(activity);
        HashMap<String, Object> data = new HashMap<>();
        data.put("resType", ResType.FILTER);
        data.put("typeOnly", true);
        page.onPageData(data);
        MaterialServerRule.await(() -> PrefCache.getString(rule.context, "theme_filter_page_one_ids") != null);

        // themes 1100..1107: group "0" (1104) is not asked for on the shop's first page; page size 5
        assertEquals("1100,1101,1102,1103,1105", PrefCache.getString(rule.context, "theme_filter_page_one_ids"));
        // The fifth id on the page is saved in ThemeResDao, while the next id, beyond the page
        // size, is not, so only the fetched page is stored.
        assertNotNull(ThemeResDao.getThemeById(rule.context, 1105));
        assertNull(ThemeResDao.getThemeById(rule.context, 1106));
        // The rule's server records every request, and at least one of them must carry the
        // Template/GetTemplateList route.
        assertTrue(rule.server.requests.stream().anyMatch(r -> r.contains("r=Template/GetTemplateList")));
    }
}
