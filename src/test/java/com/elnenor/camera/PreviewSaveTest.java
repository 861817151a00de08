/*
 * Runs the whole flow from the home page: camera, shutter, the white-space template panel, a
 * frame, back, then save. It then checks that MediaStore holds exactly one new image at the shot's
 * full size.
 */
package com.elnenor.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.database.Cursor;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.mancamera2017.AppStart;
import com.elnenor.mancameramini.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The preview after a shot: its templates, and save with a frame to the gallery (own JVM: storage paths are static). */
@RunWith(RobolectricTestRunner.class)
public class PreviewSaveTest {
    @Test
    public void previewListsTemplatesAndSaveWritesTheFramedShotToTheGallery() {
        AppStart app = AppStart.home();
        // The storage permissions are granted with the camera permission because the save step
        // writes into the shared image store.
        shadowOf(app.activity.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        app.tap("home_page_camera");
        app.tap("iv_shutter");
        // Leaves 5000 ms for the shot to be taken and the preview page to open before its buttons
        // are tapped.
        app.run(5000);
        app.tap("iv_white_space");
        RecyclerView templates = app.activity.findViewById(R.id.recycle_white_space);
        // There must be more than one template, so that position 1 exists for the click below.
        assertTrue(templates.getAdapter().getItemCount() > 1);
        templates.findViewHolderForAdapterPosition(1).itemView.performClick(); // the white frame
        // Leaves 2000 ms for the chosen frame to be applied before leaving the panel.
        app.run(2000);
        app.back();
        app.tap("iv_save");
        try (Cursor c = app.activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            // Exactly one row, so the save adds a single image and nothing else was written during
            // the flow.
            assertEquals(1, c.getCount());
            c.moveToFirst(); // the framed shot is as large as the shot (1440x1080, the 4:3 picture as the render hands it)
            // Width and height are joined into one string, so a failure shows both at once.
            assertEquals("1440x1080", c.getInt(c.getColumnIndexOrThrow(MediaStore.Images.Media.WIDTH)) + "x" + c.getInt(c.getColumnIndexOrThrow(MediaStore.Images.Media.HEIGHT)));
        }
    }
}
