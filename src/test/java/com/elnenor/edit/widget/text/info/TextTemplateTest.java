/*
 * Covers the text-template path from a material zip to an editable pendant. The test builds a zip
 * holding one JSON template and points a TextRes at it. TextItemFactory.loadTextInfo parses it
 * into a GroupTextInfo with one TextLayer, and createTextItem wraps that in a ShapeExeGroup placed
 * on an ImgTransformView. Two further tests check the static canvas size that TextRenderer and
 * TextInfoRenderer lay out against. Those statics are shared, so each test sets them itself.
 */
package com.elnenor.edit.widget.text.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;

import com.elnenor.imgedit.utils.TextItemFactory;
import com.elnenor.imgedit.widget.ImgTransformView;
import com.elnenor.resource.TextRes;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import layergroup.ShapeExeGroup;

/** A text template: read from its material zip, placed on the canvas as one pendant, edited. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.elnenor.exception.MyApplication.class)
public class TextTemplateTest {
    /**
     * Gives each test a fresh temporary directory for the zip and its unzip target, so no run
     * reuses files left by an earlier one.
     */
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    /**
     * One Text child anchored at "e" with red colour, rotation 30 and two wenan lines, the second
     * one empty. The group-level fields use the same anchor and zero offsets.
     */
    private static final String TEMPLATE = "{\"ts\":[{\"class\":\"Text\",\"cid\":1,\"pos\":\"e\","
            + "\"offset_x\":\"0\",\"offset_y\":\"0\",\"refW\":\"600\",\"refH\":\"120\","
            + "\"wenan\":[\"Hello\",\"\"],\"font\":\"\",\"size\":56,\"rotation\":\"30\","
            + "\"color\":\"#ff0000\",\"typeset\":\"\\u6a2a\\u6392\",\"align\":\"center\","
            + "\"textureImg\":\"\",\"animation_json\":\"\"}],"
            + "\"t_pos\":\"e\",\"offset_x\":\"0\",\"offset_y\":\"0\",\"effect_id\":\"0\","
            + "\"animation_id\":\"0\",\"animation_json\":\"\"}";

    @Test
    public void templateZipBecomesAnEditableTextPendant() throws Exception {
        File zip = folder.newFile("tpl.zip");
        // The try block closes the stream, so the zip's central directory is written before the
        // loader opens the file.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("tpl.json"));
            out.write(TEMPLATE.getBytes(StandardCharsets.UTF_8));
        }
        TextRes res = new TextRes();
        res.m_imageZip = zip.getPath();
        // The unzip target is a sub-folder of the temporary root, and the test does not create it
        // beforehand.
        res.m_UnZipPath = new File(folder.getRoot(), "unzip").getPath();
        Context context = RuntimeEnvironment.getApplication();

        GroupTextInfo info = TextItemFactory.loadTextInfo(context, res);
        assertNotNull(info);
        assertEquals(1, info.children.size());
        TextLayer text = (TextLayer) info.children.get(0);
        // "#ff0000" carries no alpha, and it is expected back as the opaque ARGB value 0xFFFF0000.
        assertEquals(0xFFFF0000, text.color);
        assertEquals(30f, text.rotationAngle, 0f);
        // The empty second wenan entry is expected to be dropped, leaving only "Hello".
        assertEquals(Collections.singletonList("Hello"), text.lines);

        ImgTransformView view = new ImgTransformView(context);
        view.layout(0, 0, 1000, 1000);
        // A 500x500 photo in a 1000x1000 view, so the photo's centre and the view's centre are
        // both at (500, 500).
        view.setImgTargetShape(Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888));
        ShapeExeGroup pendant = TextItemFactory.createTextItem(1, info, view);
        view.addPendant(pendant);
        assertTrue(pendant.hasTexts());
        assertEquals(Collections.singletonList("Hello"), pendant.getTexts());
        // centred on the photo (anchor "e")
        assertEquals(500f, pendant.x + pendant.centerX, 0.5f);
        assertEquals(500f, pendant.y + pendant.centerY, 0.5f);

        pendant.setText("Bye");
        assertEquals(Collections.singletonList("Bye"), pendant.getTexts());
        pendant.setColor(0xFF00FF00, false);
        assertEquals(0xFF00FF00, text.color);
        // Passing null instead of a colour restores the template's own red.
        pendant.setColor(null, false);
        assertEquals(0xFFFF0000, text.color);
    }

    @Test
    public void backgroundStretchedToCanvasWidthSpansTheWidthOnAWideCanvas() {
        // These are static fields, so every test that lays out against the canvas sets them
        // itself.
        TextRenderer.canvasWidth = 1920;
        TextRenderer.canvasHeight = 1080;
        TextImageLayer bg = new TextImageLayer();
        bg.fillHorizontal = true; // stretched across the canvas width
        // The input rect is 100x50 at (910, 515). Filling horizontally stretches it from 0 to the
        // full 1920 width, while the height stays 50.
        RectF r = new TextRenderer(0).expandBorderRect(new RectF(910, 515, 1010, 565), bg);
        assertEquals(0f, r.left, 0.01f);
        assertEquals(1920f, r.width(), 0.01f);
        assertEquals(50f, r.height(), 0.01f);
    }

    @Test
    public void imageAlignedMiddleRightSitsCentredOnTheRightEdge() {
        TextRenderer.canvasWidth = 1920;
        TextRenderer.canvasHeight = 1080;
        SvgTextInfo image = new SvgTextInfo();
        image.align = "f";
        // Alignment "f" places a 200x100 image with left at 1920 - 200 = 1720 and top at (1080 -
        // 100) / 2 = 490.
        new TextInfoRenderer().layoutSvg(image, 200, 100);
        assertEquals(1720f, image.bounds.left, 0.01f);
        assertEquals(490f, image.bounds.top, 0.01f);
    }
}
