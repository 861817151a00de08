/*
 * Exercises the ResPathConfig singleton's download path with the help of MaterialServerRule, which
 * supplies the context and the waiting. The load helper hands a FilterRes to ResPathConfig.load
 * and waits until a listener callback records success or failure. The tests then look the filter
 * up in the app database through FilterDao and check its unzipped files. Conscrypt is turned off
 * for the Robolectric runs.
 */
package com.elnenor.resource;

import static org.junit.Assert.*;

import app.database.DatabaseManager;

import cn.garmevio.resource.Res;
import cn.garmevio.resource.ResourceLoader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

/** Download engine: a filter's zip comes from the server, is unzipped, parsed and stored. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ResPathConfigTest {
    /**
     * JUnit requires a rule field to be public.
     */
    @Rule public MaterialServerRule rule = new MaterialServerRule();

    /** Queues the download and runs the main looper until its result arrives there. */
    private static Boolean load(FilterRes res) throws Exception {
        // Stays null until onFailed or onSucceeded fires; progress reports are ignored.
        Boolean[] result = new Boolean[1];
        ResPathConfig.getInstance().load(res, new ResourceLoader.LoadListener() {
            @Override public void onFailed(int id, Res r) { result[0] = false; }
            @Override public void onSucceeded(int id, Res r) { result[0] = true; }
            @Override public void onProgress(int id, Res r, int progress) { }
        });
        MaterialServerRule.await(() -> result[0] != null);
        // Returned boxed; the assertions unbox it.
        return result[0];
    }

    @Test
    public void downloadsUnzipsParsesAndInsertsAFilter() throws Exception {
        FilterRes res = new FilterRes();
        res.m_id = 11000;
        // Type 4 is set here, yet the stored record must have type 2, so the stored type cannot be
        // a copy of this field.
        res.m_type = 4;
        res.m_download_url_zip = "http://files.materialhub.example/zips/filter_11000.zip";

        assertTrue(load(res));

        FilterRes stored = FilterDao.queryFilter(DatabaseManager.getInstance(rule.context).getDatabase(), 11000);
        assertNotNull(stored);
        assertEquals(2, stored.m_type);
        assertEquals("filter 11000", stored.m_name);
        // The load itself must set m_UnZipPath on the passed object, since the test never sets it.
        assertTrue(new java.io.File(res.m_UnZipPath, "table.png").exists());
    }

    @Test
    public void theStickerFolderIsSetAndMade() {
        // Read without any load, so just getting the singleton must set the folder and create it.
        String stickerDir = ResPathConfig.getInstance().stickerDir;
        assertNotNull(stickerDir);
        assertTrue(new java.io.File(stickerDir).isDirectory());
    }

    @Test
    public void aMissingZipStoresNothing() throws Exception {
        FilterRes res = new FilterRes();
        res.m_id = 11999;
        // No type is set and no zip is served for this id.
        res.m_download_url_zip = "http://files.materialhub.example/zips/filter_11999.zip";

        assertFalse(load(res));
        // A failed download must leave no row behind.
        assertNull(FilterDao.queryFilter(DatabaseManager.getInstance(rule.context).getDatabase(), 11999));
    }
}
