/*
 * Opens the theme detail page for one theme id against the rule's server and follows the bottom
 * button through its states. open passes art_id and a search_key built from it, then blocks in
 * MaterialServerRule.await until the button shows the expected string resource, because the page
 * loads asynchronously. The rate test presses the button twice: the first press must start a
 * market intent and mark the theme unlocked both in the page state and in ThemeResDao, and the
 * second must start a download. Robolectric's Conscrypt mode is turned off for this class.
 */
package com.elnenor.resourceShop;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import app.resource.site.ThemeIntroSite;

import com.elnenor.mancameramini.R;
import com.elnenor.resource.MaterialServerRule;
import com.elnenor.resource.ThemeResDao;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.util.HashMap;

/** Theme detail: the bottom button follows the unlock and download state; rate-to-unlock opens the store. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ThemeIntroPageTest {
    @Rule public MaterialServerRule rule = new MaterialServerRule();

    /**
     * Kept in a field so tests can read the started activities and resolve strings after open
     * returns.
     */
    private Activity activity;

    private ThemeIntroPage open(String artId, int buttonText) throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ThemeIntroPage page = (ThemeIntroPage) new ThemeIntroSite().createPage(activity);
        HashMap<String, Object> data = new HashMap<>();
        data.put("art_id", artId);
        data.put("search_key", "key" + artId);
        page.onPageData(data);
        String expected = activity.getString(buttonText);
        // Waiting on the label rather than sleeping for a fixed time ends the wait as soon as the
        // page shows the expected text.
        MaterialServerRule.await(() -> expected.equals(button(page)));
        return page;
    }

    private static String button(ThemeIntroPage page) {
        return page.shareUnlockText.getText().toString();
    }

    @Test
    public void rateToUnlockThenDownload() throws Exception {
        ThemeIntroPage page = open("1102", R.string.themeUnlock5Store); // a 5star theme
        assertEquals(activity.getString(R.string.themeUnlock5Store), button(page));

        // The event argument is null; only the pressed layout is supplied.
        page.touchListener.onPressEnded(page.shareUnlockLayout, null);
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals("market", market.getData().getScheme());
        // After rating, the page state, the stored m_Isunlock flag and the label must all agree
        // that the theme can now be downloaded.
        assertFalse(ThemeIntroPage.getResState(page).needsUnlock);
        assertEquals(1, ThemeResDao.getThemeById(rule.context, 1102).m_Isunlock);
        assertEquals(page.getResources().getString(R.string.download_now), button(page));

        // A second press on the same layout starts the download, which the page must report as
        // status 202 together with the downloading label.
        page.touchListener.onPressEnded(page.shareUnlockLayout, null);
        assertEquals(202, ThemeIntroPage.getResState(page).status);
        assertEquals(page.getResources().getString(R.string.downloading), button(page));
    }

    @Test
    public void shareToUnlockStaysLockedUntilShared() throws Exception {
        ThemeIntroPage page = open("1101", R.string.themeUnlockFriend); // a share_weixin theme
        assertEquals(page.getResources().getString(R.string.themeUnlockFriend), button(page));
        assertTrue(ThemeIntroPage.getResState(page).needsUnlock);
        assertEquals(0, ThemeResDao.getThemeById(rule.context, 1101).m_Isunlock);
    }
}
