/*
 * Builds a theme card directly, without a page, and binds two states in turn to the same instance,
 * as happens when a list row is recycled. state fills a ThemeUnlockState with an empty ThemeRes,
 * the filter type, and the given status and unlock flag. The lock icon is read by reflection and
 * identified by the drawable resource it was created from, so the second bind must replace the
 * icon that the first bind set.
 */
package com.elnenor.resourceShop;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import app.resource.ThemeUnlockState;

import com.elnenor.mancameramini.R;
import com.elnenor.resource.ResType;
import com.elnenor.resource.ThemeRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** Theme card: a recycled card shows the lock again for a downloaded theme that still needs unlocking. */
@RunWith(RobolectricTestRunner.class)
public class ThemeItemViewTest {
    private static ThemeUnlockState state(int status, boolean needsUnlock) {
        ThemeUnlockState s = new ThemeUnlockState();
        s.theme = new ThemeRes();
        s.resType = ResType.FILTER;
        s.status = status;
        s.needsUnlock = needsUnlock;
        return s;
    }

    @Test
    public void recycledCardShowsTheLockAgain() throws Exception {
        ThemeItemView card = new ThemeItemView(RuntimeEnvironment.getApplication());
        // The card and cover sizes are filled in before buildLayout is called; the view is never
        // measured in this test.
        card.coverWidth = card.width = 1080;
        card.coverHeight = card.height = 600;
        card.buildLayout();
        Field f = ThemeItemView.class.getDeclaredField("lockIcon");
        f.setAccessible(true);
        ImageView lockIcon = (ImageView) f.get(card);

        card.bindResource(state(201, false), 0); // not downloaded, free: download icon
        // getCreatedFromResId reports which resource the current drawable was loaded from, so the
        // check does not depend on bitmap contents.
        assertEquals(R.drawable.ic_res_down, shadowOf(lockIcon.getDrawable()).getCreatedFromResId());

        card.bindResource(state(203, true), 1); // downloaded, locked
        assertEquals(R.drawable.mgr_lock_img, shadowOf(lockIcon.getDrawable()).getCreatedFromResId());
    }
}
