/*
 * Exercises FileUtil inside a TemporaryFolder, which JUnit deletes after each test: byte writes
 * and reads, recursive copy and delete of a folder tree, a key/value map written to and read back
 * from a named cache file, and lowercase hex digests.
 */
package util2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.HashMap;

/** File reads and writes, folder copy and delete, the key/value cache file and digests. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileUtilTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void writeCreatesParentsAndReadGivesTheBytesBack() {
        String path = folder.getRoot() + "/a/b/cache.bin";
        // Neither a nor b exists yet, so a true result shows that writeFile created the parent
        // folders.
        assertTrue(FileUtil.writeFile(path, new byte[]{1, 2, 3}));
        assertArrayEquals(new byte[]{1, 2, 3}, FileUtil.readFile(path));
        // A missing file reads as null rather than throwing, and makeDirs refuses a null path with
        // false.
        assertNull(FileUtil.readFile(folder.getRoot() + "/missing"));
        assertFalse(FileUtil.makeDirs(null));
    }

    @Test
    public void copiesAFolderTreeAndDeletesIt() {
        File from = new File(folder.getRoot(), "from");
        FileUtil.writeFile(from + "/x.txt", "x".getBytes());
        FileUtil.writeFile(from + "/sub/y.txt", "y".getBytes());
        File to = new File(folder.getRoot(), "to");
        assertTrue(FileUtil.copyRecursive(from, to));
        assertArrayEquals("y".getBytes(), FileUtil.readFile(to + "/sub/y.txt"));
        // The copy has to stand on its own: to/x.txt still exists after from is deleted, and
        // copying from the deleted source fails with false.
        assertTrue(FileUtil.deleteByPath(from.getPath()));
        assertFalse(from.exists());
        assertTrue(FileUtil.isFileExists(to + "/x.txt"));
        assertFalse(FileUtil.copyFileByPath(from + "/x.txt", to + "/z.txt"));
    }

    @Test
    public void mapSurvivesAWriteAndRead() {
        Context context = RuntimeEnvironment.getApplication();
        HashMap<String, String> values = new HashMap<>();
        // The values include ',', '=' and an empty string; equal maps after the round trip show
        // that none of them is lost or split.
        values.put("theme_filter_page_one_ids", "1,2=3");
        values.put("cmr_watermark", "");
        assertTrue(FileUtil.writeMap(context, "pref_cache", values));
        HashMap<String, String> read = new HashMap<>();
        FileUtil.readMap(context, "pref_cache", read);
        assertEquals(values, read);
    }

    @Test
    public void digestsAreLowerCaseHex() {
        // The standard MD5 value for "abc"; the string and stream forms must agree, both in
        // lowercase hex.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", FileUtil.digest("MD5", "abc"));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", FileUtil.md5(new ByteArrayInputStream("abc".getBytes())));
    }
}
