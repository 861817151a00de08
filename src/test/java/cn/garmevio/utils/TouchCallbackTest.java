/*
 * Drives TouchCallback, DragTouchCallback and SimpleTouchListener with synthetic MotionEvents on a
 * 100 by 100 view inside a Robolectric activity. Events go straight to the listener's onTouch
 * rather than through the view hierarchy. The paused main looper is advanced by hand, so timed
 * work such as the long press only runs when a test idles it. Results are read from a shared log
 * or from the view and callback state after each step.
 */
package cn.garmevio.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Touches become a click only when the finger lifts inside the view before the long press. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TouchCallbackTest {
    /**
     * JUnit makes a new instance for each test, so every test starts with an empty log.
     */
    private final StringBuilder log = new StringBuilder();
    private View view;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new View(activity);
        activity.setContentView(view, new ViewGroup.LayoutParams(100, 100));
        // The explicit layout fixes the bounds at 0 to 100 on both axes, so a point at x 150 lies
        // outside the view.
        view.layout(0, 0, 100, 100);
    }

    private void touch(View.OnTouchListener l, int action, float x, float y) {
        // Down time 0 and the current uptime as event time, with meta state 0; the event goes back
        // to the pool once the listener returns.
        MotionEvent e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        l.onTouch(view, e);
        e.recycle();
    }

    @Test
    public void clickLiftOutsideAndLongPress() {
        TouchCallback cb = new TouchCallback() {
            @Override public void onClick(View v) { log.append("click "); }
            @Override public void onPress(View v) { log.append("press "); }
            @Override public void onTouchCancel(View v) { log.append("cancel "); }
        };
        touch(cb, MotionEvent.ACTION_DOWN, 50, 50);
        touch(cb, MotionEvent.ACTION_UP, 50, 50);
        touch(cb, MotionEvent.ACTION_DOWN, 50, 50);
        // Moving to x 150 leaves the view, which cancels the touch, so the following up adds no
        // click.
        touch(cb, MotionEvent.ACTION_MOVE, 150, 50);
        touch(cb, MotionEvent.ACTION_UP, 150, 50);
        touch(cb, MotionEvent.ACTION_DOWN, 50, 50);
        // 600 ms of idle lets the long-press timer fire while the finger is still down. The
        // expected log shows press and no click for this third touch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        touch(cb, MotionEvent.ACTION_UP, 50, 50);
        assertEquals("click cancel press ", log.toString());
    }

    @Test
    public void dragFromLongPressLastsPastTheViewEdgeUntilTheTouchEnds() {
        DragTouchCallback cb = new DragTouchCallback() {
            // Starting the drag from the long press sets the dragging flag that onTouch checks.
            @Override protected boolean onLongPress(View v) { startLongPress(); return true; }
        };
        touch(cb, MotionEvent.ACTION_DOWN, 50, 50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // While dragging, DragTouchCallback.onTouch returns true for a move before super runs, so
        // leaving the view does not cancel the touch.
        touch(cb, MotionEvent.ACTION_MOVE, 150, 50);
        assertEquals(true, cb.isDragging());
        touch(cb, MotionEvent.ACTION_UP, 150, 50);
        // Only onTouchEnd and cancelTouch clear the flag, so the up must reach one of them.
        assertEquals(false, cb.isDragging());
    }

    @Test
    public void buttonShrinksWhilePressedAndClicksOnRelease() {
        SimpleTouchListener l = new SimpleTouchListener() {
            @Override public void onTouch(View v) { log.append("touch"); }
        };
        l.setPressScale(.9f);
        touch(l, MotionEvent.ACTION_DOWN, 10, 10);
        // The assertion has zero tolerance, so 50 ms of idle must be enough for the scale to reach
        // exactly 0.9.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(.9f, view.getScaleX(), 0f);
        touch(l, MotionEvent.ACTION_UP, 10, 10);
        // The release restores full scale and reports the touch.
        assertEquals(1f, view.getScaleX(), 0f);
        assertEquals("touch", log.toString());
    }
}
