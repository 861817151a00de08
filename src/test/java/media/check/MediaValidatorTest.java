/*
 * Writes real PNG files into a temporary folder and asks MediaValidator whether an ImageInfo
 * pointing at each one is valid. image creates a new file on every call, so each case is
 * independent; the missing case deletes its file after its ImageInfo has been built.
 */
package media.check;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import com.elnenor.album.model.info.ImageInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/** Picker: a tapped photo must exist and be no thinner than 1:20. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaValidatorTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    private ImageInfo image(int w, int h) throws Exception {
        File f = folder.newFile();
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageInfo info = new ImageInfo();
        info.setPath(f.getAbsolutePath());
        return info;
    }

    @Test
    public void acceptsAnExistingPhotoAndRejectsMissingOrTooThinOnes() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // 100 by 60 is 5:3 and passes, while 10 by 300 is 1:30, thinner than 1:20, and is
        // rejected.
        assertTrue(MediaValidator.isMediaValid(context, image(100, 60)));
        assertFalse(MediaValidator.isMediaValid(context, image(10, 300)));
        ImageInfo gone = image(10, 10);
        // The path is still set but no file exists there, which must also fail.
        new File(gone.getPath()).delete();
        assertFalse(MediaValidator.isMediaValid(context, gone));
    }
}
