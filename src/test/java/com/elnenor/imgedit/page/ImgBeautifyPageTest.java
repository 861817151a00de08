package com.elnenor.imgedit.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;

import com.elnenor.framework.PageRouter;
import com.elnenor.mancamera2017.AppStart;
import com.elnenor.resource.MaterialServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import site.ImgBeautifySite;

/** The beautify editor, opened from home with a photo. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ImgBeautifyPageTest {
    @Rule public MaterialServerRule server = new MaterialServerRule();

    @Test
    public void editorStaysUsableAfterACrop() throws Exception {
        AppStart app = AppStart.home();
        File jpg = new File(app.activity.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(jpg)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("key_org_path", jpg.getPath());
        PageRouter.openSite(app.activity, ImgBeautifySite.class, params, 1); // as the shot preview opens it
        app.run(5000);
        app.tap("Crop");
        app.tap("img_finish");
        app.run(2000);
        assertEquals(ImgBeautifyPage.class.getName(), app.topPage());
        // Heighten (and every render) goes through the editor's filter handler.
        ImgEditProcessor editor = ReflectionHelpers.getField(PageRouter.getCurrentPage(app.activity), "controller");
        assertNotNull(editor.getFilterHandler());
    }
}
