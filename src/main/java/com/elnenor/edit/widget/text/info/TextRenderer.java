/*
 * Lays out and draws a text layer on a canvas whose size comes from the static canvasWidth and
 * canvasHeight. layoutText must run before drawText. It splits the display text into lines, or one
 * character per row for the vertical orientation, and places each by the layer's align code. The
 * union of those rects is stored as layer.textBounds, and again as layer.bounds widened by the
 * background, header and tail rects. drawText later reads textBounds to build the layer matrix,
 * draws the background and decorations, then draws each line as blur glow, offset shadow, strokes
 * and fill.
 */
package com.elnenor.edit.widget.text.info;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.MaskFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextPaint;
import android.text.TextUtils;

import color.ColorParser;

import java.util.ArrayList;

/**
 * Renders TextLayer objects. layoutMode is fixed at construction and, in this class, only chooses
 * the empty-text replacement in getDisplayText.
 */
public class TextRenderer extends TextInfoRenderer {

    /**
     * Reference canvas size for every align code, for the inverted starting rect of both layout
     * passes and for background fill. It is static, so a change affects every renderer.
     */
    public static int canvasWidth = 1920;
    public static int canvasHeight = 1080;

    /**
     * SRC_IN keeps source pixels only where the destination already has pixels. drawLine draws the
     * texture rect with it over freshly drawn glyphs, so the texture shows only inside the
     * letters.
     */
    protected PorterDuffXfermode srcInXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

    private final int layoutMode;

    public TextRenderer(int layoutMode) {
        this.layoutMode = layoutMode;
    }

    // ==================== 核心绘制方法 ====================

    /**
     * 根据图层信息构造将内容映射到图层边界的变换矩阵
     *
     * @param textWidth    内容宽度
     * @param textHeight   内容高度
     * @param baseTextInfo 图层信息
     * @return 变换矩阵
     */
    private Matrix buildTransformMatrix(int textWidth, int textHeight,
                                        BaseTextInfo baseTextInfo) {
        // Fits a textWidth by textHeight content into bounds by moving its origin to the bounds'
        // top-left corner, then scaling about that corner. For example, 100x50 content into a
        // 200x100 rect at (10,20) scales by 2 and maps (100,50) to (210,120).
        Matrix matrix = new Matrix();
        float[] src = new float[8];
        float[] dst = new float[8];

        RectF rect = baseTextInfo.bounds;

        matrix.reset();
        matrix.postTranslate(rect.left, rect.top);
        matrix.postScale(rect.width() / (float) textWidth, rect.height() / (float) textHeight, rect.left, rect.top);

        // The four content corners run in the order top-left, top-right, bottom-right,
        // bottom-left. Only corners 0 and 2 feed the center below.
        src[0] = 0.0F;
        src[1] = 0.0F;
        src[2] = (float) textWidth;
        src[3] = 0.0F;
        src[4] = (float) textWidth;
        src[5] = (float) textHeight;
        src[6] = 0.0F;
        src[7] = (float) textHeight;

        matrix.mapPoints(dst, src);

        // The mapped diagonal's midpoint equals the bounds center, which is the pivot for the
        // layer's own scale and rotation.
        float cx = (dst[0] + dst[4]) / 2.0F;
        float cy = (dst[1] + dst[5]) / 2.0F;

        float scale = baseTextInfo.scaleX;
        float scaleY = baseTextInfo.scaleY;
        float dX = baseTextInfo.translateX;
        float dY = baseTextInfo.translateY;
        // The layer translation comes before scale and rotation, which both pivot on the
        // untranslated center. A translation therefore gets scaled and rotated too: translateX 10
        // with scaleX 2 moves the content 20.
        matrix.postTranslate(dX, dY);
        matrix.postScale(scale, scaleY, cx, cy);
        matrix.postRotate(baseTextInfo.rotation, cx, cy);

        return matrix;
    }

    /**
     * 创建用于绘制阴影的透明画笔（有描边时使用最大描边宽度）
     */
    private TextPaint createStrokePaint(TextLayer layer, Paint basePaint) {
        // With stroke widths, returns a transparent STROKE copy of basePaint whose width is the
        // largest positive width at 65%, so a shadow cast from it follows the outer outline. For
        // example, widths {4, 10} give 6.5. If no entry is positive, basePaint's stroke width and
        // style settings other than STROKE are kept.
        if (layer.strokeWidths != null && layer.strokeWidths.length > 0) {
            TextPaint paint = new TextPaint();
            paint.set(basePaint);

            // Clearing shader and mask filter leaves the copy drawing nothing but the shadow that
            // drawShadow adds later.
            paint.setShader(null);
            paint.setMaskFilter(null);

            // Any shadow inherited from basePaint is removed here; drawShadow sets its own
            // afterwards.
            paint.setShadowLayer(0.0F, 0.0F, 0.0F, Color.TRANSPARENT);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.TRANSPARENT);

            float strokeWidth = 0.0F;
            for (int i = 0; i < layer.strokeWidths.length; i++) {
                if (layer.strokeWidths[i] > 0.0F) {
                    strokeWidth = Math.max(strokeWidth, scaleStrokeWidth(layer.strokeWidths[i]));
                    paint.setStrokeWidth(strokeWidth);
                }
            }
            return paint;
        }
        // Without stroke widths the copy keeps basePaint's style and width and is only made
        // transparent.
        TextPaint paint = new TextPaint();
        paint.set(basePaint);

