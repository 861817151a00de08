/*
 * Runs the editor's processor under Robolectric on the main looper and checks two things: that a
 * loaded photo comes back through the processor's handler, and which watermark the processor
 * picks. The open helper writes the watermark choice into PrefCache before it builds the
 * processor, then passes the need-watermark flag through setExtras. The processor is kept in a
 * field so that @After can release it. A test that opens a second processor must release the first
 * one itself.
 */
package com.elnenor.imgedit.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import com.elnenor.mancameramini.R;
import com.elnenor.utils.MediaUtils2;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.HashMap;

import app.cache2.PrefCache;
import app.watermark.WatermarkDrawer;

/**
 * A loaded photo is rendered onto the editor's canvas; the edited photo gets the watermark chosen in
 * the settings, only when the caller asks for one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.elnenor.exception.MyApplication.class)
public class ImgEditProcessorTest {
    /**
     * Robolectric's application context; the prefs written through it and both processors share
     * it.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private ImgEditProcessor processor;

    /**
     * The pref must be in place before the processor is built, and the extras set afterwards. It
     * stores the new processor in the field and overwrites any earlier one, so an earlier
     * processor must be released first.
     */
    private ImgEditProcessor open(String watermark, boolean needWatermark) {
        PrefCache.putString(context, "cmr_watermark", watermark);
        processor = new ImgEditProcessor(context, new Handler(Looper.getMainLooper()));
        HashMap<String, Object> extras = new HashMap<>();
        extras.put("key_is_need_water_mark", needWatermark);
        processor.setExtras(extras);
        return processor;
    }

    /**
     * Releases only the processor held in the field at the end of the test.
     */
    @After
    public void release() {
        processor.release();
    }

    @Test
    public void loadedPhotoComesBackFromTheRender() throws InterruptedException {
        // A one-slot array, so that the anonymous handler can hand the message out to the test.
        Message[] shown = new Message[1];
        processor = new ImgEditProcessor(context, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The looper recycles a message after it is dispatched, so the handler keeps a
                // copy and not the message itself.
                shown[0] = Message.obtain(msg);
            }
        });
        Bitmap photo = Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        processor.setOriginalImage("photo.jpg", photo);
        processor.render();
        // The render runs off the main thread. Each round sleeps 20 ms of real time and then runs
        // 20 ms of looper time, for at most 500 rounds, which is about 10 s, or until a message
        // arrives.
        for (int i = 0; i < 500 && shown[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // the original filter's GL pass hands the photo back as it is
        assertEquals(1, shown[0].what);
        // The photo was 30 x 40 and filled with red, so a pass that leaves it untouched gives
        // width 30 and red at its centre (15, 20).
        Bitmap back = (Bitmap) shown[0].obj;
        assertEquals(30, back.getWidth());
        assertEquals(Color.RED, back.getPixel(15, 20));
    }

    @Test
    public void chosenWatermarkIsTheOneDrawnOnThePhoto() {
        Bitmap mark = open("5", true).getWatermarkBitmap();
        assertNotNull(mark);
        // the placeholder marks differ in size: 5 is the 120 x 60 one
        assertEquals(decode(R.drawable.ic_watermark_big_5).getWidth(), mark.getWidth());
        // Checking against a second mark shows that the width match comes from the chosen mark and
        // not from all marks having one size.
        assertNotEquals(decode(R.drawable.ic_watermark_big_4).getWidth(), mark.getWidth());
        Bitmap photo = Bitmap.createBitmap(2048, 2048, Bitmap.Config.ARGB_8888);
        // drawWatermark is expected to draw into the given bitmap and return that same instance.
        assertSame(photo, WatermarkDrawer.drawWatermark(photo, mark, false));
    }

    private Bitmap decode(int res) {
        return MediaUtils2.decodeImage(context, res, 0, -1f, -1, -1);
    }

    @Test
    public void noWatermarkWhenNotAskedOrSetToNone() {
        assertNull(open("5", false).getWatermarkBitmap());
        // open replaces the field, so the first processor is released here; @After then releases
        // the second one.
        processor.release();
        assertNull(open("0", true).getWatermarkBitmap());
    }
}
