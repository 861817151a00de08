/*
 * An Android view that shows a base bitmap either in its own rect (original ratio) or fitted
 * inside a template clip rect, and lets the user drag, pinch and double-tap to zoom. Touch
 * handling changes imageRect or clipRect directly. On release, startAnimation loads the current
 * and target corners into four RectAnimators. animRunnable then runs on a pool thread, writing the
 * sampled values back into the rects every 20 ms and calling postInvalidate so drawContent
 * repaints. The layout callbacks store initRect and initTempletRect as the rest positions for
 * minScale. Watermark hit bounds and label rects are recomputed from imageRect on every draw.
 */
package com.elnenor.edit.customView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.Nullable;
import androidx.core.view.MotionEventCompat;

import app.watermark.WatermarkDrawer;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.utils.ThreadPoolManager;

public class WhiteSpaceView3 extends WhiteSpaceView {
    public static final String TAG = "WhiteSpaceView3";

    /**
     * Becomes true only after a two-finger span change exceeds touchSlop; until then two-finger
     * moves do not zoom.
     */
    protected boolean isPinching = false;
    /**
     * The crop pair drives imageRect and the templet pair drives clipRect. In each pair, the first
     * animator carries the top-left corner and the second the bottom-right, with x in the first
     * tween and y in the second.
     */
    protected RectAnimator cropTopLeftAnim = new RectAnimator();
    protected RectAnimator cropBottomRightAnim = new RectAnimator();
    protected RectAnimator templetTopLeftAnim = new RectAnimator();
    protected RectAnimator templetBottomRightAnim = new RectAnimator();
    protected boolean isDragging;

    protected boolean isDoubleTapping; // Set when a second down arrives close enough in time and place to the previous tap.
    /**
     * Moves within 100 ms of this time are ignored, so the finger left after a pinch does not jump
     * the image.
     */
    private long lastPointerUpTime;
    /**
     * Fixed point of zooming: each rect edge keeps its distance from this point scaled by the zoom
     * ratio.
     */
    private float pinchCenterX;
    private float pinchCenterY;
    /**
     * Kept squared so isDoubleTap can compare squared distances without a square root.
     */
    private int doubleTapSlopSquare;
    protected int doubleTapTimeout;
    protected float lastX, lastY;
    protected MotionEvent lastUpEvent;
    protected MotionEvent lastDownEvent;
    protected boolean isAnimating = false;
    protected boolean notifyOnFinish;
    /**
     * Span captured when pinching begins; the zoom factor is currentSpan divided by this.
     */
    private float lastSpan = 0;
    private float currentSpan = 0;
    /**
     * currentScale at the second finger down, so each pinch scales relative to where it started.
     */
    private float startScale = 0;
    protected float minScale = 1.0f;
    /**
     * A multiple of the initRect or initTempletRect size. Gestures can push it outside
     * minScale..maxScale, and release animates it back into range.
     */
    protected float currentScale = 1.0f;
    protected float maxScale = 2.0f;

    /**
     * Rest positions at minScale, set by the layout callbacks and used as animation targets when
     * snapping back.
     */
    protected RectF initRect = new RectF();
    protected RectF initTempletRect = new RectF();
    /**
     * Touch area around the watermark label; a down inside it can become a tap on the watermark.
     */
    protected RectF clipBounds = new RectF();


    public WhiteSpaceView3(Context context) {
        super(context);
    }

