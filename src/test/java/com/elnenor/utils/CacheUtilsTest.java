/*
 * Writes zero-filled files into the app cache folder, a subfolder of it and the folder named by
 * StoragePaths.getCacheFolder, then checks CacheUtils' formatted size before and after clearing.
 */
package com.elnenor.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** Settings' cache: its size counts the app's cache folders, and clearing empties them. */
@RunWith(RobolectricTestRunner.class)
public class CacheUtilsTest {
    /**
     * Creates the folder when needed and writes a file holding that many zero bytes.
     */
    private static void write(File dir, String name, int bytes) throws Exception {
        dir.mkdirs();
        Files.write(new File(dir, name).toPath(), new byte[bytes]);
    }

    @Test
    public void sizeCountsEveryCacheFolderAndClearEmptiesThem() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        write(context.getCacheDir(), "a", 1024 * 1024);
        write(new File(context.getCacheDir(), "sub"), "b", 256 * 1024);
        write(new File(StoragePaths.getCacheFolder()), "c", 256 * 1024);
        // 1 MiB plus two 256 KiB files is 1,572,864 bytes, shown as 1.50M; this holds only if the
        // subfolder and the second folder are both counted and the total is divided by 1024 twice.
        assertEquals("1.50M", CacheUtils.getCacheSizeText(context));
        CacheUtils.clearAppCache(context);
        assertEquals("0.00M", CacheUtils.getCacheSizeText(context));
    }
}
