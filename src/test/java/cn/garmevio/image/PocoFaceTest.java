/*
 * Checks that cropping a face by 0.1 remaps its normalised points, on a new object from cropFace
 * or on the same object from updateFace. The expected values match stretching the range 0.1 to 0.9
 * onto 0 to 1: x 0.1 gives 0, 0.9 gives 1, and y (0.5 - 0.1) / 0.8 = 0.5.
 */
package cn.garmevio.image;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Cropping a face remaps it in place (updateFace) or on a copy that leaves the original alone. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PocoFaceTest {
    /**
     * Two points stored flat as x,y pairs, with count 2 and a rect from 0.1 to 0.9 on both axes.
     */
    private static PocoFace face() {
        PocoFace face = new PocoFace();
        face.faceInfo = new PocoFaceInfo();
        face.faceInfo.setPoints(new float[]{0.1f, 0.5f, 0.9f, 0.5f});
        face.faceInfo.setPointsCount(2);
        face.faceInfo.setRect(new RectF(0.1f, 0.1f, 0.9f, 0.9f));
        return face;
    }

    @Test
    public void updateFaceCropsInPlaceAndCopiesStayApart() {
        PocoFace face = face();
        // cropFace(false, ...) returns a new face and leaves this face's points unchanged.
        PocoFace copy = (PocoFace) face.cropFace(false, 0.1f);
        assertNotSame(face, copy);
        assertArrayEquals(new float[]{0f, 0.5f, 1f, 0.5f}, copy.getPoints(), 1e-6f);
        assertArrayEquals(new float[]{0.1f, 0.5f, 0.9f, 0.5f}, face.getPoints(), 1e-6f);
        // updateFace returns the same object with its own points remapped.
        assertSame(face, face.updateFace(0.1f));
        assertArrayEquals(new float[]{0f, 0.5f, 1f, 0.5f}, face.getPoints(), 1e-6f);
    }
}
