/*
 * Drives the manage page for filter themes under Robolectric against the rule's material server,
 * and checks its effects through ThemeResDao rather than on screen. open builds a bare activity,
 * gives the page the type and typeOnly keys, attaches it and drains the main looper so queued work
 * has run before any assertion. The private members dragListener, viewPager and deleteBar are
 * reached by reflection through field, so renaming them in ManagePage breaks these tests at run
 * time, not at compile time. The drag test also checks that a stored user order wins over the
 * order carried by a later merge.
 */
package com.elnenor.resourceShop;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;

import app.resource.site.ManageSite;

import com.elnenor.draglistview.DragListView;
import com.elnenor.resource.MaterialServerRule;
import com.elnenor.resource.ResLocks;
import com.elnenor.resource.ResType;
import com.elnenor.resource.ThemeRes;
import com.elnenor.resource.ThemeResDao;
import com.elnenor.resourceShop.adapter.ManageListAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

/** Manage page: a drag keeps the new order; a multi-select delete removes the themes. */
@RunWith(RobolectricTestRunner.class)
public class ManagePageTest {
    @Rule public MaterialServerRule rule = new MaterialServerRule();

    /**
     * Reads a field declared on the object's own class only; getDeclaredField does not search
     * superclasses, so a field moved to a parent class throws NoSuchFieldException.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /**
     * Maps themes to their m_id values in list order, so comparing two results checks both
     * membership and order.
     */
    private static ArrayList<Integer> ids(ArrayList<ThemeRes> themes) {
        ArrayList<Integer> out = new ArrayList<>();
        for (ThemeRes t : themes) out.add(t.m_id);
        return out;
    }

    private ManagePage open() {
        ResLocks.initThemeData(rule.context); // bundled filter themes 1001, 1005
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ManagePage page = (ManagePage) new ManageSite().createPage(activity);
        HashMap<String, Object> data = new HashMap<>();
        data.put("type", ResType.FILTER);
        data.put("typeOnly", true);
        page.onPageData(data);
        activity.setContentView(page);
        // Runs every task that onPageData and setContentView posted to the main looper, so the
        // page's lists are loaded before a test reads them.
        ShadowLooper.idleMainLooper();
        return page;
    }

    @Test
    public void dragReordersAndTheOrderIsKept() throws Exception {
        ManagePage page = open();
        ArrayList<Integer> before = ids(ThemeResDao.queryThemes(rule.context, ResType.FILTER));
        // Index of the bottom theme, which the drag moves to the top.
        int last = before.size() - 1;
        assertTrue(before.contains(1001) && before.contains(1005));

        ((DragListView.DragListener) field(page, "dragListener")).onItemMoved(last, 0);

        // Builds the expected order the way the drag should: with ids [a, b, c] and last = 2,
        // remove(2) yields c and add(0, c) gives [c, a, b].
        ArrayList<Integer> expected = new ArrayList<>(before);
        expected.add(0, expected.remove(last));
        assertEquals(expected, ids(ThemeResDao.queryThemes(rule.context, ResType.FILTER)));
        // a user order survives the next server merge
        ThemeResDao.loadReorderFlags(rule.context);
        // The theme now first is fetched again, given m_order 99 as a server copy would carry, and
        // merged; its stored m_order must stay 0, the position the drag gave it.
        int moved = expected.get(0);
        ThemeRes fromServer = ThemeResDao.getThemeById(rule.context, moved);
        fromServer.m_order = 99;
        ThemeResDao.mergeAndSave(app.database.DatabaseManager.getInstance(rule.context).getDatabase(), fromServer);
        assertEquals(0, ThemeResDao.getThemeById(rule.context, moved).m_order);
    }

    @Test
    public void selectAllAndDeleteRemovesTheDownloadedThemes() throws Exception {
        ManagePage page = open();
        // The pager's first child is taken as the list under test; the later asserts rely on
        // setSelectable(true) selecting every row that can be picked before the delete bar is
        // clicked.
        DragListView list = (DragListView) ((androidx.viewpager.widget.ViewPager) field(page, "viewPager")).getChildAt(0);
        ManageListAdapter adapter = (ManageListAdapter) list.getAdapter();
        adapter.setEditable(true);
        adapter.setSelectable(true); // the favourites (group "0") can't be picked

        ((View) field(page, "deleteBar")).performClick();

        // Every theme left must be in group "0", and neither bundled theme may remain in the DAO.
        for (ThemeRes left : ThemeResDao.queryThemes(rule.context, ResType.FILTER)) {
            assertEquals("0", left.m_group);
        }
        assertNull(ThemeResDao.getThemeById(rule.context, 1001));
        assertNull(ThemeResDao.getThemeById(rule.context, 1005));
    }
}
