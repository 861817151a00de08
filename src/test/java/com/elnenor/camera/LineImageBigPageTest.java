/*
 * Checks that the line-image page hands the chosen line back to the camera. onPageData gives the
 * page a two-line list and a start position, useLine picks a line, and a LineImageSite override
 * captures what the page passes to openCameraPage.
 */
package com.elnenor.camera;

import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;

import com.elnenor.resource.TeachLineRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;

import app.sites.LineImageSite;

/** Large line-image page: opens on the tapped line and hands the chosen line back to the camera. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LineImageBigPageTest {
    @Test
    public void chosenLineGoesBackToTheCameraPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-slot array lets the anonymous LineImageSite store the params, since a local
        // variable it captures cannot be reassigned.
        final HashMap<String, Object>[] sent = new HashMap[1];
        LineImageBigPage page = new LineImageBigPage(activity, new LineImageSite() {
            @Override
            public void openCameraPage(android.content.Context context, HashMap<String, Object> params) {
                sent[0] = params;
            }
        });
        ArrayList<TeachLineRes> lines = new ArrayList<>();
        lines.add(new TeachLineRes());
        lines.add(new TeachLineRes());
        HashMap<String, Object> params = new HashMap<>();
        params.put("res_data", lines);
        // The page opens on position 1, the same line picked below, so the test covers the tapped
        // line being used.
        params.put("position", 1);
        page.onPageData(params);
        page.useLine(1);
        // The exact list element at index 1 must travel under "line_res", the key CameraPage's
        // onPageData reads, not a copy or a different line.
        assertSame(lines.get(1), sent[0].get("line_res"));
    }
}
