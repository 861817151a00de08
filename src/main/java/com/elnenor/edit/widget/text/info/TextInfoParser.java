/*
 * Turns a JSON template into a GroupTextInfo holding a list of text, custom and image layers.
 * loadTemplate reads the template file under folderPath and passes its text to parseTemplate,
 * which also accepts an InputStream or a String directly. parseTemplate walks the "ts" array,
 * picks parseTextElement, parseCustomElement or parseImageElement by each entry's "class" value,
 * then reads the group's placement, size, effect and animation fields and an optional background
 * through parseBgImage. Text layers can in turn carry background, header and tail image layers.
 * Parse errors are printed and swallowed: element parsers return null so the element is dropped,
 * while the group and image-layer parsers return what they filled before the failure.
 */
package com.elnenor.edit.widget.text.info;

import android.content.Context;
import android.text.TextUtils;

import color.ColorParser;
import util.ListLoader;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds only static helpers with no fields, so calls share no state and can be made in any order.
 */
public class TextInfoParser {


    /**
     * Builds the group from a stream or string; a null stream gives a null source and so a null
     * result, while any type other than InputStream or String makes the cast outside the try throw
     * ClassCastException to the caller.
     */
    public static GroupTextInfo parseTemplate(Context context, Object stream, String
            folderPath, String fontFolder) {
        String source;
        if (stream instanceof InputStream) {
            source = ListLoader.readStream((InputStream) stream);
        } else {
            source = (String) stream;
        }
        // Null is kept for "no content"; content that fails to parse still yields a non-null
        // layout with whatever fields were read before the error.
        if (TextUtils.isEmpty(source)) {
            return null;
        }
        GroupTextInfo layout = new GroupTextInfo();
        layout.folderPath = folderPath;
        // One outer try covers everything: invalid JSON or a missing "ts" returns the layout with
        // children still null, and a failure partway through leaves the children parsed so far and
        // all later group fields at their defaults.
        try {
            JSONObject object = new JSONObject(source);
            JSONArray array = object.getJSONArray("ts");
            int size = array.length();
            layout.children = new ArrayList<>();
            for (int i = 0; i < size; i += 1) {
                TextStyle basic = null;
                JSONObject child = array.getJSONObject(i);
                String clz = child.getString("class");
                // Each accepted class has two spellings; any other class value matches no branch,
                // leaves basic null and is skipped without an error.
                if ("\u6587\u5b57".equals(clz) || "Text".equals(clz)) {
                    basic = parseTextElement(context, child, folderPath, fontFolder);
                } else if ("Custom".equals(clz) || "\u81ea\u5b9a\u4e49".equals(clz)) {
                    basic = parseCustomElement(context, child, folderPath);
                } else if ("\u56fe\u7247".equals(clz) || "Image".equals(clz)) {
                    basic = parseImageElement(context, child, folderPath);
                }
                // A null here means the element parser caught an exception, so a single broken
                // element is dropped while the rest of the list still loads.
                if (basic != null) {
                    layout.children.add(basic);
                }
            }
            // These keys are required: a missing one throws into the outer catch after children
            // are already filled, leaving size, effect and animation fields unset.
            layout.align = object.getString("t_pos");
            layout.posX = Float.parseFloat(object.getString("offset_x"));
            layout.posY = Float.parseFloat(object.getString("offset_y"));

            // refW and refH are optional and parsed from text, so "320" becomes 320.0f and a
            // missing key keeps the default.
            if (object.has("refW")) {
                layout.width = Float.parseFloat(object.getString("refW"));
            }
            if (object.has("refH")) {
                layout.height = Float.parseFloat(object.getString("refH"));
            }


            // Integer.parseInt accepts only whole numbers, so a value like "1.5" throws
            // NumberFormatException and abandons the rest of the group fields.
            layout.effectId = Integer.parseInt(object.getString("effect_id"));
            layout.playMode = Integer.parseInt(object.getString("animation_id"));
            layout.fileName = object.getString("animation_json");
            // The background is optional; parseBgImage may return a partly filled layer rather
            // than null.
            if (object.has("bgImg")) {
                layout.background = parseBgImage(context, object.getJSONObject("bgImg"), folderPath);
            }
            // adjustScale has its own try, so a missing or malformed value only leaves adjustScale
            // at its default.
            try {
                layout.adjustScale = Float.parseFloat(object.getString("adjustScale"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return layout;
    }

    /**
     * \u52a0\u8f7d\u4e0a\u5c4f\u6a21\u7248.
     *
     * @param layoutName \u5b57\u4f53\u6a21\u7248\u6587\u4ef6\u540d\u79f0
     * @param folderPath \u5b57\u4f53\u6a21\u7248\u6240\u5728\u5b58\u50a8\u8def\u5f84
     */
    public static GroupTextInfo loadTemplate(Context context, String layoutName, String folderPath,
                                             String fontFolder) {
        // Both names must be non-empty; the path is joined with File.separator, so folder "tpl/a"
        // and name "layout.json" read "tpl/a/layout.json".
        if (TextUtils.isEmpty(folderPath) || TextUtils.isEmpty(layoutName)) {
            return null;
        }
        String path = folderPath + File.separator + layoutName;
        String content = ListLoader.readFile(context, path);
        // A null from readFile is reported as null; the content is passed on as a String, so
        // parseTemplate takes its non-stream branch.
        if (content == null) {
            return null;
        }
        return parseTemplate(context, content, folderPath,
                fontFolder);
    }

    /**
     * Returns null only for a null object; otherwise the layer exists, and the four paddings plus
     * animation_json are required while the two fill flags keep their defaults when absent.
     */
    protected static TextImageLayer parseBgImage(Context context, JSONObject bgImage, String
            folderPath) {
        TextImageLayer bgImg = null;
        if (null != bgImage) {
            try {
                bgImg = new TextImageLayer();

                bgImg.folderPath = folderPath;
                bgImg.imageName = bgImage.getString("bgImg");
                bgImg.paddingLeft = Float.parseFloat(bgImage.getString("bgImgPaddingLeft"));
                bgImg.paddingTop = Float.parseFloat(bgImage.getString("bgImgPaddingTop"));
                bgImg.paddingRight = Float.parseFloat(bgImage.getString("bgImgPaddingRight"));
                bgImg.paddingBottom = Float.parseFloat(bgImage.getString("bgImgPaddingBottom"));
                if (bgImage.has("bgImgFillH")) {
                    bgImg.fillHorizontal = bgImage.getBoolean("bgImgFillH");
                }
                if (bgImage.has("bgImgFillV")) {
                    bgImg.fillVertical = bgImage.getBoolean("bgImgFillV");
                }
                bgImg.fileName = bgImage.getString("animation_json");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // a partly filled layer is returned when parsing fails midway
        return bgImg;
    }

    /**
     * Any exception from a required key (offsets, color, shadow, animation_id, file,
     * animation_json) drops the whole image element by returning null; "pos" uses optString and so
     * becomes an empty string when missing.
     */
    protected static SvgTextInfo parseImageElement(Context context, JSONObject element, String
            folderPath) {
        if (null != element) {
            SvgTextInfo info = new SvgTextInfo();
            try {
                info.cid = element.getInt("cid");
                info.align = element.optString("pos");

                info.posX = Float.parseFloat(element.getString("offset_x"));
                info.posY = Float.parseFloat(element.getString("offset_y"));

                if (element.has("refW")) {
                    info.width = Float.parseFloat(element.getString("refW"));
                }

                if (element.has("refH")) {
                    info.height = Float.parseFloat(element.getString("refH"));
                }

                info.folderPath = folderPath;


                info.color = ColorParser.parseColor(element.getString("color"));
                info.shadowColor = ColorParser.parseColor(element.getString("shadow_c"));
                info.shadowDx = Float.parseFloat(element.getString("shadow_x"));
                info.shadowDy = Float.parseFloat(element.getString("shadow_y"));
                info.shadowRadius = Float.parseFloat(element.getString("shadow_r"));
                info.playMode = Integer.parseInt(element.getString("animation_id"));
                info.fileSpec = element.getString("file");
                // A spec containing any listed extension is kept as one file name; otherwise it is
                // split on commas and loaded as frames, so "f1,f2,f3" passes three names to
                // loadFrames.
                if (!info.fileSpec.contains(".jpg") && !info.fileSpec.contains(".png") &&
                        !info.fileSpec.contains(".svg") && !info.fileSpec.contains(".svga")) {
                    info.frameArray = ListLoader.loadFrames(context, info.fileSpec.split(","),
                            folderPath);
                }
                info.fileName = element.getString("animation_json");
                if (element.has("cycle")) {
                    info.loopType = element.getInt("cycle");
                }
                return info;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Same flow as parseImageElement, but "file" and "tag" are optional: a missing file gives "",
     * which contains no extension and reaches loadFrames as a one-entry array holding "".
     */
    protected static BitmapTextInfo parseCustomElement(Context context, JSONObject element,
                                                       String folderPath) {
        if (null != element) {
            BitmapTextInfo info = new BitmapTextInfo();
            try {
                info.cid = element.getInt("cid");
                info.align = element.optString("pos");
                info.posX = Float.parseFloat(element.getString("offset_x"));
                info.posY = Float.parseFloat(element.getString("offset_y"));

                if (element.has("refW")) {
                    info.width = Float.parseFloat(element.getString("refW"));
                }

                if (element.has("refH")) {
                    info.height = Float.parseFloat(element.getString("refH"));
                }


                info.folderPath = folderPath;
                info.color = ColorParser.parseColor(element.getString("color"));
                info.shadowColor = ColorParser.parseColor(element.getString("shadow_c"));
                info.shadowDx = Float.parseFloat(element.getString("shadow_x"));
                info.shadowDy = Float.parseFloat(element.getString("shadow_y"));
                info.shadowRadius = Float.parseFloat(element.getString("shadow_r"));
                info.playMode = Integer.parseInt(element.getString("animation_id"));
                info.fileName = element.getString("animation_json");
                info.fileSpec = element.optString("file");
                if (!info.fileSpec.contains(".jpg") && !info.fileSpec.contains(".png") &&
                        !info.fileSpec.contains(".svg") && !info.fileSpec.contains(".svga")) {
                    info.frameArray = ListLoader.loadFrames(context, info.fileSpec.split(","),
                            folderPath);
                }
                if (element.has("cycle")) {
                    info.loopType = element.getInt("cycle");
                }
                info.filePath = element.optString("tag");
                return info;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Shared by header and tail layers; it reads padding, file, shadow and animation fields but no
     * position, size or color.
     */
    private static SvgTextInfo parseHeaderImage(JSONObject element, Context context, String
            folderPath) {
        SvgTextInfo info = null;
        if (null != element) {
            try {
                info = new SvgTextInfo();
                info.paddingX = Float.parseFloat(element.getString("paddingX"));
                info.paddingY = Float.parseFloat(element.getString("paddingY"));

                info.fileSpec = element.getString("file");
                if (!info.fileSpec.contains(".jpg") && !info.fileSpec.contains(".png") &&
                        !info.fileSpec.contains(".svg") && !info.fileSpec.contains(".svga")) {
                    info.frameArray = ListLoader.loadFrames(context, info.fileSpec.split(","),
                            folderPath);
                }
                info.folderPath = folderPath;
                info.shadowColor = ColorParser.parseColor(element.getString("shadow_c"));
                info.shadowDx = Float.parseFloat(element.getString("shadow_x"));
                info.shadowDy = Float.parseFloat(element.getString("shadow_y"));
                info.shadowRadius = Float.parseFloat(element.getString("shadow_r"));
                info.playMode = Integer.parseInt(element.getString("animation_id"));
                info.fileName = element.getString("animation_json");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // a partly filled image is returned when parsing fails midway
        return info;
    }

    /**
     * Used for shadow offsets, shadow radius, blur radius and stroke widths, so a template value
     * of 6 is stored as 3.
     */
    private static float halve(float raw) {
        return raw / 2;
    }

    /**
     * Keys read outside an inner try (cid, offsets, refW, refH, wenan, font, color, typeset,
     * align, textureImg, animation_json and each stroke's size and color) are required, and a
     * failure on any of them returns null; keys inside their own try only keep defaults when bad.
     */
    protected static TextLayer parseTextElement(Context context, JSONObject element, String
            folderPath,
                                                String fontFolder) {
        if (null != element) {
            TextLayer txt = new TextLayer();
            try {
                txt.cid = element.getInt("cid");
                txt.align = element.optString("pos");
                txt.posX = Float.parseFloat(element.getString("offset_x"));
                txt.posY = Float.parseFloat(element.getString("offset_y"));

                txt.width = Float.parseFloat(element.getString("refW"));
                txt.height = Float.parseFloat(element.getString("refH"));

                txt.folderPath = folderPath;
                txt.fontFolder = fontFolder;
                JSONArray contentArray = element.getJSONArray("wenan");
                int length = contentArray.length();
                txt.lines = new ArrayList<>();
                String tempStr;
                // only every second entry of the array is taken as text
                for (int i = 0; i < length; i += 2) {
                    tempStr = contentArray.getString(i);
                    if (tempStr != null) {
                        // Both carriage returns and dollar signs become line breaks, so "a$b"
                        // gives "a\nb" and "a\r\nb" gives "a\n\nb".
                        tempStr = tempStr.replace("\r", "\n")
                                .replace("$", "\n");
                    }
                    txt.lines.add(tempStr);
                }

                // The same font value is stored in both fields so either can be read later.
                txt.fontFile = txt.fontName2 = element.getString("font");

                try {
                    txt.textSize = element.getInt("size");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    txt.autoSize = element.getInt("autoSize");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {

                    // Each chained assignment copies one parsed value into a pair of fields, so
                    // both stay equal after parsing.
                    txt.letterSpacing = txt.wordSpace = Float.parseFloat(element.getString
                            ("wordspace"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    txt.verticalSpacing = txt.lineSpacing2 = Float.parseFloat(element.getString
                            ("verticalspacing"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    //\u5bb9\u9519\u5904\u7406
                    txt.rotationAngle = Float.parseFloat(element.getString("rotation"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                txt.color = ColorParser.parseColor(element.getString
                        ("color"));

                txt.orientation = element.getString("typeset");

                // All shadow keys share one try: if shadow_y is missing, color and the halved dx
                // are already set but dy and radius keep their defaults; each halved value is
                // written to both the plain and the B field, so shadow_x "4" gives 2 in both.
                try {
                    txt.shadowColorB = txt.shadowColor = ColorParser.parseColor(element.getString
                            ("shadow_c"));
                    txt.shadowDx = Float.parseFloat(element.getString
                            ("shadow_x"));
                    txt.shadowDxB = txt.shadowDx = halve(txt.shadowDx);
                    txt.shadowDy = Float.parseFloat(element.getString
                            ("shadow_y"));
                    txt.shadowDyB = txt.shadowDy = halve(txt.shadowDy);
                    txt.shadowRadius = Float.parseFloat(element.getString
                            ("shadow_r"));
                    txt.shadowRadiusB = txt.shadowRadius = halve(txt.shadowRadius);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // effect_id is read first in this try, so when it is missing or not an integer
                // none of the four font offsets are read either.
                try {
                    txt.effectId = Integer.parseInt(element.getString("effect_id"));
                    txt.fontOffsetX = txt.offsetX = Float.parseFloat(element.getString("font_x_off"));
                    txt.fontOffsetY = txt.offsetY = Float.parseFloat(element.getString
                            ("font_y_off"));
                    txt.fontOffsetW = txt.offsetW = Float.parseFloat(element.getString
                            ("font_w_off"));
                    txt.fontOffsetH = txt.offsetH = Float.parseFloat(element.getString
                            ("font_h_off"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    txt.maxLineLength = element.getInt("maxNum");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    txt.maxLines = element.getInt("maxLine");
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // Two zeros mean no limit, so both become Integer.MAX_VALUE; otherwise a
                // non-positive line length is raised to 1 (maxNum 0, maxLine 3 gives length 1), or
                // else a non-positive line count is raised to 1 (maxNum 5, maxLine 0 gives 1
                // line).
                if (txt.maxLineLength == 0 && txt.maxLines == 0) {
                    txt.maxLineLength = Integer.MAX_VALUE;
                    txt.maxLines = Integer.MAX_VALUE;
                } else if (txt.maxLineLength <= 0) {
                    txt.maxLineLength = 1;
                } else if (txt.maxLines <= 0) {
                    txt.maxLines = 1;
                }

                txt.horizontalAlign = txt.paintAlign = element.getString("align");

                // blurType is parsed first, so a bad blur value skips the radius and color; the
                // radius is halved, so "10" becomes 5.
                try {
                    txt.blurType = Integer.parseInt(element.getString("blur"));
                    txt.blurRadius2 = txt.blurRadius2 = Float.parseFloat(element.getString
                            ("blurRadius"));
                    txt.blurRadius2 = halve(txt.blurRadius2);
                    txt.blurColor = ColorParser.parseColor(element.getString("blurColor"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    txt.fontStyle2 = Integer.parseInt(element.getString("fontStyle"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //\u85fa\u672f\u6587\u5b57\u8d34\u56fe
                txt.textureImage = element.getString("textureImg");

                // Strokes are optional, but inside the array each entry's size and color are
                // required: one bad entry throws to the outer catch and drops the whole text
                // layer.
                if (element.has("strokes")) {
                    JSONArray strokes = element.getJSONArray("strokes");
                    if (strokes != null && strokes.length() > 0) {
                        // All four arrays share the stroke count; the outline arrays copy the
                        // stroke values index by index.
                        txt.outlineWidths = new float[strokes.length()];
                        txt.strokeWidths = new float[strokes.length()];
                        txt.outlineColors = new int[strokes.length()];
                        txt.strokeColors = new int[strokes.length()];
                        for (int i = 0; i < strokes.length(); i += 1) {
                            JSONObject stroke = strokes.getJSONObject(i);
                            // The size is read as an int and halved as a float, so size 3 becomes
                            // 1.5.
                            txt.strokeWidths[i] = stroke.getInt("size");
                            txt.strokeWidths[i] = halve(txt.strokeWidths[i]);
                            txt.outlineWidths[i] = txt.strokeWidths[i];
                            txt.strokeColors[i] = ColorParser.parseColor(stroke.getString("color"));
                            txt.outlineColors[i] = txt.strokeColors[i];
                        }
                    }
                }

                try {
                    txt.playMode = Integer.parseInt(element.getString("animation_id"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Unlike animation_id above, animation_json is required here and a missing key
                // discards the layer.
                txt.fileName = element.getString("animation_json");

                //con\u5c5e\u6027\u53ef\u4ee5\u7f3a\u7701
                if (element.has("cycle")) {
                    txt.loopType = element.getInt("cycle");
                }
                if (element.has("con")) {
                    txt.con = element.getString("con");
                }
                //\u8fd9\u4e9b\u5b57\u6bb5\u53ef\u4ee5\u7f3a\u7701
                if (element.has("bgImg")) {
                    // These layers may come back partly filled, since parseBgImage and
                    // parseHeaderImage keep their object after a failure.
                    txt.backgroundLayer = parseBgImage(context, element.getJSONObject("bgImg"),
                            folderPath);
                }
                if (element.has("headerImg")) {
                    // Header and tail images use the same parser and the same folder, so they
                    // differ only in the key they are read from.
                    txt.headerLayer = parseHeaderImage(element.getJSONObject("headerImg"), context,
                            folderPath);
                }
                if (element.has("tailerImg")) {
                    txt.tailLayer = parseHeaderImage(element.getJSONObject("tailerImg"), context,
                            folderPath);
                }
                // Reaching here means every required key parsed; optional groups that failed keep
                // their defaults.
                return txt;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Also reached for a null element, so callers treat null as "skip this layer".
        return null;
    }
}
