/*
 * Checks that a colour filter which setConfig adds to the renderer's offscreen chain gets the
 * renderer's current view size, even when setViewSize is then called again with an unchanged size.
 * The test runs under Robolectric with the app's application class. It passes a one-entry
 * FilterRes through a ProcessCallback, then reads the private filterMap and the filter's private
 * mWidth by reflection.
 */
package app.beauty3;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import app.process.ProcessCallback;

import com.elnenor.exception.MyApplication;
import com.elnenor.gl.filter.base.AbstractFilter;
import com.elnenor.mancameramini.R;
import com.elnenor.resource.FilterRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Map;

/** The offscreen filter chain: every filter in it has the renderer's view size. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class BeautyFilterRendererTest {
    @Test
    public void filterAddedBySetConfigTakesTheCurrentSize() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        BeautyFilterRenderer renderer = new BeautyFilterRenderer(context, new ProcessCallback());
        // The size is set before any colour filter exists, so only the filters already in the
        // chain receive it here.
        renderer.setViewSize(40, 30);

        // The second picture of the same size comes with a colour filter.
        FilterRes res = new FilterRes();
        res.m_datas = new FilterRes.FilterData[]{new FilterRes.FilterData()};
        res.m_datas[0].m_res = R.drawable._filter_lookup_identity;
        res.m_datas[0].m_params = new int[]{1, 100};
        ProcessCallback callback = new ProcessCallback();
        callback.setFilterRes(res);
        renderer.setConfig(callback);
        // The repeated 40 by 30 is what the assertion depends on: a size equal to the current one
        // must still reach the newly added filter.
        renderer.setViewSize(40, 30);

        Field mapField = BeautyFilterRenderer.class.getDeclaredField("filterMap");
        mapField.setAccessible(true);
        // Unchecked cast of the private map. A missing key 8 gives null, and the reflective read
        // below then fails instead of asserting.
        AbstractFilter color = ((Map<Integer, AbstractFilter>) mapField.get(renderer)).get(8);
        Field widthField = AbstractFilter.class.getDeclaredField("mWidth");
        widthField.setAccessible(true);
        assertEquals(40, widthField.getInt(color));
        // Frees the renderer after the assertion, so a failing assertion skips this step.
        renderer.release();
    }
}
