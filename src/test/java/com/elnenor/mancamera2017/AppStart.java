/*
 * Helps tests run the whole app under Robolectric. A launch mounts storage, sets up the device,
 * builds the launcher activity through setup, and runs the looper. The tap, tapAt, swipe and back
 * helpers send input to the top dialog or the page and then run the looper so the app can react.
 * run alternates looper time with short real sleeps, and when allowPermissions is set it answers
 * permission requests after each step. find searches shown dialogs newest first and then the
 * activity, by id name or by text. screenshot draws the page and the dialogs into numbered files
 * under target/.
 */
package com.elnenor.mancamera2017;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.StatFs;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import com.elnenor.framework.PageRouter;

import device.PhoneDevices;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the launcher activity as Android does (the Application is already created by
 * Robolectric from the manifest), runs its looper, taps views and saves screenshots under target/.
 */
public class AppStart {
    /**
     * The activity that every helper drives; for the launch methods it is the CamHomme built by
     * Robolectric.
     */
    public final Activity activity;
    /** Answers each runtime permission request as a user who taps Allow (the start command). */
    public boolean allowPermissions;
    /**
     * The last request already answered, so that each request gets only one answer.
     */
    private ShadowActivity.PermissionsRequest answered;
    /**
     * Numbers the screenshot files from 0, going up by one per call on this instance.
     */
    private int shot = 0;

    private AppStart(Activity activity) {
        this.activity = activity;
    }

    /** Drives an activity that is already started. */
    public static AppStart of(Activity activity) {
        return new AppStart(activity);
    }

    /** action and data may be null: then the launcher intent (MAIN/LAUNCHER). */
    public static AppStart launch(String action, String data) {
        // Without an action, the intent gets ACTION_MAIN plus the launcher category, as a tap on
        // the home screen icon would send.
        Intent intent = new Intent(action == null ? Intent.ACTION_MAIN : action);
        if (action == null) {
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
        }
        if (data != null) {
            intent.setData(Uri.parse(data));
        }
        return launch(intent);
    }

    public static AppStart launch(Intent intent) {
        // Storage and device setup come before the activity is built, because setup runs its
        // create, start and resume right away.
        mountStorage();
        PhoneDevices.setUp(RuntimeEnvironment.getApplication());
        ActivityController<CamHomme> c = Robolectric.buildActivity(CamHomme.class, intent).setup();
        AppStart s = new AppStart(c.get());
        s.run(1000);
        return s;
    }

