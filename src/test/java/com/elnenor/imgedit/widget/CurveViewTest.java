/*
 * Fills CurveView2's RGB and red control points in a 400 px curve space, rebuilds the curves, and
 * checks each channel's points and size. It then resets the shown channel and finally all
 * channels. A second test drags the middle RGB point by touch and checks that it follows the
 * finger. refreshCurves must run after the control points are set for the curve list to reflect
 * them.
 */
package com.elnenor.imgedit.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

/** Adjust tab, RGB curves: saved curves come back per channel; reset touches the shown channel only. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CurveViewTest {
    /**
     * Counts the control points of one channel: index 0 is RGB, 1 red, 2 green, 3 blue.
     */
    private static int points(CurveView2 view, int channel) {
        return view.getCurveInfoList().get(channel).m_ctrlPoints.size();
    }

    @Test
    public void curvesRestoreAndResetPerChannel() {
        CurveView2 curves = new CurveView2(RuntimeEnvironment.getApplication());
        // The points below run from (0, 400) to (400, 0), so they assume this 400 px size.
        curves.setCurveSize(400);
        // Three points with the middle one at (200, 150), which is 50 px above the straight
        // diagonal's 200.
        curves.getRgbControlInfo().controlPoints = new ArrayList<>(Arrays.asList(new PointF(0, 400), new PointF(200, 150), new PointF(400, 0)));
        curves.getRedControlInfo().controlPoints = new ArrayList<>(Arrays.asList(new PointF(0, 400), new PointF(100, 250), new PointF(400, 0)));
        curves.refreshCurves();
        // RGB, red, green, blue, each with the size its points refer to
        assertEquals(3, points(curves, 0));
        assertEquals(3, points(curves, 1));
        // Green was never given points, so it keeps only the two end points.
        assertEquals(2, points(curves, 2));
        assertEquals(150f, curves.getCurveInfoList().get(0).m_ctrlPoints.get(1).y, 0f);
        assertEquals(400f, curves.getCurveInfoList().get(3).m_viewSize, 0f);

        curves.setCurveType(1);          // red shown
        // Only the shown red curve drops back to its two end points; RGB keeps its three.
        curves.resetCurrentCurve(true);
        assertEquals(2, points(curves, 1));
        assertEquals(3, points(curves, 0));
        // Resets every channel; afterwards RGB is back to two points and the curve type reads 4.
        curves.resetCurves(false);
        assertEquals(2, points(curves, 0));
        assertEquals(4, curves.getCurveType());
    }

    private static void touch(CurveView2 view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.onTouchEvent(event);
        // The event is recycled once the view has handled it, because the test does not keep it.
        event.recycle();
    }

    @Test
    public void draggedPointFollowsTheFinger() {
        CurveView2 curves = new CurveView2(RuntimeEnvironment.getApplication());
        curves.setCurveSize(400);
        curves.getRgbControlInfo().controlPoints = new ArrayList<>(Arrays.asList(new PointF(0, 400), new PointF(200, 200), new PointF(400, 0)));
        curves.refreshCurves();
        // the curve is drawn shifted by offset + radius / 2; the finger lands on the drawn point
        float shift = curves.offsetX + curves.pointRadius / 2.0f;
        // The finger goes down on the drawn point (200, 200) and moves up in two steps to y = 100.
        // With a tolerance of 0.5 the stored point must end at (200, 100) in curve coordinates.
        touch(curves, MotionEvent.ACTION_DOWN, 200 + shift, 200 + shift);
        touch(curves, MotionEvent.ACTION_MOVE, 200 + shift, 150 + shift);
        touch(curves, MotionEvent.ACTION_MOVE, 200 + shift, 100 + shift);
        touch(curves, MotionEvent.ACTION_UP, 200 + shift, 100 + shift);
        PointF moved = curves.getCurveInfoList().get(0).m_ctrlPoints.get(1);
        assertEquals(200f, moved.x, 0.5f);
        assertEquals(100f, moved.y, 0.5f);
    }
}
