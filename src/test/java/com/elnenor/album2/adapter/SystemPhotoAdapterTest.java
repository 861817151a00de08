/*
 * Checks that the grid adapter shows a duration label only on video cells. A list holding one
 * video and one photo is bound cell by cell into fresh holders, and each cell's label text, or
 * "hidden", is recorded so that one assertion covers both cases.
 */
package com.elnenor.album2.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elnenor.mancameramini.R;
import com.elnenor.photoPicker.ThumbnailCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Album V2 grid: a video cell shows its length from the loader's duration, a photo cell shows none. */
@RunWith(RobolectricTestRunner.class)
public class SystemPhotoAdapterTest {
    /**
     * Builds a bare ThumbItem with just the three fields the adapter's duration label depends on.
     */
    private static ThumbnailCache.ThumbItem item(String path, boolean video, long duration) {
        ThumbnailCache.ThumbItem ti = new ThumbnailCache.ThumbItem();
        ti.path = path;
        ti.isVideo = video;
        ti.duration = duration;
        return ti;
    }

    @Test
    public void videoCellShowsDurationAndPhotoCellHidesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<ThumbnailCache.ThumbItem> items = new ArrayList<>();
        // 83 000 ms is 83 s, which is one minute and 23 seconds, so the expected label is "01:23".
        items.add(item("/sdcard/v.mp4", true, 83_000));
        items.add(item("/sdcard/p.jpg", false, 0));
        SystemPhotoAdapter adapter = new SystemPhotoAdapter(items);
        FrameLayout parent = new FrameLayout(activity);
        String[] shown = new String[2];
        for (int i = 0; i < 2; i++) {
            // Each position gets a new holder, so a visibility set while binding the video cannot
            // carry over into the photo cell's check.
            SystemPhotoAdapter.SystemPhotoVH holder = adapter.onCreateViewHolder(parent, 0);
            adapter.onBindViewHolder(holder, i);
            TextView duration = holder.itemView.findViewById(R.id.tv_duration);
            // A hidden label is recorded as the word "hidden" instead of its text, so any text
            // left in an invisible view does not count.
            shown[i] = duration.getVisibility() == View.VISIBLE ? duration.getText().toString() : "hidden";
        }
        assertEquals("01:23 hidden", shown[0] + " " + shown[1]);
    }
}
