/*
 * Extends the transform view for layers on a video timeline. setCurTime stores the playback time,
 * passes it to each TextLayer and redraws. Drawing, button display and hit testing then skip
 * layers whose time range excludes that time. Text layers draw themselves plus a hint inside the
 * selection frame. The frame is dashed for some text layer states. The rotate button turns and
 * scales the selected item around its own centre. Every move is clamped so that part of the item
 * stays inside boundsRect.
 */
package com.elnenor.edit.widget.text.transofrm;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;

import cn.garmevio.graphics.CanvasItem;

import layergroup.BaseLayer;
import layergroup.TextLayer;

import util2.ScreenUtils;

public class VideoTransformView extends BaseCoreView {

    // for video
    private long curTime;
    private boolean templateUseMode = false;

    public VideoTransformView(Context context) {
        this(context, null);
    }

    public VideoTransformView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoTransformView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void drawAll(Canvas canvas) {
        // All four buttons are made visible again on each frame before the selected layer's state
        // hides some of them, so hiding left from an earlier selection does not carry over.
        setButtonVisible(leftTopButton, true);
        setButtonVisible(rotateButton, true);
        setButtonVisible(rightTopButton, true);
        setButtonVisible(leftBottomButton, true);
        if (selectedPendant instanceof TextLayer) {
            TextLayer layer = (TextLayer) selectedPendant;
            if (layer.isBlocked(curTime)) {
                setButtonVisible(leftTopButton, false);
                setButtonVisible(rotateButton, false);
                setButtonVisible(rightTopButton, false);
                setButtonVisible(leftBottomButton, false);
            } else {
                // An unblocked layer loses the right-top button once moved, and the left-bottom
                // button once moved or rotated.
                setButtonVisible(rightTopButton, !layer.isMoved());
                setButtonVisible(leftBottomButton, !(layer.isMoved() || layer.isRotated()));
            }
        }
        super.drawAll(canvas);
    }

