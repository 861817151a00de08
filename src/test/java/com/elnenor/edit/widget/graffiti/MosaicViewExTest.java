/*
 * Checks the scrawl brush of MosaicViewEx. A 200 by 100 image is shown in a draw area twice its
 * size, touches are fed straight into onTouchEvent, and the stroke saved in historyList must sit
 * in image pixels with the brush size halved. While the UI is disabled, touches add nothing, and
 * undo removes the last stroke.
 */
package com.elnenor.edit.widget.graffiti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The scrawl brush: strokes land in the photo's pixel space, undo takes the last one back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MosaicViewExTest {
    /**
     * Feeds a single event straight into onTouchEvent and recycles it afterwards.
     */
    private static void touch(MosaicViewEx view, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        view.onTouchEvent(e);
        e.recycle();
    }

    @Test
    public void strokesAreKeptInImageSpaceAndUndone() {
        MosaicViewEx view = new MosaicViewEx(RuntimeEnvironment.getApplication());
        Bitmap image = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        view.setImage(image);
        view.setDrawArea(new RectF(100, 50, 500, 250)); // shown at twice its size
        // Size 8 in screen pixels becomes 4 in the image at this 2x scale.
        view.setPaintSize(8);
        view.setPaintColor(Color.RED);

        // Screen (110,60) maps to ((110 - 100) / 2, (60 - 50) / 2) = (5,5), and (300,150) maps to
        // (100,50).
        touch(view, MotionEvent.ACTION_DOWN, 110, 60);
        touch(view, MotionEvent.ACTION_MOVE, 300, 150);
        touch(view, MotionEvent.ACTION_UP, 300, 150);
        // A down, move and up sequence records exactly one stroke.
        assertEquals(1, view.historyList.size());
        MosaicViewEx.Stroke stroke = view.historyList.get(0);
        RectF bounds = new RectF();
        stroke.path.computeBounds(bounds, true);
        assertEquals(5f, bounds.left, 0.01f);
        assertEquals(5f, bounds.top, 0.01f);
        // The stroke's right edge is (300 - 100) / 2 = 100, checked with a looser 0.2 tolerance.
        assertEquals(100f, bounds.right, 0.2f);
        assertEquals(50f, bounds.bottom, 0.01f);
        assertEquals(4f, stroke.size, 0.01f);
        assertEquals(Color.RED, stroke.color);
        // getOutBmp returns the image object that was passed in.
        assertSame(image, view.getOutBmp());

        view.setUiEnabled(false);
        touch(view, MotionEvent.ACTION_DOWN, 120, 60);
        touch(view, MotionEvent.ACTION_UP, 120, 60);
        // With the UI disabled the touches are ignored, so the history still holds one stroke.
        assertEquals(1, view.historyList.size());

        view.undo();
        // undo removes the only stroke, leaving the history empty.
        assertEquals(0, view.historyList.size());
    }
}
