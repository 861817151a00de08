/*
 * Exercises three base pieces of the GL filter library without a GL context. BeautyFilterGroup's
 * id switching, its one-shot change flag and its cache of filters by id are covered first.
 * GLFramebuffer's ring of framebuffers is checked next, including reset, size checks and destroy.
 * TextureRotationUtils' corner arrays for rotation and flips come last.
 */
package com.elnenor.gl.filter.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elnenor.gl.filter.beauty.BeautyFilterGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The filter library's base: group selection and cache, the framebuffer ring, rotations. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GlFilterBaseTest {
    @Test
    public void groupSwitchesOnValidIdsAndKeepsEachFilter() {
        BeautyFilterGroup group = new BeautyFilterGroup(RuntimeEnvironment.getApplication());
        assertTrue(group.changeFilterById(4));
        // filterIsChange reports a switch once and is then cleared, so the second call returns
        // false.
        assertTrue(group.filterIsChange());
        assertFalse(group.filterIsChange());
        DefaultFilter female = group.getFilter();

        // Id 6 is rejected: the current filter and the change flag stay as they were.
        assertFalse(group.changeFilterById(6));
        assertSame(female, group.getFilter());
        assertFalse(group.filterIsChange());

        assertTrue(group.changeFilterById(5));
        assertTrue(group.filterIsChange());
        assertNotSame(female, group.getFilter());
        assertTrue(group.changeFilterById(4));
        // Switching back to id 4 returns the same instance, so each filter is built once and kept.
        assertSame(female, group.getFilter());

        // After release the group holds no filter.
        group.release(true);
        assertNull(group.getFilter());
    }

    @Test
    public void framebufferRingHandsOnThePreviousTexture() {
        // A ring of 3 framebuffers, each 8x8.
        GLFramebuffer ring = new GLFramebuffer(3, 8, 8);
        // Before the first bind there is no previous texture to hand on.
        assertTrue(ring.getPreviousTextureId() < 1);
        assertTrue(ring.bindNext(true));
        int first = ring.getCurrentTextureId();
        ring.bindNext(true);
        assertEquals(first, ring.getPreviousTextureId());
        ring.bindNext(true);
        ring.bindNext(true);
        // Binds 1 to 4 use slots 0, 1, 2 and then 0 again, so the fourth bind returns to the first
        // texture.
        assertEquals(first, ring.getCurrentTextureId());

        ring.reset();
        assertTrue(ring.getPreviousTextureId() < 1);
        // Re-initialising is needed only when the size differs from the 8x8 the ring was built
        // with.
        assertFalse(ring.isNeedInitAgain(8, 8));
        assertTrue(ring.isNeedInitAgain(8, 16));
        ring.destroy();
        assertFalse(ring.bindNext(true));
        // After destroy, binding fails and the ring asks to be re-initialised even at the same
        // size.
        assertTrue(ring.isNeedInitAgain(8, 8));
    }

    @Test
    public void rotationTurnsAndFlipsTextureCorners() {
        // The identity order of the texture corners is (0,0), (1,0), (0,1), (1,1).
        assertArrayEquals(new float[]{0, 0, 1, 0, 0, 1, 1, 1}, TextureRotationUtils.getRotation(0, false, false), 0f);
        // -270 is the same turn as 90, and both give the same array.
        assertArrayEquals(TextureRotationUtils.getRotation(90, false, false), TextureRotationUtils.getRotation(-270, false, false), 0f);
        // Flipping both axes sends every corner to the opposite one.
        assertArrayEquals(new float[]{1, 1, 0, 1, 1, 0, 0, 0}, TextureRotationUtils.getRotation(0, true, true), 0f);
    }
}