        paint.setShader(null);
        paint.setMaskFilter(null);

        paint.setColor(Color.TRANSPARENT);
        return paint;
    }

    /**
     * Shadow radius and offsets are drawn at half their stored values.
     */
    private static float halve(float value) {
        return value * 0.5F;
    }

    /**
     * Stored stroke widths are drawn at 65%, for example 10 becomes 6.5. This scaling is used for
     * the shadow outline and for the strokes alike.
     */
    private static float scaleStrokeWidth(float width) {
        return width * 0.65F;
    }

    /**
     * 计算文字基线位置：y = 矩形底部 - descent，x 由画笔的对齐方式决定
     */
    private float[] getTextPosition(RectF r, Paint paint, String text) {
        // Placing the baseline descent above r.bottom makes descenders end at the rect's bottom
        // edge.
        Paint.FontMetrics font = paint.getFontMetrics();
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        float descy = Math.abs(font.descent);
        float y = r.bottom - descy;

        float coor[] = new float[2];
        coor[1] = y;
        // x is taken as the left edge, center or right edge to match the paint alignment, because
        // Canvas.drawText anchors x the same way.
        Paint.Align alignment = paint.getTextAlign();
        switch (alignment) {
            case LEFT:
                coor[0] = r.left;
                break;
            case CENTER:
                coor[0] = r.centerX();
                break;
            case RIGHT:
                coor[0] = r.right;
                break;
        }
        return coor;
    }

    // ==================== 布局计算 ====================
    private RectF computeLineBounds(String line, TextLayer layer,
                                    float startX, float startY, Paint paint, boolean centerVertically) {
        // Returns one line's rect in canvas coordinates. For vertical placement, a, b and c put
        // the top at startY. d, e and f center the rect on canvasHeight, then shift it by startY.
        // g, h and i put the bottom at canvasHeight + startY. For horizontal placement, a, d and g
        // start at startX, while f and i end at canvasWidth + startX. For example, "e" with a
        // 200x50 line, startX 0 and startY 0 on 1920x1080 gives left 860 and top 515.
        RectF bounds = new RectF();
        // An empty line is measured as one space, so it still gets a line's height.
        if (TextUtils.isEmpty(line)) {
            line = " ";
        }
        String align = layer.align;
        float textWidth = paint.measureText(line);
        // Widths under 10 are raised to 10, so very narrow glyphs still produce a non-degenerate
        // rect.
        if (textWidth < 10){
            textWidth = 10;
        }
        // Line height is |ascent| + |descent|, the same figure the layout and draw loops step by.
        float textHeight = Math.abs(paint.ascent()) + Math.abs(paint.descent());
        int averageWidth = canvasWidth;
        int averageHeight = canvasHeight;
        float left,right,top,bottom;
        if ("a".equals(align)) {
            //左上
            left = startX;
            top = startY;
            right = left + textWidth;
            bottom = top + textHeight;
        } else if ("b".equals(align)) {
            //顶部居中
            left = averageWidth / 2.0f - textWidth / 2.0f + startX * layer.rotationAngle;
            top = startY;
            right = left + textWidth;
            bottom = top + textHeight;
        } else if ("c".equals(align)) {
            //右上
            left = averageWidth - textWidth + startX * layer.rotationAngle;
            top = startY;
            right = left + textWidth;
            bottom = top + textHeight;
        } else if ("d".equals(align)) {
            //左中
            left = startX;
            top = averageHeight / 2.0f - textHeight / 2.0f + startY;
            right = left + textWidth;
            bottom = top + textHeight;
        } else if ("e".equals(align)) {
            //居中
            left = averageWidth / 2.0f - textWidth / 2.0f + startX * layer.rotationAngle;
            top = averageHeight / 2.0f - textHeight / 2.0f + startY;
            right = left + textWidth;
            bottom = top + textHeight;
        } else if ("f".equals(align)) {
            //右中
            right = averageWidth + startX;
            left = right - textWidth;
            top = averageHeight / 2.0f - textHeight / 2.0f + startY;
            bottom = top + textHeight;
        } else if ("g".equals(align)) {
            //左下
            left = startX;
            bottom = averageHeight + startY;
            top = bottom - textHeight;
            right = left + textWidth;
        } else if ("h".equals(align)) {
            //底部居中
            left = averageWidth / 2.0f - textWidth / 2.0f + startX * layer.rotationAngle;
            bottom = averageHeight + startY;
            top = bottom - textHeight;
            right = left + textWidth;
        } else if ("i".equals(align)) {
            //底部居右
            right = averageWidth + startX;
            left = right - textWidth;
            bottom = averageHeight + startY;
            top = bottom - textHeight;
        } else {
            // Any other code, including null, yields a zero rect at the origin.
            left = 0;
            top = 0;
            right = 0;
            bottom = 0;
        }
        if (centerVertically) {
            bounds.left = left;
            bounds.top = top;
            bounds.right = right;
            bounds.bottom = bottom;
        }else {
            bounds.left = left;
            bounds.top = top;
            bounds.right = right;
            bounds.bottom = bottom;
        }
        return bounds;
    }

    private void setTransformMatrix(TextLayer layer, RectF textBounds, Matrix matrix) {
        // The pivot is the center of textBounds as stored by the last layout pass, so drawing
        // relies on layoutText having run with the same text and paint.
        float[] pairs = {textBounds.centerX(), textBounds.centerY()};
        matrix.reset();
        // As in buildTransformMatrix, translation comes first, then scaling and both rotations
        // pivot on the textBounds center before translation. rotationAngle and rotation add up.
        matrix.postTranslate(layer.translateX, layer.translateY);
        matrix.postScale(layer.scaleX, layer.scaleY, pairs[0], pairs[1]);
        matrix.postRotate(layer.rotationAngle, pairs[0], pairs[1]);
        matrix.postRotate(layer.rotation, pairs[0], pairs[1]);
    }

    /**
     * Moves the first line up so the whole block keeps its anchor. For d, e and f it moves by half
     * the height of the lines after the first; for g, h and i it moves by all of it. For example,
     * 3 lines of height 50 with spacing 10 give 120, so "e" moves startY up 60 and "h" moves it up
     * 120.
     */
    private float computeStartY(String align, float startY, float lineSpacing, int lineCount, Paint paint) {
        float textHeight = Math.abs(paint.ascent()) + Math.abs(paint.descent());
        float totalHeight = (textHeight * (lineCount - 1)) + (lineSpacing * (lineCount - 1));
        if (align.equals("e") || align.equals("d") || align.equals("f")) {
            totalHeight /= 2.0f;
        } else if (!align.equals("g") && !align.equals("h") && !align.equals("i")) {
            // 顶部对齐时起始位置不变
            return startY;
        }
        // For the middle and bottom codes the result is truncated toward zero, so 10.7 becomes 10.
        return (int) (startY - totalHeight);
    }

    protected String getDisplayText(TextLayer layer) {
        // Only the first entry of layer.lines is shown, and the result is also stored in
        // layer.displayText. Empty text becomes a fixed placeholder when layoutMode is 0, and a
        // space otherwise.
        String text = null;
        if (layer.lines != null && !layer.lines.isEmpty()) {
            text = layer.lines.get(0);
        }
        layer.displayText = text;
        if (TextUtils.isEmpty(layer.displayText)) {
            if (layoutMode == 0) {
                layer.displayText = "\u8bf7\u8f93\u5165\u6587\u5b57";
            } else {
                layer.displayText = " ";
            }
        }
        return layer.displayText;
    }

    /**
     * Splits on "\n\r", "\r\n", a lone "\r" or a lone "\n", and turns empty pieces into a space.
     * It then cuts each piece every maxLineLength characters and stops once maxLines lines exist.
     * For example, "abcdefg" with maxLineLength 3 and maxLines 5 gives "abc", "def", "g".
     */
    protected ArrayList<String> splitTextLines(TextLayer layer, String text) {
        String[] temp = text.split("(\\n\\r)|(\\r\\n)|\\r|\\n");
        // String.split drops trailing empty strings, so text made only of line breaks yields an
        // empty array; it becomes a single space line here.
        if (temp.length == 0) {
            temp = new String[]{" "};
        }
        for (int i = 0; i < temp.length; i++) {
            if (TextUtils.isEmpty(temp[i])) {
                temp[i] = " ";
            }
        }

        ArrayList<String> lines = new ArrayList<>();

        //按字数截断
        for (int i = 0; i < temp.length; i++) {
            // A piece exactly maxLineLength long is kept whole; only longer pieces are cut.
            if (temp[i].length() <= layer.maxLineLength) {
                if (lines.size() < layer.maxLines) {
                    lines.add(temp[i]);
                }
            } else {
                String rest = temp[i];
                while (rest.length() > layer.maxLineLength && lines.size() < layer.maxLines) {
                    lines.add(rest.substring(0, layer.maxLineLength));
                    rest = rest.substring(layer.maxLineLength);
                }
                // The remainder is at most maxLineLength long. It is dropped if maxLines lines
                // already exist.
                if (!rest.equals("") && lines.size() < layer.maxLines) {
                    lines.add(rest);
                }
            }
        }
        return lines;
    }

    // ==================== 横排文本渲染 ====================

    protected RectF layoutHorizontal(Context context, Paint paint, String text, TextLayer layer) {

        // The rect starts inverted (left > right), so the first union takes the first line's rect
        // outright instead of growing from a point.
        RectF totalBounds = new RectF(canvasWidth, canvasHeight, 0, 0);

        ArrayList<String> lines = splitTextLines(layer, text);
        float maxStrokeWidth = layer.getMaxStrokeWidth();
        // While measuring, the paint is switched to STROKE at the widest stroke width; after the
        // loop it is set to FILL with width 0, whatever it was before.
        if (maxStrokeWidth > 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(maxStrokeWidth);
        }
        // When wordSpace is 0, the paint's letter spacing is left as it was.
        if (layer.wordSpace!=0){
            float charSpace = layer.getSpaceWidth(context);
            // setLetterSpacing takes ems, so the spacing in wordSpace is divided by
            // getSpaceWidth(context).
            paint.setLetterSpacing(layer.wordSpace / charSpace);
        }
        float lineHeight = Math.abs(paint.ascent()) + Math.abs(paint.descent());
        // lineSpacing2 is the gap between lines, so line n's top is startY + n * (lineSpacing2 +
        // lineHeight).
        float startY = computeStartY(layer.align, layer.posY, layer.lineSpacing2, lines.size(), paint);
        float offsetY = 0;
        for (String line : lines) {
            RectF lineBounds = computeLineBounds(line, layer, layer.posX, startY + offsetY, paint, false);
            totalBounds.union(lineBounds);
            offsetY += layer.lineSpacing2 + lineHeight;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
        // A negative inset grows the rect, e.g. fontOffsetW 20 widens it by 10 on each side. The
        // offset then shifts it left by fontOffsetX and down by fontOffsetY.
        totalBounds.inset(-layer.fontOffsetW / 2.0F, -layer.fontOffsetH / 2.0F);
        totalBounds.offset(-layer.fontOffsetX, layer.fontOffsetY);
        // Copies are stored, so later unions into layer.bounds change neither textBounds nor the
        // returned totalBounds.
        layer.textBounds = new RectF(totalBounds);
        layer.bounds =  new RectF(layer.textBounds);
        if (layer.backgroundLayer != null) {
            RectF expandedBounds = expandBorderRect(layer.textBounds, layer.backgroundLayer);
            layer.bounds.union(expandedBounds);
        }
        // Header and tail are placed against the block after the font offsets are applied. Each
        // call also stores its rect in the decoration's own bounds, which drawing then uses.
        if (layer.headerLayer != null) {
            RectF leftRect = computeLeftDecorationRect(context, totalBounds, layer.headerLayer);
            layer.bounds.union(leftRect);
        }
        if (layer.tailLayer != null) {
            RectF rightRect = computeDecorationRect(context, totalBounds, layer.tailLayer, true);
            layer.bounds.union(rightRect);
        }

        return totalBounds;
    }

    /**
     * Returns the text rect grown by the background padding and stores it in
     * backgroundLayer.bounds, which drawBackground draws into.
     */
    public RectF expandBorderRect(RectF rect, TextImageLayer backgroundLayer) {
        RectF expandedRect = new RectF(rect);

        // Each side grows by its own amount: paddingLeft to the left, paddingRight to the right,
        // paddingTop upward and paddingBottom downward.
        expandedRect.left -= backgroundLayer.paddingLeft;
        expandedRect.right += backgroundLayer.paddingRight;
        expandedRect.top -= backgroundLayer.paddingTop;
        expandedRect.bottom += backgroundLayer.paddingBottom;
        // fillHorizontal grows both sides equally until the width is exactly canvasWidth, keeping
        // the center. For example, a 300-wide rect on a 1920 canvas gains 810 per side; a rect
        // already wider shrinks to canvasWidth.
        if (backgroundLayer.fillHorizontal){
            float offset = (canvasWidth - expandedRect.width()) / 2;
            expandedRect.left -= offset;
            expandedRect.right += offset;
        }
        // fillVertical does the same for height against canvasHeight.
        if (backgroundLayer.fillVertical){
            float offset = (canvasHeight - expandedRect.height()) / 2;
            expandedRect.top -= offset;
            expandedRect.bottom += offset;
        }
        backgroundLayer.bounds = expandedRect;
        return expandedRect;
    }

    @Override
    public void layoutText(Context context, TextLayer layer) {
        String text = getDisplayText(layer);
        // This paint is the one that layout measures with and that autoSize resizes.
        Paint paint = layer.getPaint(context);
        // Two orientation values are recognised. Any other value is rewritten to the horizontal
        // one before layout, so drawText later finds a value it can draw.
        if (layer.orientation.equals("\u6a2a\u6392")) {
            layoutHorizontal(context, paint, text, layer);
        } else if (layer.orientation.equals("\u7ad6\u6392")) {
            layoutVertical(context, layer.getPaint(context), text, layer);
        } else {
            layer.orientation = "\u6a2a\u6392";
            layoutHorizontal(context, paint, text, layer);
        }
        // With autoSize 1, the text size is rescaled so the block width becomes layer.width,
        // capped at layer.getTextSize(), and layout runs again. For example, size 40 producing a
        // 400-wide block with width 300 gives 300 * 40 / 400 = 30.
        if (layer.autoSize == 1) {
            float textSize = layer.getPaint(context).getTextSize();
            float scale = layer.width * textSize / layer.textBounds.width();
            // A computed size within one unit of the current size is ignored, and the current size
            // is kept.
            if (Math.abs(scale - textSize) >= 1) {
                textSize = scale;
            }
            float maxValue = layer.getTextSize();
            if (textSize > maxValue) {
                textSize = maxValue;
            }
            layer.getPaint(context).setTextSize(textSize);
            if (layer.orientation.equals("\u6a2a\u6392")) {
                layoutHorizontal(context, layer.getPaint(context), text, layer);
            } else if (layer.orientation.equals("\u7ad6\u6392")) {
                layoutVertical(context, layer.getPaint(context), text, layer);
            }
        }
    }

    /**
     * Places the header left of the block. For example, block left 100 and top 50, paddingX 10,
     * paddingY 5 and size {40, 30} give left 50, top 55, right 90, bottom 85.
     */
    protected RectF computeLeftDecorationRect(Context context, RectF lastRect, SvgTextInfo headerLayer) {
        RectF rect = new RectF();
        int[] headerSize = headerLayer.getSize(context);
        // This decoration sits left of the text: its right edge is paddingX left of the block and
        // its top is paddingY below the block's top, with size from getSize.
        rect.right = lastRect.left - headerLayer.paddingX;
        rect.top = lastRect.top + headerLayer.paddingY;
        rect.bottom = rect.top + headerSize[1];
        rect.left = rect.right - headerSize[0];
        headerLayer.bounds = rect;
        return rect;
    }

    /**
     * Unions every line's rect, each placed at the same pairs position with no per-line step, so
     * the result spans the widest line horizontally. drawLine uses only its horizontal edges. A
     * null list gives a zero rect.
     */
    protected RectF measureLines(ArrayList<String> lines, TextLayer layer, float[] pairs, Paint paint) {
        RectF r = new RectF();
        if (lines != null) {
            for (String e : lines) {
                RectF lineRect = computeLineBounds(e, layer, pairs[0], pairs[1], paint, true);
                r.union(lineRect);
            }
        }
        return r;
    }

    /**
     * For the right decoration, the left edge is paddingX right of the block and the top is
     * paddingY below the block's top. For example, block right 500 and top 50, paddingX 10,
     * paddingY 5 and size {40, 30} give (510,55)-(550,85).
     */
    protected RectF computeDecorationRect(Context context, RectF lastRect, SvgTextInfo tailLayer, boolean isRightDecoration) {
        RectF rect = new RectF();
        int[] tailSize = tailLayer.getSize(context);

        if (isRightDecoration) {
            rect.top = lastRect.top + tailLayer.paddingY;
            rect.bottom = rect.top + tailSize[1];
            rect.left = lastRect.right + tailLayer.paddingX;
            rect.right = rect.left + tailSize[0];
        } else {
            rect.top = lastRect.bottom + tailLayer.paddingY;
            rect.right = lastRect.left + tailLayer.paddingX;
            rect.bottom = rect.top + tailSize[1];
            rect.left = rect.right - tailSize[0];
        }
        tailLayer.bounds = rect;
        return rect;
    }

    @Override
    public void drawText(Context context, Canvas canvas, Paint paint, TextLayer layer) {
        if (!layer.visible) {
            return;
        }
        String text = getDisplayText(layer);
        if (layer.orientation.equals("\u6a2a\u6392")) {
            drawHorizontalText(context, canvas, paint, text, layer);
        } else if (layer.orientation.equals("\u7ad6\u6392")) {
            drawVerticalText(context, canvas, paint, text, layer);
        }
    }

    /**
     * Draws into layer.bounds, set by expandBorderRect during layout. A nine-patch is stretched to
     * that rect rounded to whole pixels. A Picture or Bitmap is fitted through
     * buildTransformMatrix with the background layer's own scale, translation and rotation. Any
     * other returned type draws nothing, and baseTextInfo supplies only the folder path.
     */
    public void drawBackground(Context context, Canvas canvas, BaseTextInfo baseTextInfo, TextImageLayer layer) {
        if (layer == null) {
            return;
        }

        Object drawable = layer.loadDrawable(context, baseTextInfo.folderPath);
        if (drawable instanceof NinePatchDrawable) {
            Rect rect = new Rect() ;
            rect.left = Math.round(layer.bounds.left);
            rect.top = Math.round(layer.bounds.top);
            rect.right = Math.round(layer.bounds.right);
            rect.bottom = Math.round(layer.bounds.bottom);
            NinePatchDrawable drawable1 = (NinePatchDrawable) drawable;
            drawable1.setBounds(rect);
            drawable1.draw(canvas);
        } else if (drawable instanceof Picture) {
            drawPicture(canvas, (Picture) drawable, layer);
        }else if (drawable instanceof Bitmap) {
            drawBitmapItem(canvas, (Bitmap) drawable, layer);
        }
    }

    /**
     * 绘制 Bitmap 图片（支持变换矩阵）
     *
     * @param textBitmap 要绘制的 Bitmap
     */
    private void drawBitmapItem(Canvas canvas, Bitmap textBitmap, BaseTextInfo baseTextInfo) {
        if (textBitmap == null) return;
        int width = textBitmap.getWidth();
        int height = textBitmap.getHeight();
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        // The truncated product of alpha and opacity becomes the bitmap paint's alpha.
        paint.setAlpha((int) (baseTextInfo.alpha * baseTextInfo.opacity));
        canvas.drawBitmap(textBitmap, buildTransformMatrix(width, height, baseTextInfo), paint);
    }

    /**
     * save, concat and restore keep the fitting matrix from reaching later drawing. No paint is
     * used, so alpha and opacity are not applied to Pictures here.
     */
    private void drawPicture(Canvas canvas, Picture textPicture, BaseTextInfo baseTextInfo) {
        if (textPicture == null) return;
        int width = textPicture.getWidth();
        int height = textPicture.getHeight();
        canvas.save();
        Matrix m = buildTransformMatrix(width, height, baseTextInfo);
        canvas.concat(m);
        textPicture.draw(canvas);
        canvas.restore();
    }

    /**
     * Does nothing for a null header; otherwise drawSvg draws it with a fresh Paint.
     */
    protected void drawLeftDecoration(Context context, Canvas canvas, SvgTextInfo headerLayer) {
        if (headerLayer != null) {
            Paint paint = new Paint();
            drawSvg(context, canvas, paint, headerLayer);
        }
    }

    /**
     * Background, header and tail are drawn before the layer matrix is concatenated, so that
     * matrix does not transform them. The lines are then drawn inside it.
     */
    protected void drawHorizontalText(Context context, Canvas canvas, Paint paint, String text, TextLayer layer) {
        ArrayList<String> lines = splitTextLines(layer, text);
        Matrix matrix = new Matrix();

        drawBackground(context, canvas, layer, layer.backgroundLayer);
        drawLeftDecoration(context, canvas, layer.headerLayer);
        drawRightDecoration(context, canvas, layer.tailLayer);

        // Unlike layout, letter spacing is set even when wordSpace is 0, which sets it to zero.
        float charSpace = layer.getSpaceWidth(context);
        paint.setLetterSpacing(layer.wordSpace / charSpace);
        float lineHeight = Math.abs(paint.ascent()) + Math.abs(paint.descent());

        setTransformMatrix(layer,  layer.textBounds, matrix);

        canvas.save();
        canvas.concat(matrix);
        // Uses the same startY and step as layoutHorizontal, so each line lands in the rect that
        // layout measured.
        float startY = computeStartY(layer.align, layer.posY, layer.lineSpacing2, lines.size(), paint);
        // r is measured at y 0; drawLine reads only its left and right edges.
        RectF r = measureLines(lines, layer, new float[]{layer.posX, 0}, paint);
        float offsetY = 0;

        for (String line : lines) {
            drawLine(canvas, context, layer, line, new float[]{layer.posX, (startY + offsetY)}, paint, r);
            offsetY += layer.lineSpacing2 + lineHeight;
        }
        canvas.restore();
    }

    protected void drawRightDecoration(Context context, Canvas canvas, SvgTextInfo tailLayer) {
        if (tailLayer != null) {
            Paint paint = new Paint();
            drawSvg(context, canvas, paint, tailLayer);
        }
    }

    /**
     * 绘制单行文本（支持位图填充）
     *
     * @param textInfo     图层信息
     * @param lineText     当前行文本内容
     * @param position     绘制位置 [x, y]
     * @param paint        绘制用的画笔
     * @param originalRect 所有行的整体边界，可为 null
     */
    protected void drawLine(Canvas canvas, Context context, TextLayer textInfo, String lineText, float[] position, Paint paint, RectF originalRect) {
        // Draws one line aligned inside originalRect when one is given; a null originalRect leaves
        // the line where its align code puts it.
        Paint tempPaint = new Paint();
        // 计算当前行的边界矩形
        RectF currentRect = computeLineBounds(lineText, textInfo, position[0], position[1], paint, true);

        // 根据对齐方式把当前行对齐到整体边界
        if (originalRect != null) {
            // Only the horizontal edges move. LEFT pins the left edge and RIGHT the right edge.
            // CENTER centers the line width in the block, so a block of 100..500 and a 200-wide
            // line gives 200..400.
            Paint.Align align = paint.getTextAlign();
            switch (align) {
                case LEFT:
                    currentRect.left = originalRect.left;
                    break;
                case CENTER:
                    float lineWidth = currentRect.width();
                    currentRect.left = originalRect.left + (originalRect.width() - lineWidth) / 2.0F;
                    currentRect.right = currentRect.left + lineWidth;
                    break;
                case RIGHT:
                    currentRect.right = originalRect.right;
                    break;
            }
        }

        // 获取文字的绘制位置（基线坐标）
        float[] baselinePosition = getTextPosition(currentRect, paint, lineText);

        int shadowColor = Color.LTGRAY;
        tempPaint.setColor(shadowColor);
        // Passes are drawn back to front: blur glow, offset shadow, strokes, then the fill, which
        // covers the inner half of each stroke.
        drawBlurShadow(canvas, textInfo, lineText, baselinePosition, paint);

        drawShadow(canvas, textInfo, lineText, baselinePosition, paint);

        drawStroke(canvas, textInfo, lineText, baselinePosition, paint);

        Bitmap textureBitmap = textInfo.getTextureBitmap(context);
        if (textureBitmap != null) {
            // 使用SRC_IN混合模式以位图填充文字
            int layer = canvas.saveLayer(currentRect, null);
            canvas.drawText(lineText, baselinePosition[0], baselinePosition[1], paint);
            tempPaint.reset();
            tempPaint.setAntiAlias(true);
            tempPaint.setXfermode(srcInXfermode);
            // The shader tiles from the origin of the current canvas coordinates, not from the
            // line rect.
            BitmapShader shader = new BitmapShader(textureBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            tempPaint.setShader(shader);
            canvas.drawRect(currentRect, tempPaint);
            canvas.restoreToCount(layer);
        } else {
            canvas.drawText(lineText, baselinePosition[0], baselinePosition[1], paint);
        }
    }

    protected void drawBlurShadow(Canvas canvas, TextLayer layer, String lineText, float[] baseLinePoint, Paint paint) {
        if (layer.blurType == 1) {
            if (layer.blurRadius2 > 0.0F) {
                Paint tempPaint = new Paint();
                // Copying the paint keeps font, size, alignment and letter spacing, so the glow
                // lines up with the fill glyphs.
                tempPaint.set(paint);
                int shadowColor = ColorParser.withAlpha((int) (layer.alpha * layer.opacity), layer.blurColor);
                tempPaint.setColor(shadowColor);
                // OUTER draws the blur only outside the glyph, giving a glow in blurColor. It is
                // drawn only for blurType 1 with a positive radius.
                MaskFilter maskFilter = new BlurMaskFilter(layer.blurRadius2, BlurMaskFilter.Blur.OUTER);
                tempPaint.setMaskFilter(maskFilter);
                canvas.drawText(lineText, baseLinePoint[0], baseLinePoint[1], tempPaint);
            }
        }
    }

    protected void drawShadow(Canvas canvas, TextLayer layer, String lineText, float[] baseLinePoint, Paint paint) {
        // Returns with no drawing when the shadow color is transparent or both offsets are zero.
        if (layer.shadowColor == Color.TRANSPARENT || (layer.shadowDx == 0 && layer.shadowDy == 0)) {
            return;
        }
        Paint strokePaint = createStrokePaint(layer,paint);
        int shadowAlpha = (int) (layer.alpha * layer.opacity);
        int shadowColor = ColorParser.scaleAlpha(shadowAlpha,ColorParser.alphaOf(layer.shadowColor),layer.shadowColor);
        if (Color.alpha(shadowColor)>=255){
            shadowColor = ColorParser.withAlpha(254,shadowColor);
        }
        // A zero radius becomes 0.01, because setShadowLayer with radius 0 removes the shadow
        // layer. Other values are halved: radius 8 and dx 6 give 4 and 3.
        float radius = (layer.shadowRadius != 0 ? halve(layer.shadowRadius) : 0.01F);
        float dx = halve(layer.shadowDx);
        float dy = halve(layer.shadowDy);
        // The paint color is transparent, so only the shadow shows. With strokes, the shadow is
        // cast from the widest outline.
        strokePaint.setShadowLayer(radius, dx, dy, shadowColor);
        canvas.drawText(lineText, baseLinePoint[0], baseLinePoint[1], strokePaint);
    }

    protected void drawStroke(Canvas canvas, TextLayer layer, String lineText, float[] baseLinePoint, Paint paint) {
        if (layer.strokeWidths == null || layer.strokeWidths.length <= 0){
            return;
        }
        Paint strokePaint = new TextPaint();
        strokePaint.set(paint);
        strokePaint.setShader(null);
        strokePaint.setMaskFilter(null);

        // Clearing the inherited shadow keeps each stroke pass from casting its own shadow.
        strokePaint.setShadowLayer(0.0F, 0.0F, 0.0F, Color.TRANSPARENT);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        for (int i = 0; i < layer.strokeWidths.length; i++){
            if (layer.strokeWidths[i] > 0.0F) {
                strokePaint.setStyle(Paint.Style.STROKE);
                strokePaint.setStrokeWidth(scaleStrokeWidth(layer.strokeWidths[i]));
                // strokeColors needs an entry for every index of strokeWidths. Positive widths are
                // drawn in index order, so later strokes cover earlier ones.
                strokePaint.setColor(layer.strokeColors[i]);
                // setAlpha must follow setColor, which overwrites alpha. The stroke color's alpha
                // is scaled by alpha * opacity / 255, so a product of 127.5 with a stroke alpha of
                // 200 gives 100.
                strokePaint.setAlpha((int) (layer.alpha * layer.opacity / 255f * Color.alpha(layer.strokeColors[i])));
                canvas.drawText(lineText, baseLinePoint[0], baseLinePoint[1], strokePaint);
            }
        }
    }

    // ==================== 竖排文本渲染 ====================

    protected void drawVerticalText(Context context, Canvas canvas, Paint paint, String text, TextLayer layer) {
        float lineHeight = Math.abs(paint.ascent()) + Math.abs(paint.descent());

        int textLength = text.length();
        int lineCount = 0;
        // Each character is one row, so line breaks are not counted. The row count passed to
        // computeStartY is capped at maxLines.
        for (int i = 0; i < text.length(); i++) {
            String c = text.charAt(i) + "";
            if (!c.equals("[$]") && !c.equals("\n") && !c.equals("\r")) {
                lineCount++;
            }
        }
        int maxLines = layer.maxLines;
        int rowCount = maxLines > lineCount ? lineCount : maxLines;
        float startY = computeStartY(layer.align, layer.posY, layer.lineSpacing2, rowCount, paint);
        Matrix matrix = new Matrix();

        // Background and decorations are drawn outside the layer matrix, as in horizontal drawing.
        drawBackground(context, canvas, layer, layer.backgroundLayer);
        drawLeftDecoration(context, canvas, layer.headerLayer);
        drawRightDecoration(context, canvas, layer.tailLayer);

        setTransformMatrix(layer, layer.textBounds, matrix);
        canvas.save();
        canvas.concat(matrix);
        float offsetY = 0;
        // Each character is drawn as its own line at the same x. drawLine gets null, so characters
        // follow only the align code and are not centered on a shared width.
        for (int i = 0; i < textLength; i++) {
            String c = text.charAt(i) + "";
            if (c.equals("\n") || c.equals("\r")) {
                continue;
            }
            // y is truncated to an int, as in layoutVertical, so each character lands in the rect
            // measured there.
            drawLine(canvas, context, layer, c, new float[]{layer.posX, (int) (startY + offsetY)}, paint, null);
            offsetY += layer.lineSpacing2 + lineHeight;
        }
        canvas.restore();
    }

    protected RectF layoutVertical(Context context, Paint paint, String text, TextLayer layer) {
        // Mirrors layoutHorizontal, with one character per row and no letter spacing applied.
        RectF totalBounds = new RectF(canvasWidth, canvasHeight, 0, 0);

        float maxStrokeWidth = layer.getMaxStrokeWidth();
        if (maxStrokeWidth > 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(maxStrokeWidth);
        }
        // Row height is |ascent| + |descent| measured with the stroke settings, the same step the
        // draw pass uses.
        float lineHeight = Math.abs(paint.ascent()) + Math.abs(paint.descent());

        int textLength = text.length();
        int lineCount = 0;
        for (int i = 0; i < text.length(); i++) {
            String c = text.charAt(i) + "";
            if (!c.equals("[$]") && !c.equals("\n") && !c.equals("\r")) {
                lineCount++;
            }
        }
        int maxLines = layer.maxLines;
        int rowCount = maxLines > lineCount ? lineCount : maxLines;
        float startY = computeStartY(layer.align, layer.posY, layer.lineSpacing2, rowCount, paint);
        float offsetY = 0;
        for (int i = 0; i < textLength; i++) {
            String c = text.charAt(i) + "";
            if (c.equals("[$]") || c.equals("\n") || c.equals("\r")) {
                continue;
            }
            RectF lineBounds = computeLineBounds(c, layer, layer.posX, (int) (startY + offsetY), paint, false);
            totalBounds.union(lineBounds);
            offsetY += layer.lineSpacing2 + lineHeight;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
        totalBounds.inset(-layer.fontOffsetW / 2.0F, -layer.fontOffsetH / 2.0F);
        totalBounds.offset(-layer.fontOffsetX, layer.fontOffsetY);
        layer.textBounds = new RectF(totalBounds);
        layer.bounds = new RectF(layer.textBounds);
        if (layer.backgroundLayer != null) {
            RectF expandedBounds = expandBorderRect(layer.textBounds, layer.backgroundLayer);
            layer.bounds.union(expandedBounds);
        }

        // The header is placed left of the block top, exactly as in horizontal layout.
        if (layer.headerLayer != null) {
            RectF leftRect = computeLeftDecorationRect(context, totalBounds, layer.headerLayer);
            layer.bounds.union(leftRect);
        }

        if (layer.tailLayer != null) {
            // In vertical text the tailLayer decoration sits below the block, with its right
            // edge paddingX right of the block's left edge.
            RectF rightRect = computeDecorationRect(context, totalBounds, layer.tailLayer, false);
            layer.bounds.union(rightRect);
        }
        return totalBounds;
    }
}
