/*
 * Writes one 30x20 red bitmap as JPEG, PNG and FastBmp, then decodes each file with
 * Utils.DecodeFile and checks size, mutability and colour. A bounds-only decode of the FastBmp
 * file must fill outWidth and outHeight the way BitmapFactory does.
 */
package cn.garmevio.imagecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

/** Saved pictures decode back by their format: JPEG, PNG and FastBmp (size read from its header). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UtilsTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void writtenImagesDecodeBack() throws Exception {
        Bitmap src = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        src.eraseColor(Color.RED);
        String jpg = new File(folder.getRoot(), "a.jpg").getPath();
        String png = new File(folder.getRoot(), "a.png").getPath();
        String fast = new File(folder.getRoot(), "a.fbmp").getPath();
        // Each writer returns 0 on success; the quality is 90 for JPEG and 100 for the other two.
        assertEquals(0, ImageUtils.WriteJpg(src, 90, jpg));
        assertEquals(0, ImageUtils.WritePng(src, 100, png));
        assertEquals(0, ImageUtils.WriteFastBmp(src, 100, fast));

        for (String path : new String[]{jpg, png, fast}) {
            // With null options, every format must come back as a full 30x20 mutable bitmap.
            Bitmap out = Utils.DecodeFile(path, null, false);
            assertEquals(30, out.getWidth());
            assertEquals(20, out.getHeight());
            assertTrue(path + " mutable", out.isMutable());
            // Red is checked as above 200 and not as exactly 255, because JPEG is lossy.
            assertTrue(path, Color.red(out.getPixel(5, 5)) > 200);
        }

        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // inJustDecodeBounds asks only for the size, which for FastBmp must be read from its
        // header.
        bounds.inJustDecodeBounds = true;
        Utils.DecodeFile(fast, bounds, false);
        assertEquals(30, bounds.outWidth);
        assertEquals(20, bounds.outHeight);
    }
}
