/*
 * Checks that, once the photo is zoomed in, a finger held nearly still for 600 ms and lifted with
 * no listener set does not stop the next one-finger drag from panning. Events go straight to
 * onTouchEvent with explicit down and event times, so no clock or looper is involved. The pan is
 * detected by copying the private imageState matrix before the drag and comparing it afterwards.
 */
package com.elnenor.edit.widget.face;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.MotionEvent;

import com.elnenor.edit.widget.graffiti.BaseView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(application = com.elnenor.exception.MyApplication.class)
public class BeautyCommonViewExTest {

    private static void send(BeautyCommonViewEx view, long down, long time, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(down, time, action, x, y, 0);
        view.onTouchEvent(e);
        e.recycle();
    }

    private static void pinch(BeautyCommonViewEx view, int action, float x0, float x1) {
        // The second pointer gets id 1; the first keeps the default id 0.
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[0].x = x0;
        coords[0].y = 200;
        coords[1].x = x1;
        coords[1].y = 200;
        // Down time 0, event time 10, two pointers, then meta and button state 0, x and y
        // precision 1, and device, edge flags, source and flags all 0.
        MotionEvent e = MotionEvent.obtain(0, 10, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.onTouchEvent(e);
        e.recycle();
    }

    @Test
    public void aStillPressWithoutListenerDoesNotBlockTheNextDrag() {
        BeautyCommonViewEx view = new BeautyCommonViewEx(RuntimeEnvironment.getApplication());
        view.setImage(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        // 0x40000000 is MeasureSpec.EXACTLY, so both specs demand exactly 400 px.
        view.measure(400 | 0x40000000, 400 | 0x40000000);
        view.layout(0, 0, 400, 400);
        // zoom in with two fingers so that one finger pans the photo
        send(view, 0, 0, MotionEvent.ACTION_DOWN, 150, 200);
        // The pointer index 1 is put into the index bits, marking the second finger going down.
        pinch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 150, 250);
        // The fingers spread from 100 px apart to 200 px apart, a twofold spread that zooms the
        // photo in.
        pinch(view, MotionEvent.ACTION_MOVE, 100, 300);
        pinch(view, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 300);
        send(view, 0, 20, MotionEvent.ACTION_UP, 100, 200);
        assertTrue(view.isZoomed());

        // a finger held nearly still for 600 ms, then lifted
        send(view, 1000, 1000, MotionEvent.ACTION_DOWN, 200, 200);
        // A 5 px move over 600 ms, the nearly still press.
        send(view, 1000, 1600, MotionEvent.ACTION_MOVE, 205, 200);
        send(view, 1000, 1650, MotionEvent.ACTION_UP, 205, 200);

        // the next drag pans the photo
        Matrix before = new Matrix(((BaseView.LayerState) ReflectionHelpers.getField(view, "imageState")).matrix);
        send(view, 3000, 3000, MotionEvent.ACTION_DOWN, 200, 200);
        send(view, 3000, 3050, MotionEvent.ACTION_MOVE, 300, 200);
        // Matrix.equals compares values, so any translation from the 100 px move makes them
        // differ.
        assertNotEquals(before, ((BaseView.LayerState) ReflectionHelpers.getField(view, "imageState")).matrix);
    }
}
