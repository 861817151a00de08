/*
 * Checks the heighten view under Robolectric: a 400x600 bitmap with no beans is loaded, one drag
 * step is applied, and the test then reads both the taller output bitmap and the single bean that
 * records the stretch. Drags far past either end show that updateDrag's return code marks which
 * limit was hit.
 */
package com.elnenor.edit.widget.heighten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.elnenor.imgedit.data.HeightenBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** Heighten: dragging stretches the middle band; the result is kept as beans and stays in bounds. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.elnenor.exception.MyApplication.class)
public class HeightenViewTest {
    @Test
    public void dragStretchesTheBandIntoABeanWithinLimits() {
        util2.ScreenUtils.init(RuntimeEnvironment.getApplication()); // as CamHomme does at start
        HeightenView view = new HeightenView(RuntimeEnvironment.getApplication(), 400, 1000);
        view.setNeedReSetBmp(true);
        view.setBitmapAndBeans(Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888), null);
        // A bitmap loaded with a null bean list starts out as unchanged; only a drag makes
        // hasChange true.
        assertFalse(view.hasChange());

        // A code of 0 means the drag stayed inside the limits; the checks below show 2 at the
        // largest height and 1 at the smallest.
        assertEquals(0, view.updateDrag(1));
        assertTrue(view.hasChange());
        // Stretching the band only adds rows, so the output must be taller than the 600 px source.
        assertTrue(view.getOutBmp().getHeight() > 600);
        ArrayList<HeightenBean> beans = view.getOutData();
        assertEquals(1, beans.size());
        HeightenBean bean = beans.get(0);
        assertTrue(bean.getScale() > 0);
        // The top ratio must sit above the bottom ratio, so the stored band is never empty or
        // inverted.
        assertTrue(bean.getTopRatio() < bean.getBottomRatio());

        assertEquals(2, view.updateDrag(1000)); // capped at the largest height
        assertEquals(1, view.updateDrag(-1000)); // and at the smallest
    }
}