    /**
     * Lets the main looper run for ms of app time; the app's own threads (camera, render) get a
     * fifth of it in real time.
     */
    public void run(long ms) {
        // Each round gives 100 ms to the main looper and 20 ms of real time to other threads. For
        // example, run(1000) makes 10 rounds, 1000 ms of looper time and about 200 ms of real
        // waiting.
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // Checked every round, so a request made during the run is answered before the next
            // round.
            if (allowPermissions) {
                allow();
            }
        }
    }

    /** The phone's external storage is mounted, 4 GiB free, unless the test registered its own space. */
    private static void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = Environment.getExternalStorageDirectory();
        // Registers stats only when the directory has none, so a test's own registration stays in
        // place.
        if (new StatFs(dir.getPath()).getBlockCountLong() == 0) {
            // There are 2 << 20 = 2,097,152 blocks in total and 1 << 20 = 1,048,576 free and
            // available. At 4 KiB each that is 8 GiB total and 4 GiB free.
            ShadowStatFs.registerStats(dir, 2 << 20, 1 << 20, 1 << 20); // blocks of 4 KiB
        }
    }

    /** Grants what the last request asked for and hands the result to the activity. */
    private void allow() {
        ShadowActivity.PermissionsRequest r = shadowOf(activity).getLastRequestedPermission();
        // The same request object is not answered twice; a new object means a new request.
        if (r != null && r != answered) {
            answered = r;
            shadowOf(activity.getApplication()).grantPermissions(r.requestedPermissions);
            // the system's answer ends the request, so the activity may ask again
            ReflectionHelpers.setField(activity, "mHasCurrentPermissionsRequest", false);
            // new int[n] is all zeros, and zero is PackageManager.PERMISSION_GRANTED, so every
            // permission is reported as granted.
            activity.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[r.requestedPermissions.length]);
        }
    }

    /** Taps the view with this id name (or, if no such id, this text): top dialog first. */
    public void tap(String name) {
        // find looks at shown dialogs before the page, so a name that exists in both taps the
        // dialog's view.
        View v = find(name);
        if (v == null) {
            throw new AssertionError("no view " + name);
        }
        // A view with a click listener is clicked directly. Otherwise a down and up touch is sent
        // to its centre, so views that react only to touch also respond.
        if (v.hasOnClickListeners()) {
            v.performClick();
        } else {
            long now = SystemClock.uptimeMillis();
            float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
            // A touch the view does not take goes on to its parent, as on a phone.
            while (!v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0)) && v.getParent() instanceof View) {
                x += v.getLeft() - ((View) v.getParent()).getScrollX();
                y += v.getTop() - ((View) v.getParent()).getScrollY();
                v = (View) v.getParent();
            }
            // The up goes to the view where the climb stopped, 50 ms after the down, so the two
            // form one tap.
            v.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        }
        run(1500);
    }

    /** Taps the screen at (x, y) pixels as a finger does: on the top dialog where it shows (drawn centred), else the page. */
    public void tapAt(float x, float y) {
        View root = activity.getWindow().getDecorView();
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Only the newest dialog that is showing is tried; the loop breaks after it. A point
        // outside that dialog goes to the page even if an older dialog lies beneath it.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog d = dialogs.get(i);
            if (d.isShowing() && d.getWindow() != null) {
                View dv = d.getWindow().getDecorView();
                // Dialogs are taken to be centred in the activity. For a 1080 x 1920 screen and a
                // 900 x 600 dialog the box starts at (90, 660), and a tap at (100, 700) reaches
                // the dialog as (10, 40).
                float left = (root.getWidth() - dv.getWidth()) / 2f, top = (root.getHeight() - dv.getHeight()) / 2f;
                if (x >= left && x < left + dv.getWidth() && y >= top && y < top + dv.getHeight()) {
                    root = dv;
                    x -= left;
                    y -= top;
                }
                break;
            }
        }
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        run(1500);
    }

    /** Drags a finger over the page from (x1, y1) to (x2, y2) pixels in a third of a second, as a swipe does. */
    public void swipe(float x1, float y1, float x2, float y2) {
        View root = activity.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x1, y1, 0));
        // Ten moves, 30 ms apart, move evenly along the line; the up comes at 310 ms, just after
        // the last move, at the end point.
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(now, now + 30 * i, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 310, MotionEvent.ACTION_UP, x2, y2, 0));
        run(1500);
    }

    public View find(String name) {
        // getIdentifier returns 0 when no id has this name, and then the name is matched against
        // TextView text instead.
        int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog d = dialogs.get(i);
            if (d.isShowing() && d.getWindow() != null) {
                View v = find(d.getWindow().getDecorView(), id, name);
                if (v != null) {
                    return v;
                }
            }
        }
        return find(activity.getWindow().getDecorView(), id, name);
    }

    private static View find(View root, int id, String text) {
        // A match that is not shown returns null for that branch without looking at its children,
        // and the search goes on with the siblings.
        if (id != 0 ? root.getId() == id : root instanceof TextView && text.equals(String.valueOf(((TextView) root).getText()))) {
            return root.isShown() ? root : null;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            // Children are searched last to first, so the view drawn on top wins when several
            // match.
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                View v = find(g.getChildAt(i), id, text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** Agrees to the privacy dialog if it shows, taps through the guide if it shows: home. */
    public static AppStart home() {
        // Each step is skipped when its view is absent, so this works on a first start and on
        // later starts alike. The 6 s run gives the start screens time before the guide check.
        AppStart app = launch(null, null);
        if (app.find("同意") != null) {
            app.tap("同意");
        }
        app.run(6000);
        if (app.find("iv_ToRun") != null) {
            app.tap("iv_ToRun");
            app.run(2000);
        }
        return app;
    }

    public void back() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Runs everything queued on the main looper without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The site on top of the current layer. */
    public BaseSite topSite() {
        // The list is read from CamHomme, so this needs an activity built by launch.
        ArrayList<BaseSite> sites = ((CamHomme) activity).GetCurrentSiteList();
        return sites == null || sites.isEmpty() ? null : sites.get(sites.size() - 1);
    }

    /** The first view of this type in the activity, or null. */
    public <V extends View> V findView(Class<V> type) {
        return findView(activity.getWindow().getDecorView(), type, null);
    }

    /** The first view of this type under root whose text contains text (null: any). */
    public <V extends View> V findView(View root, Class<V> type, String text) {
        // A non-null text casts the match to TextView, so it is only usable with TextView types.
        // Unlike find, the search here goes first to last and ignores visibility.
        if (type.isInstance(root) && (text == null || String.valueOf(((TextView) root).getText()).contains(text))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                V v = findView(g.getChildAt(i), type, text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    public String topPage() {
        // Returns the page's class name, or null when the router has no current page.
        IPage page = PageRouter.getCurrentPage(activity);
        return page == null ? null : page.getClass().getName();
    }

    /** Draws the activity and the dialogs over it into target/start-N.png. */
    public File screenshot() throws Exception {
        View root = activity.getWindow().getDecorView();
        // A view that has not been laid out has a size of 0, and createBitmap rejects 0, so each
        // side is at least 1 px.
        int w = Math.max(1, root.getWidth()), h = Math.max(1, root.getHeight());
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        root.draw(canvas);
        // Every shown dialog is drawn, oldest first, centred the same way tapAt assumes, so later
        // dialogs cover earlier ones.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.getWindow() != null) {
                View dv = d.getWindow().getDecorView();
                canvas.save();
                canvas.translate((w - dv.getWidth()) / 2f, (h - dv.getHeight()) / 2f);
                dv.draw(canvas);
                canvas.restore();
            }
        }
        // The path is relative to the working directory, and target/ must already exist for the
        // stream to open.
        File f = new File("target/start-" + (shot++) + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[start] screen " + f.getPath() + " top page " + topPage());
        return f;
    }
}
