/*
 * Renders and hit-tests a group of styled text children held in textData. setTime pushes a
 * playback time into textData together with the group size. drawText paints the background and
 * then each SVG, text or bitmap child, with an optional dashed frame. hitTest maps a touch point
 * to a text child through the same transform chain that drawText uses. Both rebuild the shared
 * textMatrix from bounds before use, and isBlocked combines activity at a time, busy state and
 * mode into one flag.
 */
package layergroup;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import cn.garmevio.graphics.CanvasItem;

import com.elnenor.edit.widget.text.info.BaseTextInfo;
import com.elnenor.edit.widget.text.info.BitmapTextInfo;
import com.elnenor.edit.widget.text.info.GroupTextInfo;
import com.elnenor.edit.widget.text.info.SvgTextInfo;
import com.elnenor.edit.widget.text.info.TextInfoRenderer;
import com.elnenor.edit.widget.text.info.TextRenderer;
import com.elnenor.edit.widget.text.info.TextStyle;
import com.elnenor.edit.widget.text.transofrm.VideoTransformView;
import com.elnenor.utils.MediaUtils2;

import util2.ScreenUtils;

public class TextLayer extends BaseLayer implements Cloneable {

    public TextRenderer textRenderer;
    public TextInfoRenderer decorator;
    public GroupTextInfo textData;

    private int alphaValue;
    private RectF bounds;
    private CanvasItem group;
    private long currentTime;
    /**
     * Position in textData.children of the last text child hit by hitTest.
     */
    private int selectedIndex;
    private Paint paint = new Paint();
    private Context context;
    /**
     * Scratch matrix rebuilt by drawText and hitTest; clones share it, since clone does not copy
     * it.
     */
    private Matrix textMatrix = new Matrix();

    private boolean editing;

    /**
     * Uses the same clockwise corner order as the box drawn by drawSelectionBox; a null container
     * or matrix gives false.
     */
    private boolean hitRect(RectF container, Matrix matrix, float x, float y) {
        boolean hit = false;
        if (container != null && matrix != null) {
            float[] pts = new float[8];
            float left = pts[0] = container.left;
            float top = pts[1] = container.top;
            float right = pts[2] = container.right;
            pts[3] = top;
            pts[4] = right;
            float bottom = pts[5] = container.bottom;
            pts[6] = left;
            pts[7] = bottom;
            hit = MediaUtils2.isPointInTransformedQuad(matrix, pts, x, y);
        }
        return hit;
    }


    private void applyTime(long curTime) {
        if (textData != null) {
            textData.update(context, curTime, group.width, group.height);
        }
    }


    /**
     * Shifts children so that the bounds' top-left corner lands at the origin.
     */
    private void resetMatrix(Matrix textMatrix) {
        textMatrix.reset();
        textMatrix.postTranslate(-bounds.left, -bounds.top);
    }

    /**
     * Widths are divided by getScaledSize, so they shrink as the scale grows: with dp(1) at 3 px
     * and a scaled size of 2, the stroke is 1.5 and the dashes are 4.5 on and 6 off.
     */
    private void drawSelectionBox(Canvas canvas, RectF bounds) {
        float[] pts = new float[8];
        pts[0] = bounds.left;
        pts[1] = bounds.top;

        pts[2] = bounds.left + bounds.width();
        pts[3] = bounds.top;

        pts[4] = bounds.left + bounds.width();
        pts[5] = bounds.top + bounds.height();

        pts[6] = bounds.left;
        pts[7] = bounds.top + bounds.height();

        Path path = new Path();
        path.moveTo(pts[0], pts[1]);
        path.lineTo(pts[2], pts[3]);
        path.lineTo(pts[4], pts[5]);
        path.lineTo(pts[6], pts[7]);
        path.close();

        paint.reset();
        int colorSelected = 0xFFE6D921;
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.SQUARE);
        paint.setStrokeJoin(Paint.Join.MITER);
        paint.setStyle(Paint.Style.STROKE);
        float scale = ScreenUtils.dp(1) / getScaledSize();
        paint.setStrokeWidth(scale);
        paint.setColor(colorSelected);
        float pathEffect0 = ScreenUtils.dp(3) / getScaledSize();
        float pathEffect1 = ScreenUtils.dp(4) / getScaledSize();
        paint.setPathEffect(new DashPathEffect(new float[]{pathEffect0, pathEffect1}, 0));

