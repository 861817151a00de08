/*
 * Writes a real zip with two entries into a temporary folder and reads one back by name. Entry
 * names must match exactly as stored, so a leading slash misses, and an empty zip path gives null.
 */
package app.zip;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;


import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Material zips: an entry is read from a zip on disk by its exact name. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZipUtilsTest {
    /**
     * JUnit deletes this folder after each test, along with the zip.
     */
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void readsTheNamedEntryAndNothingElse() throws Exception {
        File zip = folder.newFile("theme.zip");
        byte[] json = "{\"id\":1}".getBytes(StandardCharsets.UTF_8);
        // The other entry is written first, so the reader has to pass over it by name; closing the
        // stream in try-with-resources finishes the archive before it is read.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("a/other.txt"));
            out.write(new byte[]{1, 2, 3});
            out.putNextEntry(new ZipEntry("a/b.json"));
            out.write(json);
        }
        Context context = RuntimeEnvironment.getApplication();

        assertArrayEquals(json, ZipUtils.readZipEntry(context, zip.getPath(), "a/b.json"));
        // Names are compared as stored, so /a/b.json does not match a/b.json.
        assertNull(ZipUtils.readZipEntry(context, zip.getPath(), "/a/b.json"));
        assertNull(ZipUtils.readZipEntry(context, "", "a/b.json"));
    }
}