    @Override
    protected void drawPendant(Canvas canvas, CanvasItem item) {
        if (item instanceof TextLayer) {
            TextLayer drawable = (TextLayer) item;
            // 不在显示时间范围不进行绘制
            if (drawable.isInTimeRange(curTime)) {
                // The item matrix is rebuilt before drawing, so the text and the hint rect from
                // getShapeRect use the current transform.
                applyMatrix(item.matrix, item);
                drawable.drawText(canvas, item == selectedPendant);
                float[] rect = getShapeRect(item, BaseCoreView.ShapeRectType.RECT_SELECT);
                drawable.drawHint(canvas, rect);
            }
        } else {
            super.drawPendant(canvas, item);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        setRightBottomBtn(com.elnenor.mancameramini.R.drawable.video_edit_text_shape_rotate);
        setLeftTopBtn(com.elnenor.mancameramini.R.drawable.video_edit_text_shape_delete);
        setRightTopBtn(com.elnenor.mancameramini.R.drawable.video_edit_text_shape_edit);
        setLeftBottomBtn(com.elnenor.mancameramini.R.drawable.video_edit_text_shape_copy);
    }

    @Override
    protected void drawSelectedFrame(Canvas canvas) {
        // framePoints holds four corners as x,y pairs, joined into a closed outline.
        this.framePoints = getShapeRect(this.selectedPendant, BaseCoreView.ShapeRectType.RECT_SELECT);
        this.framePath.reset();
        this.framePath.moveTo(this.framePoints[0], this.framePoints[1]);
        this.framePath.lineTo(this.framePoints[2], this.framePoints[3]);
        this.framePath.lineTo(this.framePoints[4], this.framePoints[5]);
        this.framePath.lineTo(this.framePoints[6], this.framePoints[7]);
        this.framePath.close();
        // The paint is reset on each draw, so a dash effect from an earlier frame is dropped when
        // it no longer applies.
        this.framePaint.reset();
        this.framePaint.setStrokeCap(Paint.Cap.SQUARE);
        this.framePaint.setStrokeJoin(Paint.Join.MITER);
        this.framePaint.setAntiAlias(true);
        this.framePaint.setStyle(Paint.Style.STROKE);
        this.framePaint.setStrokeWidth(this.dpToPx(1f));
        if (this.frameDimmed) {
            this.framePaint.setColor(Integer.MAX_VALUE);
        } else {
            this.framePaint.setColor(-855310);
        }
        if (selectedPendant instanceof TextLayer) {
            TextLayer layer = (TextLayer) selectedPendant;
            if (!layer.hasMode()) {
                if (layer.needDashedFrame()) {
                    float dashLen1 = ScreenUtils.dpToPx(3f);
                    float dashLen2 = ScreenUtils.dpToPx(4f);
                    this.framePaint.setPathEffect(new DashPathEffect(new float[]{dashLen1, dashLen2}, 0));
                }
            }
        }
        canvas.drawPath(this.framePath, this.framePaint);
    }

    @Override
    protected void drawButtons(Canvas canvas) {
        boolean flag;
        // Buttons are drawn for a BaseLayer only while it is in range at curTime; other items
        // always get them.
        if (selectedPendant instanceof BaseLayer) {
            BaseLayer layer = (BaseLayer) selectedPendant;
            flag = layer.isInTimeRange(curTime);
        } else {
            flag = true;
        }
        if (flag) {
            super.drawButtons(canvas);
        }
    }

    @Override
    protected boolean isTouchInside(CanvasItem child, float x, float y) {
        boolean rtn = false;
        boolean flag = true;
        // Layers outside their time range can't be hit, so an item that isn't shown can't be
        // touched.
        if (child instanceof BaseLayer) {
            BaseLayer layer = (BaseLayer) child;
            flag = layer.isInTimeRange(curTime);
        }
        if (flag) {
            rtn = super.isTouchInside(child, x, y);
        }
        return rtn;
    }

    @Override
    public VideoTransformView clone() {
        // Builds an unattached copy with the same bounds and original size. TextLayers are copied
        // with clone and other items with copy. The new view starts with nothing selected.
        VideoTransformView rtn = new VideoTransformView(this.getContext());
        rtn.setAnimCallBack(null);
        rtn.updateBounds(viewRect.width, viewRect.height);
        rtn.setOriginalSize(originalRect.width, originalRect.height);
        for (CanvasItem item : getAllPendants()) {
            if (item instanceof TextLayer) {
                TextLayer drawable = (TextLayer) item;
                rtn.addPendant(drawable.clone());
            } else {
                rtn.addPendant((CanvasItem) item.copy());
            }
        }
        rtn.setSelPendant(-1);
        return rtn;
    }

    @Override
    public int addPendant(CanvasItem item) {
        if (item instanceof TextLayer) {
            TextLayer drawable = (TextLayer) item;
            // Called with null before the layer is added, so each TextLayer runs
            // onTransformChanged once when it enters the view.
            drawable.onTransformChanged(null);
        }
        return super.addPendant(item);
    }

    @Override
    protected void onButtonTouch(CanvasItem item, int actionId) {
        // Action 0 treats the pendant centre as a fixed first finger and the down point as the
        // second, saving the start angle and distance. Action 2 then rotates and scales against
        // the current touch point. The result is a pivot around the centre instead of a two-finger
        // pinch.
        if (item == rotateButton) {
            if (actionId == 0) {
                pivotX = selectedPendant.centerX + selectedPendant.x;
                pivotY = selectedPendant.centerY + selectedPendant.y;
                updateRotateScale(selectedPendant, pivotX, pivotY, downX, downY);
            } else if (actionId == 2) {
                rotateAndScale(selectedPendant, pivotX, pivotY, curX, curY);
            }
        }
    }

    @Override
    protected void movePendant(CanvasItem item, float x1, float y1) {
        // After the base move and snap, the item is pushed back so that a point 30% of its scaled
        // half-extent past the centre stays inside boundsRect. For example, with width 100, scale
        // 1 and degree 0, a centre at x = -50 puts newX1 at -20. Against a left edge of 0, that
        // shifts item.x by 20. Both axes use the cosine factor.
        super.movePendant(item, x1, y1);

        float x = item.x + item.centerX;
        float y = item.y + item.centerY;
        float scale = item.getScale();
        float yRatio = (float) Math.abs(Math.cos(Math.toRadians(item.degree)));
        // 保证挂件至少有一部分留在边界内
        float newX1 = item.width * 0.3f * scale * yRatio + x;
        float newX2 = item.width * -0.3f * scale * yRatio + x;
        if (newX1 < boundsRect.x) {
            item.x += boundsRect.x - newX1;
        }
        if (newX2 > (boundsRect.x + boundsRect.width)) {
            item.x += boundsRect.x + boundsRect.width - newX2;
        }
        float newY1 = item.height * 0.3f * scale * yRatio + y;
        float newY2 = item.height * -0.3f * scale * yRatio + y;
        if (newY1 < boundsRect.y) {
            item.y += boundsRect.y - newY1;
        }
        if (newY2 > (boundsRect.y + boundsRect.height)) {
            item.y += boundsRect.y + boundsRect.height - newY2;
        }
    }

    @Override
    protected void onTouchEnd(boolean flag) {
        // When flag is false, the selected TextLayer gets the touch-down point to hit-test.
        if (!flag) {
            if (selectedPendant instanceof TextLayer) {
                TextLayer drawable = (TextLayer) selectedPendant;
                drawable.hitTest(downX, downY);
            }
        }
    }

    /**
     * Each TextLayer receives the time through updateTimeIfIdle before the redraw, so drawing and
     * hit tests use the same curTime.
     */
    public void setCurTime(long time) {
        curTime = time;
        for (CanvasItem item : getAllPendants()) {
            if (item instanceof TextLayer) {
                ((TextLayer) item).updateTimeIfIdle(time);
            }
        }
        refreshView();
    }

    public void setAnimCallBack(AnimCallBack callback) {
    }

    public void setVideoControlCallBack(VideoControlCallBack callback) {
        super.setControlCallBack(callback);
    }

    public void setTemplateUseMode(boolean enable) {
        this.templateUseMode = enable;
        // Enabling clears the left-top, right-top and left-bottom button images set in initView,
        // leaving the rotate button. Passing false only records the flag and does not restore the
        // images.
        if (enable) {
            setLeftTopBtn(0);
            setRightTopBtn(0);
            setLeftBottomBtn(0);
        }
    }

    public interface AnimCallBack {
    }

    public interface VideoControlCallBack extends BaseCoreView.ControlCallBack {
    }
}
