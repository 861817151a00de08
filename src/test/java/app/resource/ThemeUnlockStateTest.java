/*
 * Checks the unlock state built from a theme's unlock type and its m_Isunlock flag. Only the two
 * share and rating types need an unlock, and only while the flag is 0. Any other type, or null,
 * needs no unlock; for pay, unlockType reads free.
 */
package app.resource;

import static org.junit.Assert.*;

import com.elnenor.resource.ResType;
import com.elnenor.resource.ThemeRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Unlock gates: only share_weixin and 5star lock, and only until the theme is unlocked. */
@RunWith(RobolectricTestRunner.class)
public class ThemeUnlockStateTest {
    /**
     * Wraps a new ThemeRes with only the unlock fields set and passes it to setTheme as a FILTER
     * resource.
     */
    private static ThemeUnlockState state(String unlock, int isUnlocked) {
        ThemeRes theme = new ThemeRes();
        theme.m_unlock_type = unlock;
        theme.m_Isunlock = isUnlocked;
        ThemeUnlockState s = new ThemeUnlockState();
        s.setTheme(theme, ResType.FILTER);
        return s;
    }

    @Test
    public void shareAndRateLockUntilUnlocked() {
        assertTrue(state("share_weixin", 0).needsUnlock);
        assertTrue(state("5star", 0).needsUnlock);
        assertEquals("5star", state("5star", 0).unlockType);
        assertFalse(state("share_weixin", 1).needsUnlock);
    }

    @Test
    public void otherKindsAreFree() {
        assertFalse(state("pay", 0).needsUnlock);
        assertEquals("free", state("pay", 0).unlockType);
        // A null unlock type must not throw and means no unlock is needed.
        assertFalse(state(null, 0).needsUnlock);
    }
}
