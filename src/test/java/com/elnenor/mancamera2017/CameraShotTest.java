/*
 * Drives the shutter with the phone camera permission granted. One test starts at home, opens the
 * camera, shoots and expects the preview page. The other sends an image-capture intent with a temp
 * file as its output. After the shot it checks that the activity answered RESULT_OK and that the
 * file holds a real JPEG.
 */
package com.elnenor.mancamera2017;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import com.elnenor.edit.PreViewPage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/** The shutter with the phone's camera: a shot opens the preview, or answers a capture intent. */
@RunWith(RobolectricTestRunner.class)
public class CameraShotTest {
    @Before
    public void allowCamera() {
        // Granted up front so opening the camera doesn't stop at a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @Test
    public void shutterOpensThePreviewPage() {
        // Starts straight at the home page, so the camera entry can be tapped at once.
        AppStart app = AppStart.home();
        app.tap("home_page_camera");
        app.tap("iv_shutter");
        app.run(5000);
        assertEquals(PreViewPage.class.getName(), app.topPage());
    }

    @Test
    public void captureIntentGetsTheJpegAtItsUri() throws Exception {
        // The caller's output file; the app must write the shot here rather than to its own album.
        File out = File.createTempFile("shot", ".jpg");
        AppStart app = AppStart.launch(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out)));
        // The consent dialog shows only while no agreement is stored, and this class resets
        // nothing, so the tap is optional.
        if (app.find("同意") != null) {
            app.tap("同意");
        }
        app.run(2000);
        app.tap("iv_shutter");
        app.run(5000);
        // A capture intent is answered by setting the result, checked before the file is read.
        assertEquals(Activity.RESULT_OK, shadowOf(app.activity).getResultCode());
        BitmapFactory.Options o = new BitmapFactory.Options();
        // Bounds-only decoding fills outWidth and outHeight without loading pixels.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(out.getPath(), o);
        assertEquals(1440, o.outWidth); // normal picture quality, the first-run setting: at most 2048 a side
        // the camera's picture, not a blank read-back
        Bitmap shot = BitmapFactory.decodeFile(out.getPath());
        // Reading the centre pixel needs the full decode; a black centre would mean nothing was
        // drawn.
        assertNotEquals(Color.BLACK, shot.getPixel(shot.getWidth() / 2, shot.getHeight() / 2));
    }
}
