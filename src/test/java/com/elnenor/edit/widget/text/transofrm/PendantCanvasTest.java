/*
 * Drives ImgTransformView as the user would, with synthetic single-pointer touches. Stickers are
 * added, tapped to select, dragged, rotated and scaled by their corner button, deleted and
 * rendered. The listener set in setUp logs each request into events and stores the last click
 * index in clicked, and the asserts read these afterwards. The view is laid out at 1000x1000 over
 * a 500x500 photo, so every test uses view coordinates.
 */
package com.elnenor.edit.widget.text.transofrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;

import cn.garmevio.graphics.CanvasItem;

import com.elnenor.imgedit.widget.ImgTransformView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import imageitem.ShapeExeImage;

/** The editor canvas: pendants are added, picked by touch, dragged, turned, scaled and deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PendantCanvasTest {
    private ImgTransformView view;
    private final List<String> events = new ArrayList<>();
    /**
     * Starts at -2 so that a reported -1 (a tap off every pendant) can be told apart from no click
     * at all.
     */
    private int clicked = -2;

    @Before
    public void setUp() {
        view = new ImgTransformView(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 1000, 1000);
        // The view must be laid out before the target shape is set, so that the 1000 px width
        // checked below is already known.
        view.setImgTargetShape(Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888));
        view.setControlCallBack(new ImgTransformView.OnTransformListener() {
            public void onEditRequested(CanvasItem item) { events.add("edit"); }
            public void onPendantHit(int index) { events.add("hit" + index); }
            public void onDeleteRequested(CanvasItem item) { events.add("delete"); }
            public void onFlipRequested(CanvasItem item) { events.add("flip"); }
            public void onPendantSelected(int type, int index) { events.add("select" + index); }
            public void onPendantClick(int type, int index) { clicked = index; }
        });
    }

    /** A w x h sticker centred on (cx, cy). */
    private ShapeExeImage sticker(int w, int h, float cx, float cy) {
        // The centre is half the size and x, y is the top-left, so a 100x100 sticker centred at
        // (300, 300) covers 250..350 on both axes. maxScale 2 is the cap the scale test relies on.
        ShapeExeImage item = new ShapeExeImage();
        item.bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        item.width = w;
        item.height = h;
        item.centerX = w / 2f;
        item.centerY = h / 2f;
        item.x = cx - item.centerX;
        item.y = cy - item.centerY;
        item.maxScale = 2f;
        return item;
    }

    /**
     * Each event gets the same down and event time and is recycled once handled, because
     * MotionEvent.obtain draws from a pool.
     */
    private void touch(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        view.onTouchEvent(e);
        e.recycle();
    }

    private void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    @Test
    public void addSelectDragAndDeletePendants() {
        assertEquals(1000, view.imageShape.width);
        ShapeExeImage a = sticker(100, 100, 300, 300);
        ShapeExeImage b = sticker(100, 100, 700, 700);
        view.addPendant(a);
        view.addPendant(b);
        // The pendant added last becomes the current one.
        assertSame(b, view.getCurPendent());

        // (300, 300) falls only inside a's square, so a is selected and reported at index 0.
        tap(300, 300);
        assertSame(a, view.getCurPendent());
        assertEquals("select0", events.get(events.size() - 1));

        touch(MotionEvent.ACTION_DOWN, 300, 300);
        touch(MotionEvent.ACTION_MOVE, 350, 320);
        touch(MotionEvent.ACTION_UP, 350, 320);
        assertEquals(300f, a.x, 0.01f);
        // The drag moves a by (50, 20), so its top-left goes from (250, 250) to (300, 270).
        assertEquals(270f, a.y, 0.01f);

        tap(900, 100);
        assertNull(view.getCurPendent());
        // (900, 100) lies outside both squares, so the selection is cleared and the click is
        // reported with index -1.
        assertEquals(-1, clicked); // a tap off the pendants: scrawl's write mode opens its input

        tap(700, 700);
        // b covers 650..750, so its top-left corner is (650, 650). The tap only raises the delete
        // request; deleteSelectedPendant is what removes b.
        tap(650, 650); // the delete button sits on the frame's top-left corner
        assertEquals("delete", events.get(events.size() - 1));
        view.deleteSelectedPendant();
        assertEquals(1, view.getAllPendants().size());
        assertSame(a, view.getAllPendants().get(0));

        Bitmap out = view.getOutputBitmap();
        // The output has the photo's own width of 500, not the view's 1000.
        assertEquals(500, out.getWidth());
    }

    @Test
    public void scaleButtonTurnsWithSnapAndScalesWithinLimits() {
        ShapeExeImage item = sticker(100, 100, 500, 500);
        view.addPendant(item);
        // The distance from the centre to a corner of a 100x100 sticker is sqrt(50² + 50²), about
        // 70.7.
        double r = Math.hypot(50, 50);
        // The scale button is on the bottom-right corner, 45 degrees from the centre.
        touch(MotionEvent.ACTION_DOWN, 550, 550);
        double a = Math.toRadians(45 + 88);
        touch(MotionEvent.ACTION_MOVE, (float) (500 + r * Math.cos(a)), (float) (500 + r * Math.sin(a)));
        // Turning the corner 88 degrees gives a rotation of 88, which is expected to snap to 90.
        assertEquals(90f, item.degree, 0.001f);
        a = Math.toRadians(45 + 80);
        touch(MotionEvent.ACTION_MOVE, (float) (500 + r * Math.cos(a)), (float) (500 + r * Math.sin(a)));
        // 80 degrees is not snapped and stays at 80.
        assertEquals(80f, item.degree, 0.01f);
        touch(MotionEvent.ACTION_MOVE, (float) (500 + 3 * r * Math.cos(a)), (float) (500 + 3 * r * Math.sin(a)));
        // Moving out to three times the corner distance asks for a scale of 3, which is capped at
        // maxScale 2.
        assertEquals(2f, item.scaleX, 0.001f);
        touch(MotionEvent.ACTION_UP, 0, 0);
    }

    @Test
    public void hitTestFollowsRotationAndDragSnapsToCentre() {
        ShapeExeImage bar = sticker(200, 20, 300, 300);
        bar.degree = 90;
        view.addPendant(bar);
        // Clears the selection so the next tap has to find the bar by hit-testing.
        view.setSelPendant(-1);
        // Unturned, the 200x20 bar spans 200..400 by 290..310. Turned 90 degrees it spans 290..310
        // by 200..400, so (380, 300) misses it and (300, 380) hits it.
        tap(380, 300); // inside the unturned bar, outside the turned one
        assertNull(view.getCurPendent());
        tap(300, 380);
        assertSame(bar, view.getCurPendent());

        // Dragging the centre to within 5 px of the photo's centre snaps it there.
        touch(MotionEvent.ACTION_DOWN, 300, 300);
        touch(MotionEvent.ACTION_MOVE, 497, 503);
        assertEquals(500f, bar.x + bar.centerX, 0.001f);
        assertEquals(500f, bar.y + bar.centerY, 0.001f);
        touch(MotionEvent.ACTION_UP, 497, 503);
    }
}
