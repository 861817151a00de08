/*
 * Registers MediaStoreProvider, saves a small bitmap with MediaUtils2.saveBitmapAsJpg and then
 * asks ImageUtils2 for its cached path. That path must name the new, non-empty file in DCIM/Camera
 * with the MAN_ prefix.
 */
package com.elnenor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import album2.ImageUtils2;
import device.MediaStoreProvider;

/** A photo the app saves goes into the phone's gallery, where the camera page's album thumbnail finds it. */
@RunWith(RobolectricTestRunner.class)
public class GallerySaveTest {
    @Test
    public void savedPhotoBecomesTheAlbumThumbnail() {
        Context context = RuntimeEnvironment.getApplication();
        // The provider is registered first so that both the save and the later lookup can reach
        // it.
        MediaStoreProvider.register(context);
        MediaUtils2.saveBitmapAsJpg(context, Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888), null, 90, true);
        // The path comes from ImageUtils2, not from the value the save returned, so this checks
        // that the album lookup finds the new photo.
        File thumb = new File(ImageUtils2.getCachedPath(context));
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera"), thumb.getParentFile());
        assertTrue(thumb.getName(), thumb.getName().startsWith("MAN_"));
        assertTrue(thumb.length() > 0);
    }
}
