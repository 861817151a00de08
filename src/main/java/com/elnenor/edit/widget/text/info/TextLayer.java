/*
 * Describes a styled text layer and builds the TextPaint used to draw it. getPaint creates the
 * paint lazily through initPaint, which resolves a typeface from fontName2, sets size, alignment,
 * blur and shadow, and then the width of an ideographic space is measured; each later call only
 * refreshes colour and alpha from the current color, alpha and opacity. getTotalDuration reports
 * the longest duration among this layer and its non-null sublayers. A texture bitmap is loaded
 * once from the file system or assets and kept in cachedBitmap.
 */
package com.elnenor.edit.widget.text.info;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;

import app.asset.AssetLoader;
import color.ColorParser;
import com.elnenor.utils.StoragePaths;
import util2.FileUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * Text layer with optional header, tail and background sublayers. Timing and update calls are forwarded
 * to every non-null sublayer.
 */
public class TextLayer extends TextStyle {
    public String fontFolder;
    public ArrayList<String> lines;
    public RectF textBounds;
    public float[] strokeWidths;
    public float[] outlineWidths;
    public int[] textColors;
    public int[] shadowColors;
    public float verticalSpacing;
    public float fontSize;
    public float letterSpacing;
    public float lineSpacing2;
    public float fontOffsetX;
    public float offsetW;
    public float offsetH;
    public float wordSpace;
    public float fontOffsetY;
    public float fontOffsetW;
    public float fontOffsetH;
    public float paragraphSpacing;
    public Bitmap cachedBitmap;
    public float lineHeight;
    public int fontStyle2;
    public int blurType;
    public String fontFile;
    public String displayText;
    public String textureImage;
    public SvgTextInfo headerLayer;
    public SvgTextInfo tailLayer;
    public TextImageLayer backgroundLayer;
    public String fontName2 = "";
    public String con;
    public int[] strokeColors;
    public int[] outlineColors;
    public float offsetX, offsetY;
    public int shadowColorB;
    public float shadowDxB, shadowDyB, shadowRadiusB;

    /**
     * Read by initPaint when the paint is first built and by getTextSize; changing it afterwards
     * does not resize the cached paint.
     */
    public int textSize = 56;
    public String orientation = "横排";
    /**
     * Color.WHITE is the int -1, so both limits start at -1.
     */
    public int maxLines = Color.WHITE;
    public int maxLineLength = Color.WHITE;
    public String horizontalAlign = "left";
    public String paintAlign = "left";
    public int blurColor = -15654230;
    /**
     * Halved by applyBlur, so the default 1.0 gives a blur mask radius of 0.5.
     */
    public float blurRadius2 = 1.0F;
    public int autoSize = 0;

    /**
     * Built once by getPaint and never rebuilt here, so later changes to font, size, alignment,
     * blur or shadow fields do not reach it; only colour and alpha are refreshed.
     */
    protected TextPaint textPaint;

    public boolean visible = true;
    public float rotationAngle = 0.0F;
    /**
     * Overwritten with the measured width of an ideographic space the first time the paint is
     * built, and getSpaceWidth always builds the paint before reading it.
     */
    private float spaceWidth = 45.0F;

    @Override
    public long getTotalDuration() {
        // Starts at this layer's own duration and raises it to any longer sublayer duration, so
        // own 2000, background 3000 and header 1500 gives 3000.
        long total = this.getDuration();
        if (this.backgroundLayer != null) {
            long backgroundDur = this.backgroundLayer.getTotalDuration();
            if (total <= backgroundDur) {
                total = backgroundDur;
            }
        }

        if (this.headerLayer != null) {
            long headerDur = this.headerLayer.getTotalDuration();
            if (total <= headerDur) {
                total = headerDur;
            }
        }

        if (this.tailLayer != null) {
            long tailDur = this.tailLayer.getTotalDuration();
            if (total <= tailDur) {
                total = tailDur;
            }
        }

        return total;
    }

