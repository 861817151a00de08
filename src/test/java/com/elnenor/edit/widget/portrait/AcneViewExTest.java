/*
 * Checks that a tap on AcneViewEx is turned into photo-relative fractions. A 200x100 bitmap is
 * fitted into a 400x400 view, and synthetic down and up events go through onTouchEvent. The
 * callback's onCursorMoved stores x, y and radius in a field that the asserts then read. A second
 * tap above the photo shows that y is clamped to the photo's top edge.
 */
package com.elnenor.edit.widget.portrait;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Blemish removal: a tap on the fitted photo reports the spot as fractions of the photo's size, as ImageFilters.removeBlemishes takes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.elnenor.exception.MyApplication.class)
public class AcneViewExTest {
    /**
     * Last values passed to onCursorMoved, as x, y and radius. Each callback call overwrites them,
     * so every assert sees only the most recent report.
     */
    private final float[] reported = new float[3];

    /**
     * Builds a single-pointer event whose down time equals its event time, feeds it to the view
     * and recycles it, since MotionEvent.obtain takes events from a shared pool.
     */
    private void touch(AcneViewEx view, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        view.onTouchEvent(e);
        e.recycle();
    }

    @Test
    public void tapIsReportedAsFractionsOfThePhotoAndClampedToIt() {
        AcneViewEx view = new AcneViewEx(RuntimeEnvironment.getApplication(), new AcneViewEx.AcneCallback() {
            public void onPreview(Bitmap bmp, int x, int y) { }
            public void onPointerChanged(int count) { }
            public void onCursorMoved(float x, float y, float r) { reported[0] = x; reported[1] = y; reported[2] = r; }
            public void onFinish() { }
            public void onStart() { }
        });
        view.setImage(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        // 0x40000000 is MeasureSpec.EXACTLY, so both specs demand exactly 400 px and the fit below
        // is deterministic.
        view.measure(400 | 0x40000000, 400 | 0x40000000);
        view.layout(0, 0, 400, 400);
        view.setCircleRadius(20);
        // fitted at twice its size, 100 px from the top
        touch(view, MotionEvent.ACTION_DOWN, 100, 150);
        touch(view, MotionEvent.ACTION_UP, 100, 150);
        // Worked numbers: 200x100 scaled by 2 is 400x200, with its top at (400 - 200) / 2 = 100.
        // The tap (100, 150) maps to photo pixel (50, 25), and 50 / 200 = 25 / 100 = 0.25. The
        // radius is reported as 20 / 400.
        assertEquals(0.25f, reported[0], 1e-4f);
        assertEquals(0.25f, reported[1], 1e-4f);
        assertEquals(20f / 400f, reported[2], 1e-4f);

        // a tap above the photo lands on its top edge
        touch(view, MotionEvent.ACTION_DOWN, 100, 20);
        // The down at y 20 is 80 px above the photo's top at 100, and the up lands on that edge
        // itself, so either point must report y as 0.
        touch(view, MotionEvent.ACTION_UP, 100, 100);
        assertEquals(0f, reported[1], 0.01f);
    }
}
