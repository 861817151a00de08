package com.elnenor.imgedit.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** Adjust tab, RGB curves: a tap near a curve adds a point to the shown channel only; reset and restore act per channel. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CurveViewTest {
    private static void tap(CurveView view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static int points(CurveView2 view, int channel) {
        return view.getCurveInfoList().get(channel).m_ctrlPoints.size();
    }

    @Test
    public void pointsAreAddedResetAndRestoredPerChannel() {
        CurveView2 curves = new CurveView2(RuntimeEnvironment.getApplication());
        curves.setCurveSize(400);
        tap(curves, 200, 190);           // on the master (RGB) diagonal
        tap(curves, 300, 20);            // far from the curve: nothing
        assertEquals(3, points(curves, 0));
        assertEquals(2, points(curves, 1));

        curves.setCurveType(1);          // red
        tap(curves, 200, 210);
        assertEquals(3, points(curves, 1));
        ArrayList<CurveView2.CurveInfo> saved = curves.getCurveInfoList();
        curves.resetCurrentCurve(true);
        assertEquals(2, points(curves, 1));
        assertEquals(3, points(curves, 0));

        curves.resetCurves(false);
        assertEquals(2, points(curves, 0));
        curves.getRgbControlInfo().controlPoints = saved.get(0).m_ctrlPoints;
        curves.getRedControlInfo().controlPoints = saved.get(1).m_ctrlPoints;
        curves.refreshCurves();
        assertEquals(3, points(curves, 0));
        assertEquals(3, points(curves, 1));
        assertEquals(400f, curves.getCurveInfoList().get(2).m_viewSize, 0f);
    }
}
