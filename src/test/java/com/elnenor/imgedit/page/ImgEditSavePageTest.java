/*
 * Builds the save page through an ImgEditSaveSite whose openPage only sets a flag, then feeds the
 * page an image path as page data. One test writes a real JPEG so that the page can show it, then
 * taps the photo to open a zoomed ImgPreviewLayout. It checks that the first back press removes
 * the preview and the second one leaves the page. The other test passes a path that was never
 * written and checks the tips text and the share button.
 */
package com.elnenor.imgedit.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnenor.mancameramini.R;
import com.elnenor.widget.ImgPreviewLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;

/** Save page: the photo zooms on tap, back closes the zoom before leaving; no ad shows no banner. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImgEditSavePageTest {
    /**
     * An array, so that the anonymous site can set the flag. It turns true only when the page
     * calls openPage, which is how leaving the page shows up.
     */
    private final boolean[] left = {false};

    private ImgEditSavePage open(Activity activity, String path) {
        ImgEditSaveSite site = new ImgEditSaveSite() {
            @Override
            public void openPage(Context context, HashMap<String, Object> params) {
                left[0] = true;
            }
        };
        // The page comes from the site's own createPage, so it is wired to the overridden
        // openPage.
        ImgEditSavePage page = (ImgEditSavePage) site.createPage(activity);
        HashMap<String, Object> data = new HashMap<>();
        data.put("key_img_path", path);
        // The path goes in under the same key that the page reads in onPageData.
        page.onPageData(data);
        return page;
    }

    /**
     * Looks only at the page's direct children, because the zoom preview is expected to be added
     * straight to the page.
     */
    private static ImgPreviewLayout preview(ViewGroup page) {
        for (int i = 0; i < page.getChildCount(); i++) {
            if (page.getChildAt(i) instanceof ImgPreviewLayout) return (ImgPreviewLayout) page.getChildAt(i);
        }
        return null;
    }

    @Test
    public void photoZoomsAndBackClosesTheZoomFirst() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File jpg = new File(activity.getCacheDir(), "saved.jpg");
        // A real 40 x 30 JPEG on disk, so that the page finds and loads the photo and does not
        // take the deleted-photo path.
        try (FileOutputStream out = new FileOutputStream(jpg)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ImgEditSavePage page = open(activity, jpg.getPath());
        activity.setContentView(page);
        // No ad was set up, so the banner must stay GONE.
        assertEquals(View.GONE, page.findViewById(R.id.img_edit_save_banner).getVisibility());

        page.findViewById(R.id.img_pic).performClick();
        assertNotNull(preview(page));
        page.onBack();
        // The preview leaves the page only after the main looper has run, so 3 s of looper time
        // pass before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(preview(page));
        // The first back press only closes the zoom; openPage has not been called yet.
        assertFalse(left[0]);
        page.onBack();
        assertTrue(left[0]);
    }

    @Test
    public void deletedPhotoHidesSharing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // This file is never created, so the page has to treat the photo as deleted.
        ImgEditSavePage page = open(activity, new File(activity.getCacheDir(), "gone.jpg").getPath());
        assertEquals("照片已删除", ((TextView) page.findViewById(R.id.txt_save_tips)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.share).getVisibility());
    }
}