    @Override
    public void update(Context context, long time, int width, int height) {
        // The layer's own state is updated first, then header, tail and background in that order.
        super.update(context, time, width, height);
        if (this.headerLayer != null) {
            this.headerLayer.update(context, time, width, height);
        }

        if (this.tailLayer != null) {
            this.tailLayer.update(context, time, width, height);
        }

        if (this.backgroundLayer != null) {
            this.backgroundLayer.update(context, time, width, height);
        }

    }

    @Override
    public void setEndTime(long time) {
        super.setEndTime(time);
        if (this.headerLayer != null) {
            this.headerLayer.setEndTime(time);
        }

        if (this.tailLayer != null) {
            this.tailLayer.setEndTime(time);
        }

        if (this.backgroundLayer != null) {
            this.backgroundLayer.setEndTime(time);
        }

    }

    @Override
    public void setStartTime(long time) {
        super.setStartTime(time);
        if (this.headerLayer != null) {
            this.headerLayer.setStartTime(time);
        }

        if (this.tailLayer != null) {
            this.tailLayer.setStartTime(time);
        }

        if (this.backgroundLayer != null) {
            this.backgroundLayer.setStartTime(time);
        }

    }

    protected String joinPath(String fileName, String folderPath) {
        return !TextUtils.isEmpty(folderPath) && !TextUtils.isEmpty(fileName) ? folderPath + File.separator + fileName : null;
    }