        canvas.drawPath(path, paint);
    }

    private Matrix createMatrix() {
        return new Matrix();
    }

    public boolean isMoved() {
        return editing;
    }

    /**
     * Blocked when not active at the time, or when busy with no mode. When busy with a mode, it is
     * blocked unless editing; an idle, active layer is never blocked.
     */
    public boolean isBlocked(long time) {
        if (!isActiveAt(time)) {
            return true;
        }
        if (isBusy()) {
            if (!hasMode()) {
                return true;
            } else {
                return !isMoved();
            }
        } else {
            return false;
        }
    }


    /**
     * The mode is read from textData.mode: 2 counts as rotated and 0 as no mode.
     */
    public boolean isRotated() {
        return textData.mode == 2;
    }

    public boolean hasMode() {
        return textData.mode != 0;
    }

    public void onTransformChanged(VideoTransformView.AnimCallBack animCallBack) {

    }

    /**
     * Stores the time and, when textData exists, updates it for that time at the group's width and
     * height.
     */
    public void setTime(long curTime) {
        currentTime = curTime;
        applyTime(curTime);
    }

    /**
     * Time changes are ignored while isBusy is true.
     */
    public void updateTimeIfIdle(long curTime) {
        if (!isBusy()) {
            setTime(curTime);
        }
    }

    /**
     * Checks for the library's TextLayer child type, which shares this class's simple name and so
     * is written in full.
     */
    public boolean hasTextElement() {
        for (TextStyle s : textData.children) {
            if (s instanceof com.elnenor.edit.widget.text.info.TextLayer) {
                return true;
            }
        }
        return false;
    }

    @Override
    public float getScaledSize() {
        return scale * getScale();
    }

    /**
     * super.clone copies fields shallowly. bounds, textData and transform get their own copies,
     * while paint, the renderers, textMatrix and group stay shared. Returns null if cloning fails.
     */
    @Override
    public TextLayer clone() {
        try {
            TextLayer item = (TextLayer) super.clone();
            item.bounds = new RectF(this.bounds);
            if (textData != null) {
                item.textData = textData.clone();
            }
            if (transform != null) {
                item.transform = new Matrix();
                item.transform.set(this.transform);
            }
            return item;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The canvas gets transform and then the bounds offset, so the background and children draw in
     * coordinates relative to the bounds' top-left. The background is drawn first so that children
     * paint over it. Frames go only around text children, when showFrame is set and the layer has
     * a mode or is not busy.
     */
    public void drawText(Canvas canvas, boolean showFrame) {
        canvas.save();
        canvas.concat(createMatrix());
        canvas.concat(transform);
        resetMatrix(textMatrix);
        canvas.concat(textMatrix);
        textRenderer.drawBackground(context, canvas, textData, textData.background);
        if (textData.children != null) {
            for (TextStyle baseTextInfo : textData.children) {
                if (baseTextInfo instanceof SvgTextInfo) {
                    decorator.drawSvg(context, canvas, paint, (SvgTextInfo) baseTextInfo);
                } else if (baseTextInfo instanceof com.elnenor.edit.widget.text.info.TextLayer) {
                    com.elnenor.edit.widget.text.info.TextLayer layer = (com.elnenor.edit.widget.text.info.TextLayer) baseTextInfo;
                    Paint paint = layer.getPaint(context);
                    textRenderer.drawText(context, canvas, paint, layer);
                    if (showFrame) {
                        if (hasMode() || !isBusy()) {
                            drawSelectionBox(canvas, baseTextInfo.bounds);
                        }
                    }
                } else if (baseTextInfo instanceof BitmapTextInfo) {
                    decorator.drawBitmap(context, canvas, paint, (BitmapTextInfo) baseTextInfo);
                }
            }
        }
        canvas.restore();
    }

    /**
     * Same layout as LayerGroup.drawHintText, but shown only when a text child exists, and using
     * alphaValue.
     */
    public void drawHint(Canvas canvas, float[] bottomLine) {
        if (hasTextElement()) {
            Path path = new Path();
            path.moveTo(bottomLine[0], bottomLine[1]);
            path.lineTo(bottomLine[2], bottomLine[3]);
            paint.reset();
            paint.setColor(Color.WHITE);
            paint.setTextSize(ScreenUtils.dp(11));
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setAlpha(getAlphaValue());
            int color = ColorUtils2.withAlpha(getAlphaValue() / 2, Color.BLACK);
            paint.setShadowLayer(3f, 0, ScreenUtils.dp(1), color);
            canvas.drawTextOnPath("点击文字可修改", path, 0, -ScreenUtils.dp(10), paint);
        }
    }

    /**
     * Divides the group width by 1920, multiplied by textData.scale only in mode 2: a 1920-wide
     * group gives 1.0, or 1.5 in mode 2 with scale 1.5.
     */
    public float getScale() {
        float scale = 1;
        if (textData != null) {
            if (textData.mode == 2) {
                scale = textData.scale;
            }
        }
        return group.width * scale * 1f / 1920f;
    }

    /**
     * Checks every text child without stopping, so where frames overlap the last hit in list order
     * wins, unlike LayerGroup.hitTestLayer. The return value counts text children only: children
     * [svg, text, text] with both texts hit set selectedIndex to 2 and return 1. A miss returns -1
     * and keeps selectedIndex.
     */
    public int hitTest(float fx, float fy) {
        Canvas tmp = new Canvas();
        tmp.concat(transform);
        resetMatrix(textMatrix);
        tmp.concat(textMatrix);
        // Reads the combined matrix back into textMatrix so that hitRect tests against the drawn
        // position.
        tmp.getMatrix(textMatrix);
        int index = -1;
        int realIndex = -1;
        for (int i = 0; i < textData.children.size(); i++) {
            BaseTextInfo infoLayer = textData.children.get(i);
            if (infoLayer instanceof com.elnenor.edit.widget.text.info.TextLayer) {
                index++;
                boolean hit = hitRect(infoLayer.bounds, textMatrix, fx, fy);
                if (hit) {
                    realIndex = index;
                    selectedIndex = i;
                }
            }
        }
        return realIndex;
    }

    public int getAlphaValue() {
        return alphaValue;
    }
}
