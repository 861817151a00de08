/*
 * Builds a female shape with defaults, special face type 32, slider 11 at 80 and a special-face
 * strength of 70. It saves the one-item list through BeautyShapeJsonHelper to a file in the app's
 * files directory, loads it back and checks that the type, the special face, sample values and
 * HasDiff4Data all survive the round trip.
 */
package com.elnenor.camera.beautyShape.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;

/** Beauty and face shape saved to the shape file and read back, special face included. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BeautyShapeSaveTest {
    @Test
    public void savedShapeIsRestoredFromTheFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShapeDataFemale data = new ShapeDataFemale();
        data.setDefault();
        data.setSpecialShapeType(32);
        // Slider 11 and the special face both move away from their defaults, so the reload must
        // carry real edits and not just the defaults.
        data.setArgs_Strength_Value_4_UI(11, 80);
        ((SpecialFaceArgsImpl) data.getSpecialFace()).setStrength(70);
        ArrayList<IBeautyShapeDataImpl> list = new ArrayList<>();
        list.add(data);
        // The file goes under getFilesDir, and the same path and the same 1 are used for saving
        // and loading.
        String path = new File(app.getFilesDir(), "shape.bean").getPath();
        assertTrue(BeautyShapeJsonHelper.saveShapeDataList(app, path, 1, list));

        ArrayList<IBeautyShapeDataImpl> read = BeautyShapeJsonHelper.loadShapeDataList(app, path, 1);
        assertEquals(1, read.size());
        ShapeData back = (ShapeData) read.get(0);
        // The loaded item must come back as ShapeDataFemale, so the file keeps the concrete shape
        // type and not just its values.
        assertTrue(back instanceof ShapeDataFemale);
        assertEquals(32, back.getSpecialShapeType());
        // Floats only need to match within 0.05 after the file round trip, while HasDiff4Data
        // below must still see no difference.
        assertEquals(data.getBigEye(), back.getBigEye(), 0.05f);
        assertEquals(data.getChin(), back.getChin(), 0.05f);
        assertFalse(back.HasDiff4Data(data));
    }
}