    public WhiteSpaceView3(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WhiteSpaceView3(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Checked in two steps: the gap between the previous up and this down must not exceed
     * doubleTapTimeout, then the squared distance between the two downs must be under
     * doubleTapSlopSquare. Example: slop 100 gives 10000; deltas of 60 and 70 give 3600 + 4900 =
     * 8500, so it counts as a double tap.
     */
    private boolean isDoubleTap(MotionEvent firstDown, MotionEvent firstUp, MotionEvent secondDown) {
        long deltaTime = secondDown.getEventTime() - firstUp.getEventTime();//相邻2次点击时间间隔
        if (deltaTime > doubleTapTimeout) {
            return false;
        }
        //相邻2次点击,距离小于某阈值
        int deltaX = (int) firstDown.getX() - (int) secondDown.getX();
        int deltaY = (int) firstDown.getY() - (int) secondDown.getY();
        return deltaX * deltaX + deltaY * deltaY < doubleTapSlopSquare;
    }


    /**
     * Centres a rect of computeFitSize(clipRect) inside clipRect. Example: clipRect left 0 and
     * width 1000 with a fit width of 800 gives left 100 and right 900. A null rect is left alone.
     */
    private void setOriRectInTemplet(RectF rect) {
        if (rect != null) {
            float[] realSize = computeFitSize(clipRect);
            float realWidth = realSize[0];
            float realHeight = realSize[1];
            rect.left = (clipRect.left + (clipRect.width() - realWidth) / 2);
            rect.right = rect.left + realWidth;
            rect.top = (clipRect.top + (clipRect.height() - realHeight) / 2);
            rect.bottom = rect.top + realHeight;
        }
    }



    /**
     * 根据移动偏移量移动图片
     *
     * @param rect
     * @param dx
     * @param dy
     */
    private void moveRect(RectF rect, float dx, float dy) {
        // Each axis is handled alone and the rect size never changes: one edge moves and the
        // opposite edge is rebuilt from the saved width or height. A rect smaller than the content
        // may slide but stays within 0..contentWidth. A larger rect may slide only while it still
        // overhangs, and stops when its edge meets the content edge.
        Log.d(TAG, "moveBitmap: dx=" + dx + " dy=" + dy);
        float realWidth = rect.width();
        float realHeight = rect.height();
        // Example for a wide rect: width 1500 in content 1000 with left -300 and dx 400 clamps
        // left to 0 and right to 1500. dx of 0 falls to the else branch and changes nothing.
        if (dx > 0) {
            if (realWidth < contentWidth) {
                //图片小于view
                if (rect.right < contentWidth) {
                    rect.right += dx;
                    if (rect.right > contentWidth) {
                        rect.right = contentWidth;
                    }
                    rect.left = rect.right - realWidth;
                }
            } else {
                //图片大于view
                if (rect.left < 0) { //图片左边缘偏离view左边缘
                    rect.left += dx;
                    if (rect.left > 0) {
                        rect.left = 0;
                    }
                    rect.right = rect.left + realWidth;
                }
            }
        } else {
            if (realWidth < contentWidth) {
                //图片小于view
                if (rect.left > 0) {
                    rect.left += dx;
                    if (rect.left < 0) {
                        rect.left = 0;
                    }
                    rect.right = rect.left + realWidth;
                }
            } else {
                //图片大于view
                if (rect.right > contentWidth) {
                    rect.right += dx;
                    if (rect.right < contentWidth) {
                        rect.right = contentWidth;
                    }
                    rect.left = rect.right - realWidth;
                }
            }
        }
        // Same rules on the vertical axis, against contentHeight.
        if (dy > 0) {
            if (realHeight < contentHeight) {
                //图片小于view
                if (rect.bottom < contentHeight) {
                    rect.bottom += dy;
                    if (rect.bottom > contentHeight) {
                        rect.bottom = contentHeight;
                    }
                    rect.top = rect.bottom - realHeight;
                }
            } else {
                //图片大于View
                if (rect.top < 0) {
                    rect.top += dy;
                    if (rect.top > 0) {
                        rect.top = 0;
                    }
                    rect.bottom = rect.top + realHeight;
                }
            }
        } else {
            if (realHeight < contentHeight) {
                //图片小于view
                if (rect.top > 0) {
                    rect.top += dy;
                    if (rect.top < 0) {
                        rect.top = 0;
                    }
                    rect.bottom = rect.top + realHeight;
                }
            } else {
                //图片大于view
                if (rect.bottom > contentHeight) {
                    rect.bottom += dy;
                    if (rect.bottom < contentHeight) {
                        rect.bottom = contentHeight;
                    }
                    rect.top = rect.bottom - realHeight;
                }
            }
        }
    }

    private void animateToMinScale() {
        // The scale is set before the animation starts, and notifyOnFinish is true, so the
        // listener hears onRatioChanged(true) when the rects settle.
        currentScale = minScale;
        startAnimation(initRect, initTempletRect, 500, true);
    }

    private void animateToMidScale() {
        // With the default range 1..2 this zooms to 1.5.
        animateToScale((minScale + maxScale) / 2f);
    }

    private void animateToScale(float targetScale) {
        // Computes target rects that keep the pinch centre fixed, then animates to them. Width and
        // height come from the init rect times targetScale, so repeated zooms do not build up
        // rounding drift. Example: centre x 500, left 100, current 1, target 1.5 gives left 500 -
        // 400 * 1.5 = -100.
        float ratio = targetScale / currentScale;
        RectF tempRect = new RectF(), tempTempletRect = new RectF();
        if (isOriginalRatio) {
            float width = initRect.width() * targetScale;
            float height = initRect.height() * targetScale;
            tempRect.left = pinchCenterX - ((pinchCenterX - imageRect.left) * ratio);
            tempRect.right = tempRect.left + width;
            tempRect.top = pinchCenterY - ((pinchCenterY - imageRect.top) * ratio);
            tempRect.bottom = tempRect.top + height;
        } else {
            float width = initTempletRect.width() * targetScale;
            float height = initTempletRect.height() * targetScale;
            tempTempletRect.left = pinchCenterX - ((pinchCenterX - clipRect.left) * ratio);
            tempTempletRect.right = tempTempletRect.left + width;
            tempTempletRect.top = pinchCenterY - ((pinchCenterY - clipRect.top) * ratio);
            tempTempletRect.bottom = tempTempletRect.top + height;
            // This end rect is fitted to the current clipRect. During the animation, animateStep
            // refits imageRect to the moving clipRect on every frame anyway.
            setOriRectInTemplet(tempRect);
        }
        // Updated at once, not when the animation ends, so later gestures compute their ratios
        // against the target scale.
        currentScale = targetScale;
        startAnimation(tempRect, tempTempletRect, 500, false);
        notifyStateChanged();
    }

    private void notifyStateChanged() {
        if (gestureListener != null) {
            gestureListener.onRatioChanged(false);
        }
    }

    private void startAnimation(RectF endRect, RectF endTempletRect, int duration, boolean notifyOnFinish) {
        // resetAnimators runs first so each tween starts cleanly from the rects' current edges. If
        // a loop is already running, it picks up the new targets instead of a second thread being
        // started.
        this.notifyOnFinish = notifyOnFinish;
        resetAnimators();
        cropTopLeftAnim.start(imageRect.left, endRect.left, imageRect.top, endRect.top);
        cropBottomRightAnim.start(imageRect.right, endRect.right, imageRect.bottom, endRect.bottom);
        cropTopLeftAnim.step();
        cropBottomRightAnim.step();
        // In original-ratio mode the templet animators are not started, and animateStep reads only
        // the crop pair.
        if (!isOriginalRatio) {
            templetTopLeftAnim.start(clipRect.left, endTempletRect.left, clipRect.top, endTempletRect.top);
            templetBottomRightAnim.start(clipRect.right, endTempletRect.right, clipRect.bottom, endTempletRect.bottom);
            templetTopLeftAnim.step();
            templetBottomRightAnim.step();
        }

        if (!isAnimating) {
            isAnimating = true;
            ThreadPoolManager.getInstance().execute(animRunnable);
        }
    }


    /**
     * The loop stops as soon as any one of the animators it checks reports finished, or when the
     * sleep is interrupted. isAnimating is cleared after the loop, so startAnimation can submit
     * the runnable again.
     */
    private Runnable animRunnable = new Runnable() {
        boolean cancelled = false;

        @Override
        public void run() {
            if (isOriginalRatio) {
                while (!cropTopLeftAnim.isFinished()
                        && !cropBottomRightAnim.isFinished()
                        && !cancelled) {
                    animateStep();
                }
            } else {
                while (!cropTopLeftAnim.isFinished()
                        && !cropBottomRightAnim.isFinished()
                        && !templetTopLeftAnim.isFinished()
                        && !templetBottomRightAnim.isFinished()
                        && !cancelled) {
                    animateStep();
                }
            }
            isAnimating = false;
            if (notifyOnFinish) {
                // Posted to the handler so the listener gets the finished notice on the handler's
                // thread, not on the pool thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (gestureListener != null) {
                            gestureListener.onRatioChanged(true);
                        }
                    }
                });
            }
        }

        // Copies the current tween values into the live rects. In template mode, only clipRect is
        // animated and imageRect is recentred inside it. postInvalidate is used because this runs
        // off the UI thread.
        private void animateStep() {
            if (isOriginalRatio) {
                imageRect.left = cropTopLeftAnim.getLeftValue();
                imageRect.top = cropTopLeftAnim.getTopValue();
                imageRect.right = cropBottomRightAnim.getLeftValue();
                imageRect.bottom = cropBottomRightAnim.getTopValue();
            } else {
                clipRect.left = templetTopLeftAnim.getLeftValue();
                clipRect.top = templetTopLeftAnim.getTopValue();
                clipRect.right = templetBottomRightAnim.getLeftValue();
                clipRect.bottom = templetBottomRightAnim.getTopValue();
                setOriRectInTemplet(imageRect);
            }
            postInvalidate();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                cancelled = true;
            }
        }
    };


    /**
     * Calls finish on all four animators. startAnimation and every drag or pinch move call this
     * before writing the rects themselves.
     */
    private void resetAnimators() {
        cropTopLeftAnim.reset();
        cropBottomRightAnim.reset();
        templetTopLeftAnim.reset();
        templetBottomRightAnim.reset();
    }

    @Override
    public void onEditStateChanged(boolean edited) {
        showWatermark = !edited;
        updateLayoutBounds();
        setBottomBarStatus(edited);
        // Applies only to original-resolution media shown in 9:16 or full-vertical ratio.
        // labelRect is rebuilt from the saved pivot, and clipBounds is made to match it.
        if (mediaInfo.getResRatio() == RES_RATIO.RATIO_ORIGINAL && (ratio == RES_RATIO.RATIO_9_16 || ratio == RES_RATIO.RATIO_FULL_VERTICAL)) {
            dragging = edited;
            float x = pivotX;
            float y = pivotY;
            float scale = WatermarkDrawer.watermarkScale(imageRect, watermarkBitmap);
            float realWidth = scale * watermarkBitmap.getWidth();
            float realHeight = scale * watermarkBitmap.getHeight();
            //处理刷新view
            if (edited) {
                // The edited state raises the label by contentHeight - contentWidth / 3 * 4.
                // Example: 1080x1920 gives 1920 - 1440 = 480. updateButtonRects applies the same
                // shift while dragging.
                y = y - (contentHeight - contentWidth / 3 * 4);
                labelRect.set(x, y, realWidth + x, realHeight + y);
                clipBounds.set(labelRect);
            } else {
                labelRect.set(x, y, realWidth + x, realHeight + y);
                clipBounds.set(labelRect);
            }
            invalidate();
        }
    }

    @Override
    protected void drawContent(Canvas canvas) {
        Log.d("kestrel", "drawSomeThing: ");
        if (drawBgGray) {
            paint.setColor(Color.parseColor("#1a1a1a"));
        } else {
            paint.setColor(Color.BLACK); //背景色
        }

        tempRect.set(0, 0, contentWidth, contentHeight);
        canvas.drawRect(tempRect, paint);

        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        // Recomputed on every frame so the watermark bounds follow imageRect while it moves or
        // animates.
        updateButtonRects();
        if (showNoEditBmp && isOriginalRatio && maskBitmap != null) {
            canvas.drawBitmap(maskBitmap, null, imageRect, paint);
        } else {
            if (!isOriginalRatio) {
                // In template mode, imageRect is trimmed to fit the clip, keeping its centre.
                // Example: width 900 against a clip of 800 moves left in by 50 and sets the width
                // to 800. Only one axis is trimmed per frame: width takes priority.
                if (imageRect.width() > clipRect.width()) {
                    float delta = (imageRect.width() - clipRect.width()) / 2.0f;
                    float newLeft = imageRect.left + delta;
                    imageRect.set(newLeft, imageRect.top, newLeft + clipRect.width(), imageRect.bottom);
                } else if (imageRect.height() > clipRect.height()) {
                    float delta = (imageRect.height() - clipRect.height()) / 2.0f;
                    float newTop = imageRect.top + delta;
                    imageRect.set(imageRect.left, newTop, imageRect.right, newTop + clipRect.height());
                }
            }
            canvas.drawBitmap(baseBitmap, null, imageRect, paint);
        }

        if (isOriginalRatio) {
            if (watermarkBitmap != null && !drawBgGray) {
                canvas.drawBitmap(watermarkBitmap, null, labelRect, paint);
            }
        } else {
            // The overlay is drawn after the image and over the same clipRect, so it frames the
            // content.
            canvas.drawBitmap(overlayBitmap, null, clipRect, paint);
        }

    }

    @Override
    protected void initView() {
        super.initView();
        // The slop is stored squared for isDoubleTap, and the timeout bounds the gap between taps.
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        int doubleTapSlop = configuration.getScaledDoubleTapSlop();
        doubleTapSlopSquare = doubleTapSlop * doubleTapSlop;
        doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();

    }

    @Override
    protected void onWatermarkChanged() {
        updateButtonRects();
        // Saves the label's top-left as the pivot that onEditStateChanged uses to rebuild
        // labelRect.
        pivotX = labelRect.left;
        pivotY = labelRect.top;
    }

    @Override
    protected void onOriginalRatioLayout() {
        // aspectRatio is height over width. If the image is relatively wider than the content, it
        // fills the width and margin centres it vertically; otherwise it fills the height and
        // viewMode holds the horizontal offset. Example: 4000x3000 in 1080x1920 gives aspect 0.75,
        // h = 810, margin = (1920 - 810) / 2 = 555.
        float aspectRatio = baseBitmap.getHeight() * 1.0f / baseBitmap.getWidth();
        int height = contentHeight;
        int width = contentWidth;
        if (aspectRatio <= contentHeight * 1.0f / contentWidth) {
            //这样图片刚好充满,水平向
            viewMode = 0;
            int h = (int) (width * aspectRatio); //宽度充满
            margin = (height - h) / 2;
            height = h;
        } else {
            margin = 0;
            int w = (int) (height / aspectRatio);
            viewMode = (width - w) / 2;
            width = w;
        }
        // Above this aspect the image is pinned to the top. Otherwise, when the content fills the
        // view, the margin also subtracts ScreenAdapter.scaleW1920(330) before centring.
        if (aspectRatio > 1.3333334f) {
            margin = 0;
        } else if (contentHeight == viewHeight) {
            margin = (contentHeight - ScreenAdapter.scaleW1920(330) - height) / 2;
        }
        imageRect.set(viewMode, margin, viewMode + width, margin + height);
        initRect.set(imageRect);
        // Called last so the watermark rects and pivot are based on the final imageRect.
        onWatermarkChanged();
    }


    @Override
    protected void onCustomRatioLayout() {
        // Same fit as onOriginalRatioLayout, but it positions the template clipRect, with offset
        // and topOffset as its offsets.
        float aspectRatio = baseBitmap.getHeight() * 1.0f / baseBitmap.getWidth();
        int height = contentHeight;
        int width = contentWidth;
        if (aspectRatio <= contentHeight * 1.0f / contentWidth) {
            //这样图片刚好充满,水平向
            offset = 0;
            int h = (int) (width * aspectRatio); //宽度充满
            topOffset = (height - h) / 2;
            height = h;
        } else {
            topOffset = 0;
            int w = (int) (height / aspectRatio);
            offset = (width - w) / 2;
            width = w;
        }
        if (aspectRatio > 1.3333334f) {
            topOffset = 0;
        } else if (contentHeight == viewHeight) {
            topOffset = (contentHeight - ScreenAdapter.scaleW1920(330) - height) / 2;
        }
        clipRect.set(offset, topOffset, offset + width, topOffset + height);
        initTempletRect.set(clipRect);
        // imageRect is then the fit size centred in clipRect, the same math as
        // setOriRectInTemplet. Both rects are saved as rest positions.
        float[] fitSize = computeFitSize(initTempletRect);
        float fitWidth = fitSize[0];
        float fitHeight = fitSize[1];
        viewMode = (int) ((clipRect.width() * 1.0f - fitWidth) / 2 + offset);
        margin = (int) ((clipRect.height() * 1.0f - fitHeight) / 2 + topOffset);
        imageRect.set(viewMode, margin, fitWidth + viewMode, fitHeight + margin);
        initRect.set(imageRect);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When the UI is disabled, events go to the superclass and none of the gesture state below
        // changes.
        if (!uiEnabled) {
            return super.onTouchEvent(event);
        }
        int action = MotionEventCompat.getActionMasked(event);
        float x;
        float y;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                x = event.getX();
                y = event.getY();
                // A down on the watermark sets flag only in original-ratio mode with the bottom
                // bar hidden. Otherwise a down in viewRect sets scaleLocked. Release checks these
                // flags to choose onTap or onRelease.
                if (clipBounds.contains(x, y) && !bottomBarShown && isOriginalRatio) {
                    flag = true;
                } else if (viewRect.contains(x, y)) {
                    scaleLocked = true;
                }
                // A double tap cancels the pending message 1. Otherwise message 1 is queued for
                // downTime + LONG_PRESS_TIMEOUT, and later moves and the release remove it.
                if (lastDownEvent != null && lastUpEvent != null && isDoubleTap(lastDownEvent, lastUpEvent, event)) {
                    if (handler.hasMessages(1)) {
                        handler.removeMessages(1);
                    }
                    isDoubleTapping = true;
                } else {
                    handler.sendEmptyMessageAtTime(1, event.getDownTime() + LONG_PRESS_TIMEOUT);
                }
                if (lastDownEvent != null) {
                    lastDownEvent.recycle();
                }
                // The framework reuses event objects, so a copy is kept and the previous copy is
                // recycled first.
                lastDownEvent = MotionEvent.obtain(event);
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                float x0 = event.getX(0);
                float y0 = event.getY(0);
                float x1 = event.getX(1);
                float y1 = event.getY(1);
                // The span is the larger of the horizontal and vertical gaps between the first two
                // pointers. Example: (100,200) and (400,300) give span 300 and centre (250,250).
                currentSpan = Math.abs(x0 - x1) >= Math.abs(y0 - y1) ? Math.abs(x0 - x1) : Math.abs(y0 - y1);
                lastSpan = currentSpan;
                pinchCenterX = (x0 + x1) / 2f;
                pinchCenterY = (y0 + y1) / 2f;
                startScale = currentScale;
                // A second finger cancels the pending message, ends any drag and ends any
                // double-tap state.
                handler.removeMessages(1);
                isDragging = false;
                isDoubleTapping = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if ((System.currentTimeMillis() - lastPointerUpTime) < 100) {
                    return true;
                }
                int pointerCount = event.getPointerCount();
                if (pointerCount == 1) {
                    x = event.getX();
                    y = event.getY();
                    if (!clipBounds.contains(x, y)) {
                        if (flag) {
                            flag = false;
                            handler.removeMessages(1);
                        }
                    }
                    if (!viewRect.contains(x, y)) {
                        if (scaleLocked) {
                            scaleLocked = false;
                            handler.removeMessages(1);
                        }
                    }
                    // A drag begins once either axis moves more than touchSlop from the last
                    // point, and then continues for every later move.
                    if (Math.abs(x - lastX) > touchSlop || Math.abs(y - lastY) > touchSlop || isDragging) {
                        isDragging = true;
                        if (handler.hasMessages(1)) {
                            handler.removeMessages(1);
                        }
                        if (gestureListener != null) {
                            gestureListener.onRatioChanged(false);
                        }
                        if (isOriginalRatio) {
                            // At minScale a drag only shifts horizontally and is not clamped;
                            // release then animates back to initRect. Zoomed in, moveRect keeps
                            // the image within the content edges.
                            if (currentScale == minScale) {
                                imageRect.offset(x - lastX, 0);
                            } else {
                                moveRect(imageRect, x - lastX, y - lastY);
                            }
                        } else {
                            if (currentScale == minScale) {
                                imageRect.offset(x - lastX, 0);
                                clipRect.offset(x - lastX, 0);
                            } else {
                                // In template mode the clip is dragged and the image is refitted
                                // inside it.
                                moveRect(clipRect, x - lastX, y - lastY);
                                setOriRectInTemplet(imageRect);
                            }
                        }
                        lastX = x;
                        lastY = y;
                        resetAnimators();
                        invalidate();
                        return true;
                    } else {
                        return true;
                    }
                } else if (pointerCount == 2) {
                    float x0_move = event.getX(0);
                    float y0_move = event.getY(0);
                    float x1_move = event.getX(1);
                    float y1_move = event.getY(1);
                    currentSpan = Math.abs(x0_move - x1_move) >= Math.abs(y0_move - y1_move) ? Math.abs(x0_move - x1_move) : Math.abs(y0_move - y1_move);
                    // The first change beyond touchSlop only enters pinch mode and rebases
                    // lastSpan, so zooming starts from startScale without a jump.
                    if (Math.abs(currentSpan - lastSpan) > touchSlop && !isPinching) {
                        isPinching = true;
                        lastSpan = currentSpan;
                        return true;
                    } else if (isPinching) {
                        // Example: startScale 1, lastSpan 300, currentSpan 450 gives scale 1.5.
                        // ratio is taken against the previous move's currentScale, so each move
                        // scales the rect edges incrementally about the pinch centre. The scale is
                        // not clamped here; release does that.
                        float scale = startScale * currentSpan / lastSpan;
                        float ratio = scale / currentScale;
                        float width;
                        float height;
                        if (isOriginalRatio) {
                            width = initRect.width() * scale;
                            height = initRect.height() * scale;
                            imageRect.left = pinchCenterX - ((pinchCenterX - imageRect.left) * ratio);
                            imageRect.right = imageRect.left + width;
                            imageRect.top = pinchCenterY - ((pinchCenterY - imageRect.top) * ratio);
                            imageRect.bottom = imageRect.top + height;
                        } else {
                            width = initTempletRect.width() * scale;
                            height = initTempletRect.height() * scale;
                            clipRect.left = pinchCenterX - ((pinchCenterX - clipRect.left) * ratio);
                            clipRect.right = clipRect.left + width;
                            clipRect.top = pinchCenterY - ((pinchCenterY - clipRect.top) * ratio);
                            clipRect.bottom = clipRect.top + height;
                            setOriRectInTemplet(imageRect);
                        }
                        resetAnimators();
                        invalidate();
                        currentScale = scale;
                        return true;
                    }
                } else {
                    return true;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                lastPointerUpTime = System.currentTimeMillis();
                isPinching = false;
                // Tracking continues with the other finger (index 1 if index 0 lifted, else index
                // 0), so the next drag delta starts from its position.
                int keepIndex = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(keepIndex);
                lastY = event.getY(keepIndex);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                x = event.getX();
                y = event.getY();
                // The callback chosen depends on where the gesture began: a watermark tap, a
                // release inside viewRect, or the end of a long press.
                if (flag && clipBounds.contains(x, y) && !longPressed) {
                    if (gestureListener != null) {
                        gestureListener.onTap();
                    }
                } else if (scaleLocked && viewRect.contains(x, y) && !longPressed) {
                    if (gestureListener != null) {
                        gestureListener.onRelease();
                    }
                } else if (longPressed) {
                    if (gestureListener != null) {
                        gestureListener.onMove();
                    }
                }

                // After a drag at minScale, the rects spring back to rest, since such drags are
                // not clamped. An out-of-range scale animates back into range.
                if (isDragging) {
                    if (currentScale == minScale) {
                        startAnimation(initRect, initTempletRect, 500, true);
                    } else if (currentScale < minScale) {
                        animateToMinScale();
                    } else if (currentScale > maxScale) {
                        animateToScale(maxScale);
                    }
                } else if (isDoubleTapping) {
                    // A double tap at minScale zooms to the mid scale around the midpoint of this
                    // gesture's down and up; any other scale zooms back to min.
                    if (currentScale == minScale) {
                        pinchCenterX = (lastDownEvent.getX() + event.getX()) / 2f;
                        pinchCenterY = (lastDownEvent.getY() + event.getY()) / 2f;
                        animateToMidScale();
                    } else {
                        animateToMinScale();
                    }
                } else {
                    if (currentScale < minScale) {
                        animateToMinScale();
                    } else if (currentScale > maxScale) {
                        animateToScale(maxScale);
                    } else if (currentScale != minScale) {
                        // An in-range zoomed scale needs no animation, so the listener is only
                        // told the state changed.
                        notifyStateChanged();
                    }
                }

                if (lastUpEvent != null) {
                    lastUpEvent.recycle();
                }
                // Kept so the next down can test for a double tap against this up.
                lastUpEvent = MotionEvent.obtain(event);
                //抬起后，清除Handler里面的任务
                handler.removeMessages(1);

                //重要
                scaleLocked = false;
                // Every gesture flag is cleared so the next down starts fresh.
                flag = false;
                longPressed = false;
                isDragging = false;
                isPinching = false;
                isDoubleTapping = false;
                break;
        }
        return true;
    }

    /**
     * 水印按钮相对于图片的偏移
     */
    protected void updateButtonRects() {
        // The margin comes from WatermarkDrawer.marginFor(imageRect). The hit area covers the
        // watermark at the bottom-left or bottom-right of the image, padded by the margin, and is
        // raised by the same shift as onEditStateChanged while dragging.
        scrollOffset = WatermarkDrawer.marginFor(imageRect);
        float scale = WatermarkDrawer.watermarkScale(imageRect, watermarkBitmap);
        float realWidth = scale * watermarkBitmap.getWidth();
        float realHeight = scale * watermarkBitmap.getHeight();
        float dragClipTop;
        float dragClipLeft;
        if (waterMarkInLeft) {
            dragClipLeft = imageRect.left - scrollOffset;
        } else {
            dragClipLeft = imageRect.right - scrollOffset - realWidth;
        }
        dragClipTop = imageRect.bottom - scrollOffset - realHeight;
        if (dragging) {
            dragClipTop = dragClipTop - (contentHeight - contentWidth / 3 * 4);
        }
        //图片原始宽度 + 间隙 + 滚动偏移
        clipBounds.set(dragClipLeft, dragClipTop, dragClipLeft + realWidth + 2 * scrollOffset, imageRect.bottom + scrollOffset);
        // labelRect is always anchored at the image's bottom-left, inset by the margin.
        labelRect.set(imageRect.left + scrollOffset, imageRect.bottom - scrollOffset - realHeight, imageRect.left + realWidth, imageRect.bottom - scrollOffset);

    }

    /**
     * Landscape or square bitmaps size from the rect's width and portrait ones from its height,
     * scaled by mediaInfo.sizeScale and rounded up; the other side follows the bitmap's aspect.
     * Example: width 1000, sizeScale 0.8, bitmap 4000x3000 gives 800 x 600.
     */
    protected float[] computeFitSize(RectF rect) {
        float[] floats = new float[]{0, 0};
        if (baseBitmap.getWidth() >= baseBitmap.getHeight()) {
            floats[0] = (float) Math.ceil(rect.width() * 1.0f * mediaInfo.sizeScale);
            floats[1] = floats[0] * baseBitmap.getHeight() / baseBitmap.getWidth();
        } else {
            floats[1] = (float) Math.ceil(rect.height() * mediaInfo.sizeScale);
            floats[0] = floats[1] * baseBitmap.getWidth() / baseBitmap.getHeight();
        }
        return floats;
    }


}
