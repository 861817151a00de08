/*
 * Robolectric test that fills a fake MediaStore provider with image and video rows. Some rows are
 * backed by real files and one is not. It then checks that ImageUtils2.getCachedPath returns the
 * newest image whose file exists. add writes into store.db, so the provider must be built first.
 */
package album2;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.os.Environment;

import com.elnenor.mediastore.MediaCenterTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** Camera page thumbnail: the newest photo in the MediaStore whose file still exists. */
@RunWith(RobolectricTestRunner.class)
public class ImageUtils2Test {
    private MediaCenterTest.FakeMediaStore store;

    private String add(String name, int type, long modified, boolean onDisk) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
        f.getParentFile().mkdirs();
        // Rows with onDisk false get a path but no file, so they exercise the existence check.
        if (onDisk) Files.write(f.toPath(), new byte[10]);
        ContentValues v = new ContentValues();
        v.put("_data", f.getAbsolutePath());
        v.put("bucket_display_name", "DCIM");
        v.put("media_type", type);
        // Type 1 rows get an image MIME type and any other type gets a video one; the test uses 3
        // for its video.
        v.put("mime_type", type == 1 ? "image/jpeg" : "video/mp4");
        v.put("date_modified", modified);
        v.put("_size", 10);
        store.db.insert("files", null, v);
        return f.getAbsolutePath();
    }

    @Test
    public void latestExistingPhotoIsTheThumbnail() throws Exception {
        ProviderInfo info = new ProviderInfo();
        info.authority = "media";
        // Registering under the "media" authority sends the MediaStore queries of the code under
        // test to this fake.
        store = Robolectric.buildContentProvider(MediaCenterTest.FakeMediaStore.class).create(info).get();
        add("old.jpg", 1, 100, true);
        String newest = add("new.jpg", 1, 200, true);
        // The rows newer than new.jpg are a video (300) and a photo with no file (400). Both must
        // be skipped for new.jpg (200) to win over old.jpg (100).
        add("clip.mp4", 3, 300, true);
        add("deleted.jpg", 1, 400, false);
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(newest, ImageUtils2.getCachedPath(context));
    }
}
