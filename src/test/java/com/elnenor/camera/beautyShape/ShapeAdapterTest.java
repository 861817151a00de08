/*
 * Checks that clicking the header of the group holding the remembered selection scrolls to the
 * remembered child instead of the group itself. An Adapter subclass sets the protected
 * selectedPosition and expandedChild directly. It also replaces centerView and scrollToView with
 * log entries: child or other for a centred view, group for a scroll. Only the first logged word
 * is checked.
 */
package com.elnenor.camera.beautyShape;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;

import app.beauty.ShapeLayoutConfig;
import cn.garmevio.recycleview.BaseItemContainer;

import static org.robolectric.Shadows.shadowOf;

/** Reopening the group that holds the selection keeps the remembered child centred. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShapeAdapterTest {
    private final StringBuilder log = new StringBuilder();

    private class Adapter extends ShapeAdapter {
        Adapter() { super(new ShapeLayoutConfig()); }

        void remember(int position, int child) {
            selectedPosition = position;
            expandedChild = child;
        }

        @Override protected void centerView(View view) { log.append(view instanceof ShapeChild ? "child " : "other "); }

        @Override protected void scrollToView(View item, float progress) { log.append("group "); }
    }

    @Test
    public void reopeningTheSelectedGroupCentresItsFirstChild() {
        ShapeAdapter.ShapeItemInfo info = new ShapeAdapter.ShapeItemInfo();
        // One group whose arrays all have three entries, so child index 1 below is in range.
        info.setData(new int[]{1, 2, 3}, new Object[3], new String[]{"a", "b", "c"}, new boolean[3], true, null);
        ArrayList<ShapeAdapter.ShapeItemInfo> items = new ArrayList<>();
        items.add(info);
        Adapter adapter = new Adapter();
        adapter.setItems(items);
        // The container is built on the application context with the adapter's own layout config,
        // cast to the shape type.
        BaseItemContainer container = adapter.createContainer(RuntimeEnvironment.getApplication(), (ShapeLayoutConfig) adapter.layoutConfig);
        container.bind(info, 0);
        // Marks group 0 and its child 1 as the current selection, as if chosen before the group
        // was closed.
        adapter.remember(0, 1);

        adapter.onGroupClick(container.group, 0);
        // 500 ms of idle lets work posted to the main looper by the click run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        // An empty log splits to a single empty string, so nothing logged fails here instead of
        // throwing.
        assertEquals("child", log.toString().split(" ")[0]);
    }
}
