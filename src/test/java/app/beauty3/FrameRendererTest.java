/*
 * Robolectric test that builds a one-entry lookup-table FilterRes, hands it to a ProcessCallback
 * and renders a 40x30 input through FrameRenderer. Standard error is captured while it renders, so
 * the test checks that no exception text was printed as well as the output size. It also checks
 * that an empty FrameInput renders to null.
 */
package app.beauty3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.elnenor.exception.MyApplication;
import android.content.Context;
import android.graphics.Bitmap;

import app.process.ProcessCallback;

import com.elnenor.mancameramini.R;
import com.elnenor.resource.FilterRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** Editor filter offscreen: a lookup-table filter renders a picture to a bitmap of its size. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class FrameRendererTest {
    @Test
    public void filterRendersToABitmapOfTheInputSize() {
        Context context = RuntimeEnvironment.getApplication();
        FilterRes res = new FilterRes();
        res.m_datas = new FilterRes.FilterData[]{new FilterRes.FilterData()};
        res.m_datas[0].m_res = R.drawable._filter_lookup_identity;
        res.m_datas[0].m_params = new int[]{1, 100};
        res.m_filterAlpha = 80;
        ProcessCallback callback = new ProcessCallback();
        callback.setFilterRes(res);

        FrameInput input = new FrameInput();
        input.data = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        input.width = 40;
        input.height = 30;
        input.sourceType = 1;

        // System.err is swapped for an in-memory stream so that printed stack traces can be
        // searched. The finally block restores it even if rendering throws.
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log));
        FrameRenderer renderer = new FrameRenderer(context, 40, 30);
        Bitmap out;
        try {
            out = renderer.renderToBitmap(input, callback);
            // release runs inside the try, so anything it prints is captured too.
            renderer.release();
        } finally {
            System.setErr(err);
        }
        assertEquals(40, out.getWidth());
        assertEquals(30, out.getHeight());
        // The captured log is the failure message, which shows what was printed.
        assertFalse(log.toString(), log.toString().contains("Exception"));

        // A FrameInput with no data gives null rather than a bitmap.
        assertNull(new FrameRenderer(context, 4, 4).renderToBitmap(new FrameInput(), callback));
    }
}
