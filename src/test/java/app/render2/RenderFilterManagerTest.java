/*
 * Runs the live camera render chain under native graphics: start, release, touch zoom, stop, one
 * drawn frame with identity matrices, then a capture of a 40x40 JPEG. Anything printed to standard
 * error during the run is collected, so an exception that is caught and printed still fails the
 * test. The captured bitmap must keep the picture's 40x40 size.
 */
package app.render2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.Matrix;

import app.data.ImageRequest;

import com.elnenor.exception.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** Live camera chain: built, drawn a frame, and a capture through it gives the picture's size. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RenderFilterManagerTest {
    @Test
    public void chainBuildsDrawsAndCaptures() {
        Context context = RuntimeEnvironment.getApplication();
        Bitmap picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // The 1024 cap is above the 40 pixel sides; adjustRatio gets 2 together with the 40x40
        // size.
        ImageRequest request = new ImageRequest().setMaxSize(1024).setData(jpeg.toByteArray());
        request.adjustRatio(2, 40, 40);

        float[] identity = new float[16];
        Matrix.setIdentityM(identity, 0);
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Standard error goes to a buffer during the run; the finally block restores it even if a
        // call throws, so later tests keep their output.
        System.setErr(new PrintStream(log));
        Bitmap out;
        try {
            RenderFilterManager manager = new RenderFilterManager(context);
            // drawFrame and captureBitmap come after onRelease and onStop, so the sequence checks
            // that the chain still draws and captures once stopped.
            manager.onStart();
            manager.onRelease();
            manager.setTouchZoom(40, 40, 1f);
            manager.onStop();
            manager.drawFrame(identity, 1, identity);
            out = manager.captureBitmap(request, 0);
            manager.setMirror(false);
        } finally {
            System.setErr(err);
        }
        assertEquals(40, out.getWidth());
        assertEquals(40, out.getHeight());
        // The captured log is used as the failure message, so any printed stack trace appears in
        // the report.
        assertFalse(log.toString(), log.toString().contains("Exception"));
    }
}
