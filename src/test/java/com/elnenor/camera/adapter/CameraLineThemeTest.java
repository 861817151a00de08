/*
 * The theme strip adapter takes its items from the static TeachLineCache.themeList. The test fills
 * that list with two named themes, builds the adapter and binds position 1 before and after
 * marking it selected, reading the title, its colour and the tip view from the same holder.
 */
package com.elnenor.camera.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.mancameramini.R;
import com.elnenor.resource.ThemeRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.resource2.TeachLineCache;

/** Composition-line theme strip: one item per cached theme, the selected one in white. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CameraLineThemeTest {
    @Test
    public void themeListShowsEachThemeAndMarksTheSelection() {
        Application app = RuntimeEnvironment.getApplication();
        // themeList is static and shared across tests, so it is cleared first; leftover themes
        // would change the item count.
        TeachLineCache.themeList.clear();
        for (String name : new String[]{"A", "B"}) {
            ThemeRes res = new ThemeRes();
            res.m_name = name;
            TeachLineCache.themeList.add(res);
        }
        CameraLineThemeRecyclerViewAdapter adapter = new CameraLineThemeRecyclerViewAdapter(app);
        // The adapter reports exactly the two cached themes, so its count follows the cache at
        // construction time.
        assertEquals(2, adapter.getItemCount());
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(app), 0);
        adapter.onBindViewHolder(holder, 1);
        TextView title = holder.itemView.findViewById(R.id.item_line_theme);
        assertEquals("B", title.getText().toString());
        // Before any selection, the item at position 1 is drawn in white_30.
        assertEquals(app.getResources().getColor(R.color.white_30), title.getCurrentTextColor());
        // The holder is bound again after selecting, and the colour is checked on that rebind.
        adapter.setSelectedIndex(1);
        adapter.onBindViewHolder(holder, 1);
        assertEquals(app.getResources().getColor(R.color.white), title.getCurrentTextColor());
        // The tip view stays INVISIBLE even for the selected theme.
        assertEquals(View.INVISIBLE, holder.itemView.findViewById(R.id.item_line_tip).getVisibility());
    }
}
