/*
 * Builds an AdjustCoverView on a processor that has an image, a BeautyCoverView and a starting
 * undo state, then lays it out at a phone size. It checks that the bottom list holds 16 items,
 * taps the item whose kind is 6, and drags the seek bar that appears. The value must change while
 * the finger moves, but an undo entry must appear only when the finger lifts.
 */
package com.elnenor.imgedit.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.edit.adapter.EditRecyclerViewAdapter;
import com.elnenor.imgedit.page.ImgBeautifyPage;
import com.elnenor.imgedit.page.ImgEditProcessor;
import com.elnenor.mancameramini.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import site.ImgBeautifySite;
import util2.ScreenUtils;

/** Adjust tab: 16 items; dragging an item's slider sets its value, releasing it records one operation. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.elnenor.exception.MyApplication.class)
public class AdjustCoverViewTest {
    private ImgEditProcessor processor;

    @After
    public void release() {
        processor.release();
    }

    /**
     * Measures with EXACTLY specs and lays out at the origin. This gives the view real sizes
     * without attaching it to a window, so that touch positions and holder lookups work.
     */
    private static void layout(View v, int w, int h) {
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, w, h);
    }

    private static void touch(View v, int action, float x) {
        // Every touch lands at the vertical middle of the view; only x changes.
        v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, v.getHeight() / 2f, 0));
    }

    @Test
    public void brightnessSliderSetsTheValueAndRecordsOnRelease() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ScreenUtils.init(activity);
        // Static values that the views read while they are built, so they are set before any cover
        // view is created. The height also stays set for later tests.
        ImgBeautifyPage.transformHeight = 1000;
        processor = new ImgEditProcessor(activity, new Handler(Looper.getMainLooper()));
        processor.setTransformView(new ImgTransformView(activity));
        processor.setOriginalImage(null, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        ImgBeautifySite site = new ImgBeautifySite();
        processor.coverView = new BeautyCoverView(activity, site, processor);
        // Without a starting state, the undo stack check after release could not tell one recorded
        // operation from none.
        processor.getUndoManager().setCurrent(processor.getImgData());
        AdjustCoverView adjust = new AdjustCoverView(activity, site, processor);
        layout(adjust, 1080, 1920);

        RecyclerView list = adjust.findViewById(R.id.img_edit_adjust_bottom_recycler_view);
        EditRecyclerViewAdapter adapter = (EditRecyclerViewAdapter) list.getAdapter();
        assertEquals(16, adapter.getItemCount());
        int brightness = -1;
        // Keeps the last index whose kind is 6; if no item matches, it stays -1.
        for (int i = 0; i < adapter.items.size(); i++) if (adapter.items.get(i).kind == 6) brightness = i;
        list.scrollToPosition(brightness);
        // Scrolling alone does not bind the item; a second layout creates its view holder so the
        // lookup below finds it.
        layout(adjust, 1080, 1920);
        View item = list.findViewHolderForAdapterPosition(brightness).itemView;
        // A down and up at x = 1, near the item's left edge, acts as a tap, and the looper then
        // runs 1 s so the click can show the seek bar.
        touch(item, MotionEvent.ACTION_DOWN, 1);
        touch(item, MotionEvent.ACTION_UP, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        BeautySeekBar seek = adjust.findViewById(R.id.img_edit_adjust_bottom_seek_bar);
        // The seek bar gets its own 800 x 100 layout so that x positions map to values along it.
        layout(seek, 800, 100);
        touch(seek, MotionEvent.ACTION_DOWN, 700);
        // The drag stays in the right part of the 800 px bar, from 700 to 750, where the value is
        // expected to be above zero.
        touch(seek, MotionEvent.ACTION_MOVE, 750);
        assertTrue(processor.getImgData().getBrightnessValue() > 0);
        assertTrue("a drag is not recorded before release", processor.getUndoManager().isUndoStackEmpty());
        // Lifting the finger ends the drag, and exactly then the operation is recorded.
        touch(seek, MotionEvent.ACTION_UP, 750);
        assertTrue(!processor.getUndoManager().isUndoStackEmpty());
    }
}
