/*
 * Checks startup seeding of themes. initThemeData must put the bundled themes 1001 to 1003 and
 * filter 10011 in the database. A row standing for a server theme that was unlocked and reordered
 * locally is then inserted. initLocked merges the server lists in the background, and await runs
 * until initPending is cleared and theme 1100 has arrived. The merged row must take the server's
 * name but keep its local unlock and order, and the light list must be merged too.
 */
package com.elnenor.resource;

import static org.junit.Assert.*;

import android.database.sqlite.SQLiteDatabase;

import app.database.DatabaseManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

/** Startup seeding: bundled themes go into the database, then the server lists are merged. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ResLocksTest {
    @Rule public MaterialServerRule rule = new MaterialServerRule();

    @Test
    public void seedsBundledThemesThenMergesServerListsKeepingLocalState() throws Exception {
        // Runs at once; the bundled rows are readable right after it returns.
        ResLocks.initThemeData(rule.context);
        ThemeRes bundled = ThemeResDao.getThemeById(rule.context, 1001);
        assertNotNull(bundled);
        assertNotNull(FilterDao.queryFilter(DatabaseManager.getInstance(rule.context).getDatabase(), 10011));
        assertNotNull(ThemeResDao.getThemeById(rule.context, 1002));
        assertNotNull(ThemeResDao.getThemeById(rule.context, 1003));

        // a server theme the user already unlocked and reordered locally
        ThemeRes local = ThemeResDao.getThemeById(rule.context, 1001);
        local.m_id = 1101;
        local.m_Isunlock = 1;
        local.m_order = 42;
        local.m_type = 2;
        local.m_themeType = "filter";
        // Written under the same dbLock ResLocks exposes, so it can't interleave with its own
        // database work.
        synchronized (ResLocks.dbLock) {
            SQLiteDatabase db = DatabaseManager.getInstance(rule.context).getDatabase();
            ThemeResDao.insertTheme(db, local);
        }

        // Returns before merging finishes; initPending stays true until it has.
        ResLocks.initLocked(rule.context);
        // Theme 1100 from the server's list shows the merge got as far as writing rows.
        MaterialServerRule.await(() -> !ResLocks.initPending && ThemeResDao.getThemeById(rule.context, 1100) != null);

        ThemeRes merged = ThemeResDao.getThemeById(rule.context, 1101);
        assertEquals("filter theme 1", merged.m_name);   // server fields arrive
        assertEquals(1, merged.m_Isunlock);             // local unlock wins
        assertEquals(42, merged.m_order);               // downloaded theme keeps its place
        assertNotNull(ThemeResDao.getThemeById(rule.context, 1200)); // light list merged too
    }
}