    /**
     * The path is tried as a file first and then as an asset; an empty path, missing or empty
     * data, or bytes BitmapFactory cannot decode all give null.
     */
    public Bitmap loadBitmap(Context context, String fullPath) {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(fullPath)) {
            byte[] data = null;
            if (FileUtil.isFileExists(fullPath)) data = FileUtil.readBytes(fullPath);
            else data = AssetLoader.readAsset(context, fullPath);

            if (data != null && data.length != 0) {
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            }

            return bitmap;
        } else {
            return null;
        }
    }

    public Paint getPaint(Context context) {
        if (this.textPaint == null) {
            this.initPaint(context);
            // Measured once, right after the first typeface and size are applied, so it reflects
            // those rather than later changes.
            this.spaceWidth = this.textPaint.measureText("　");
        }
        // setColor also overwrites the paint's alpha, so it must run before setAlpha or the
        // computed alpha would be lost.
        this.textPaint.setColor(ColorParser.applyAlpha(255, this.color));
        // Alpha is opacity × alpha / 255 × the colour's alpha, e.g. 1 × 255 / 255 × 128 =
        // 128.
        this.textPaint.setAlpha((int) (this.opacity * this.alpha / 255.0F * (float) Color.alpha(this.color)));

        return this.textPaint;
    }

    private void initPaint(Context context) {
        this.textPaint = new TextPaint();
        this.applyTypeface(context);
        float textSize = Integer.valueOf("" + this.textSize).intValue();
        this.textPaint.setTextSize(textSize);
        this.textPaint.setAntiAlias(true);
        // setFlags replaces every flag with the value 1, which is ANTI_ALIAS_FLAG alone, so any
        // flag set earlier is cleared.
        this.textPaint.setFlags(1);
        // Any value other than "left" or "center", null included, gives right alignment.
        if ("left".equals(this.paintAlign)) {
            this.textPaint.setTextAlign(Paint.Align.LEFT);
        } else if ("center".equals(this.paintAlign)) {
            this.textPaint.setTextAlign(Paint.Align.CENTER);
        } else {
            this.textPaint.setTextAlign(Paint.Align.RIGHT);
        }

        this.applyExtraPaint(context);
        this.applyBlur();
        // The shadow colour is 0, fully transparent, so only the radius and offsets are recorded
        // on the paint here.
        this.textPaint.setShadowLayer(this.shadowRadius, this.shadowDx, this.shadowDy, 0);
    }

    private void applyTypeface(Context context) {
        if (this.textPaint == null) return;
        if (this.fontName2 == null) fontName2 = "";
        // 字体
        String fontName = this.fontName2.trim();
        // Order: an existing file in the video font folder, else one in the general font folder,
        // else ColorParser.createTypeface on the video-folder path, and only if that returns null
        // an asset under fonts/.
        String filePath = StoragePaths.videoFontFolder + File.separator + fontName;
        String filePath2 = StoragePaths.fontFolder + File.separator + fontName;

        Typeface typeface = null;
        if ((new File(filePath)).exists()) typeface = ColorParser.createTypefaceFromFile(filePath, fontName);
        else if ((new File(filePath2)).exists()) typeface = ColorParser.createTypefaceFromFile(filePath2, fontName);
        else {
            typeface = ColorParser.createTypeface(context, filePath);
            if (typeface == null) typeface = ColorParser.createTypefaceFromAsset(context, "fonts/" + fontName);
        }

        // When no typeface is found the paint keeps its default typeface and no skew.
        if (typeface != null) {
            // 0 常规，1 粗体，2 斜体，3 粗斜体
            switch (this.fontStyle2) {
                case 1:
                    this.textPaint.setTypeface(Typeface.create(typeface, 1));
                    break;
                case 2:
                    this.textPaint.setTypeface(typeface);
                    // Italic is simulated with a horizontal skew of -0.25 rather than an italic
                    // typeface.
                    this.textPaint.setTextSkewX(-0.25F);
                    break;
                case 3:
                    this.textPaint.setTypeface(Typeface.create(typeface, 1));
                    this.textPaint.setTextSkewX(-0.25F);
                    break;
                // A fontStyle2 outside 0 to 3 matches no case and leaves the typeface unset.
                case 0:
                    this.textPaint.setTypeface(typeface);
                    break;
            }

        }
    }

    private void applyBlur() {
        BlurMaskFilter blurFilter = null;
        // Only blurType 2 installs a NORMAL blur mask; any other value leaves the paint without a
        // mask filter.
        switch (this.blurType) {
            case 2:
                blurFilter = new BlurMaskFilter(half(this.blurRadius2), BlurMaskFilter.Blur.NORMAL);
        }


        if (blurFilter != null) {
            this.textPaint.setMaskFilter(blurFilter);
        }
    }

    private static float half(float value) {
        return 0.5F * value;
    }

    private void applyExtraPaint(Context context) {
    }

    public float getTextSize() {
        // Reads the field rather than the paint, so it follows later changes to textSize even
        // though the cached paint does not.
        return (float) Integer.valueOf(this.textSize + "");
    }

    /**
     * Negative and zero widths never raise the result, so {2, 5, 3} gives 5 and a null or empty
     * array gives 0.
     */
    public float getMaxStrokeWidth() {
        float maxWidth = 0.0F;
        if (this.strokeWidths != null && this.strokeWidths.length > 0) {
            for (int i = 0; i < this.strokeWidths.length; ++i) {
                float strokeWidth = this.strokeWidths[i];
                if (maxWidth < strokeWidth) {
                    maxWidth = strokeWidth;
                }
            }
        }

        return maxWidth;
    }

    /**
     * Returns the width of one ideographic space, measured when the paint was first built, not the
     * width of the text.
     */
    public float getSpaceWidth(Context context) {
        this.getPaint(context);
        return this.spaceWidth;
    }


    public Bitmap getTextureBitmap(Context context) {
        // Loading is attempted again on each call while the result is null, so a missing texture
        // is retried; once a bitmap is loaded it is kept.
        if (this.cachedBitmap == null) {
            String bitmapPath = this.joinPath(this.textureImage, this.folderPath);
            this.cachedBitmap = this.loadBitmap(context, bitmapPath);
        }

        return this.cachedBitmap;
    }

    public String getFirstLine() {
        // Gives null rather than an empty string when lines is null or empty.
        return this.lines != null && this.lines.size() > 0 ? this.lines.get(0) : null;
    }

}
