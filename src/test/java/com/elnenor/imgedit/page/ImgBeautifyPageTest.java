/*
 * Opens the beautify editor from home with a generated 300x200 JPEG and checks three flows. The
 * editor must stay usable after a crop, the bundled text material must add a sized sticker whose
 * colour and input limits behave, and the text panel must hand on to the other tools. openEditor
 * and addBundledText set up the shared steps. Private state is reached through ReflectionHelpers
 * where no public way exists.
 */
package com.elnenor.imgedit.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.widget.EditText;

import cn.garmevio.graphics.CanvasItem;

import com.elnenor.framework.PageRouter;
import com.elnenor.imgedit.widget.AdjustCoverView;
import com.elnenor.imgedit.widget.AttitudeCoverView;
import com.elnenor.imgedit.widget.BeautyCoverView;
import com.elnenor.imgedit.widget.ImgTransformView;
import com.elnenor.mancamera2017.AppStart;
import com.elnenor.mancameramini.R;
import com.elnenor.resource.MaterialServerRule;
import com.elnenor.resource.ResType;

import org.junit.Rule;
import org.junit.Test;
import android.graphics.Color;
import layergroup.LayerGroup;
import layergroup.LayerTemplate;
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

    /**
     * Writes the photo into the cache dir and passes its path under "key_org_path". openSite uses
     * 1 as its last argument, and run(5000) gives the editor time to decode the photo and build
     * its views.
     */
    private static AppStart openEditor() throws Exception {
        AppStart app = AppStart.home();
        File jpg = new File(app.activity.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(jpg)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("key_org_path", jpg.getPath());
        PageRouter.openSite(app.activity, ImgBeautifySite.class, params, 1); // as the shot preview opens it
        app.run(5000);
        return app;
    }

    /** Text tab: the bundled text material is chosen (as its material page hands it back). */
    private static CanvasItem addBundledText(AppStart app) {
        app.tap("Text");
        HashMap<String, Object> chosen = new HashMap<>();
        chosen.put("resType", ResType.TEXT);
        chosen.put("art_id", 10031);
        app.findView(BeautyCoverView.class).onResourceSelected(chosen);
        app.run(1000);
        return app.findView(ImgTransformView.class).getCurPendent();
    }

    @Test
    public void editorStaysUsableAfterACrop() throws Exception {
        AppStart app = openEditor();
        // Opening Crop and finishing it must leave ImgBeautifyPage on top.
        app.tap("Crop");
        app.tap("img_finish");
        app.run(2000);
        assertEquals(ImgBeautifyPage.class.getName(), app.topPage());
        // Heighten (and every render) goes through the editor's filter handler.
        ImgEditProcessor editor = ReflectionHelpers.getField(PageRouter.getCurrentPage(app.activity), "controller");
        assertNotNull(editor.getFilterHandler());
    }

    @Test
    public void bundledTextAddsAStickerWithASize() throws Exception {
        AppStart app = openEditor();
        CanvasItem sticker = addBundledText(app);
        assertTrue(sticker.width > 0 && sticker.height > 0);
        // a colour, then None: the text gets its own colour back
        LayerGroup group = (LayerGroup) sticker;
        group.setColor(0xFF0000FF, false);
        group.setColor(null, false);
        // Setting a colour and then null restores the text's own white.
        assertEquals(Color.WHITE, ((LayerTemplate.TextElement) group.template.elements.get(1)).textColor);
        // its text selected, as a tap on the text does (text has no size without native graphics):
        // the input takes the text's line limit, not its colours
        ReflectionHelpers.setField(group, "selectedIndex", 1);
        app.findView(AttitudeCoverView.class).showInputText();
        EditText input = app.activity.findViewById(R.id.edt_text);
        // The input's line limit of 1 comes from the text element, while its colour stays white
        // whatever colour the text was given.
        assertEquals(1, input.getMaxLines());
        assertEquals(Color.WHITE, input.getCurrentTextColor());
    }

    @Test
    public void textPanelLeadsOnToTheOtherTools() throws Exception {
        AppStart app = openEditor();
        addBundledText(app);
        // Finishing the text panel must not leave the Adjust panel open; it appears only once
        // Adjust is tapped.
        app.tap("img_finish");
        assertNull(app.findView(AdjustCoverView.class));
        app.tap("Adjust");
        assertNotNull(app.findView(AdjustCoverView.class));
    }
}
