/*
 * Drives the image filter handler on the main looper with a flat grey 8x8 bitmap. Submitting the
 * bitmap makes the output handler receive a message first. Setting param 1 and sending message 2
 * returns a brighter bitmap, and effect 14 lightens or darkens a bitmap directly. Each step posts
 * work, so the looper has to be idled before reading the output list.
 */
package app.filter2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elnenor.exception.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** Editor pipeline: face detection answers (no face here), adjustments reach the output handler, skin tone lightens/darkens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class ImageFilterHandlerTest {
    @Test
    public void detectionAndAdjustmentsReportToTheOutput() {
        ArrayList<Message> out = new ArrayList<>();
        Handler output = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Copies the message, because the looper recycles the original once handleMessage
                // returns.
                out.add(Message.obtain(msg));
            }
        };
        ImageFilterHandler handler = new ImageFilterHandler(Looper.getMainLooper(), RuntimeEnvironment.getApplication(), output);
        Bitmap bmp = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.rgb(100, 100, 100));

        handler.submit(bmp);
        shadowOf(Looper.getMainLooper()).idle();
        // The first output after submit has what 0xff03; with a flat grey picture no face is
        // found, so faces is null or empty.
        assertEquals(0xff03, out.get(0).what);
        assertTrue(handler.faces == null || handler.faces.length == 0);

        // Param 1 at 50, then message 2 with the bitmap, must give a result whose red channel is
        // above the grey's 100.
        handler.setParam(1, 50f);
        handler.obtainMessage(2, bmp).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap result = (Bitmap) out.get(out.size() - 1).obj;
        assertTrue(Color.red(result.getPixel(1, 1)) > 100);

        // Repainted before each call so that each one starts from grey 100; +100 must push red
        // past 110 and -100 below 90.
        bmp.eraseColor(Color.rgb(100, 100, 100));
        assertTrue(Color.red(handler.applyEffect(14, 100f, bmp).getPixel(1, 1)) > 110);
        bmp.eraseColor(Color.rgb(100, 100, 100));
        assertTrue(Color.red(handler.applyEffect(14, -100f, bmp).getPixel(1, 1)) < 90);
    }
}
