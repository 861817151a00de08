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

    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static ArrayList<Integer> ids(ArrayList<ThemeRes> themes) {
        ArrayList<Integer> out = new ArrayList<>();
        for (ThemeRes t : themes) out.add(t.m_id);
        return out;
    }

    private ManagePage open() {
        ResLocks.initThemeData(rule.context); // bundled filter themes 1001, 1005 and the favourites 10002
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ManagePage page = (ManagePage) new ManageSite().createPage(activity);
        HashMap<String, Object> data = new HashMap<>();
        data.put("type", ResType.FILTER);
        data.put("typeOnly", true);
        page.onPageData(data);
        activity.setContentView(page);
        ShadowLooper.idleMainLooper();
        return page;
    }

    @Test
    public void dragReordersAndTheOrderIsKept() throws Exception {
        ManagePage page = open();
        assertEquals("[10002, 1001, 1005]", ids(ThemeResDao.queryThemes(rule.context, ResType.FILTER)).toString());

        ((DragListView.DragListener) field(page, "dragListener")).onItemMoved(2, 1);

        assertEquals("[10002, 1005, 1001]", ids(ThemeResDao.queryThemes(rule.context, ResType.FILTER)).toString());
        // a user order survives the next server merge
        ThemeResDao.loadReorderFlags(rule.context);
        ThemeRes fromServer = ThemeResDao.getThemeById(rule.context, 1001);
        fromServer.m_order = 0;
        ThemeResDao.mergeAndSave(app.database.DatabaseManager.getInstance(rule.context).getDatabase(), fromServer);
        assertEquals(2, ThemeResDao.getThemeById(rule.context, 1001).m_order);
    }

    @Test
    public void selectAllAndDeleteRemovesTheDownloadedThemes() throws Exception {
        ManagePage page = open();
        DragListView list = (DragListView) ((androidx.viewpager.widget.ViewPager) field(page, "viewPager")).getChildAt(0);
        ManageListAdapter adapter = (ManageListAdapter) list.getAdapter();
        adapter.setEditable(true);
        adapter.setSelectable(true); // the favourites (group "0") can't be picked

        ((View) field(page, "deleteBar")).performClick();

        assertEquals("[10002]", ids(ThemeResDao.queryThemes(rule.context, ResType.FILTER)).toString());
        assertNull(ThemeResDao.getThemeById(rule.context, 1001));
    }
}
