/*
 * Installs MediaCenterTest.FakeMediaStore as the media content provider, saves a 40 by 30 bitmap
 * as JPEG and checks both the file and the row written for it. The file must sit under
 * DCIM/Camera, decode to the same size and begin with the JPEG start bytes. The MediaStore row
 * must carry the relative path and the file's size.
 */
package com.elnenor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.provider.MediaStore;

import com.elnenor.mediastore.MediaCenterTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** Saving a photo: the JPEG lands in DCIM/Camera and is added to the MediaStore. */
@RunWith(RobolectricTestRunner.class)
public class MediaUtils2Test {
    @Test
    public void savesJpegToDcimAndAddsItToTheGallery() throws Exception {
        // "media" is the authority that MediaStore uris use, so queries on EXTERNAL_CONTENT_URI
        // reach this provider.
        ProviderInfo info = new ProviderInfo();
        info.authority = "media";
        Robolectric.buildContentProvider(MediaCenterTest.FakeMediaStore.class).create(info);
        Context context = RuntimeEnvironment.getApplication();
        String path = MediaUtils2.saveBitmapAsJpg(context, Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888), null, 90, true);

        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        assertTrue(path, path.startsWith(dcim.getAbsolutePath() + File.separator + "Camera" + File.separator));
        BitmapFactory.Options o = new BitmapFactory.Options();
        // Decoding only the bounds is enough to compare width and height without loading any
        // pixels.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        assertEquals("40x30", o.outWidth + "x" + o.outHeight);
        byte[] head = Files.readAllBytes(new File(path).toPath());
        // The first two bytes are read little-endian, so a file starting FF D8, the JPEG
        // start-of-image marker, gives 0xd8ff.
        assertEquals(0xd8ff, (head[0] & 0xff) | (head[1] & 0xff) << 8);
        // moveToFirst must succeed, which shows the save added at least one row; that row's
        // relative path and size are then checked.
        try (Cursor c = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("DCIM/Camera", c.getString(c.getColumnIndexOrThrow(MediaStore.Images.Media.RELATIVE_PATH)));
            // The stored size must equal the file's length on disk, so the row has to reflect the
            // finished JPEG.
            assertEquals(new File(path).length(), c.getLong(c.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE)));
        }
    }
}
