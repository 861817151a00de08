/*
 * Feeds MainPagePagerAdapter one ad of a type the server may send but the banner does not draw,
 * and checks that a page is still produced. Exactly one child must be added to the container, and
 * isViewFromObject must match that child with the returned object so ViewPager can manage it.
 */
package com.elnenor.home.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.elnenor.admaster.data.ClickAdRes;
import com.elnenor.admasterlibs.data.AbsAdRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

/** The home banner adapter with ads the server can plainly send. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MainPagePagerAdapterTest {
    @Test
    public void bannerAdOfAnotherTypeGetsAnEmptyPage() {
        Application app = RuntimeEnvironment.getApplication();
        MainPagePagerAdapter adapter = new MainPagePagerAdapter(new ViewPager(app));
        ClickAdRes ad = new ClickAdRes();
        // "html" is the ad type chosen here as one the banner does not draw.
        ad.mAdType = "html";
        adapter.setAds(Collections.<AbsAdRes>singletonList(ad));
        FrameLayout container = new FrameLayout(app);
        Object page = adapter.instantiateItem(container, 0);
        // Even for this type the adapter adds exactly one view, so the pager is never left without
        // a page at position 0.
        assertEquals(1, container.getChildCount());
        assertTrue(adapter.isViewFromObject(container.getChildAt(0), page));
    }
}
