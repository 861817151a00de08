/*
 * A View that draws one bitmap and lets the user pinch-zoom, pan, fling and double-tap it. The
 * bitmap is drawn through baseMatrix, which initBaseMatrix sets to fit and center it, followed by
 * suppMatrix, which every gesture edits; getScale reads only suppMatrix, so 1.0 means the fitted
 * size. Scrolls, zooms and the ends of animations call checkMatrixBounds, which centers or pins
 * the image against the view edges and records in scrollEdge which edge is reached, so onScroll
 * can decide whether the parent may take over the drag. Animated zooms run as a ZoomAnimator and
 * flings as a FlingRunner, each reposting itself on the view until done, while the animating flag
 * holds off other gestures.
 */
package cn.garmevio.photoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.OverScroller;

@Deprecated
public class PreView extends View {
    /**
     * Called from the gesture detector on a confirmed single tap and on a long press; both
     * listeners receive targetView.
     */
    protected View.OnClickListener clickListener;
    protected View.OnLongClickListener longClickListener;
    /**
     * While null, getRectForMatrix returns null, so bounds checks, flings and the release
     * snap-back do nothing and onDraw draws nothing.
     */
    protected Bitmap bitmap;
    /**
     * Fit-and-center transform from bitmap pixels to view pixels, rebuilt by initBaseMatrix on
     * setBitmap, on size changes and by setIsFitCenter.
     */
    protected final Matrix baseMatrix = new Matrix();
    /**
     * Scratch matrix that getDrawMatrix overwrites on every call; callers get this same object
     * back.
     */
    protected final Matrix drawMatrix = new Matrix();
    /**
     * User zoom and pan applied after baseMatrix; gestures, ZoomAnimator and FlingRunner all edit
     * it in place.
     */
    protected final Matrix suppMatrix = new Matrix();
    /**
     * Scratch rectangle reused by getRectForMatrix, so every returned display rect is this object
     * and is overwritten by the next call.
     */
    protected final RectF displayRect = new RectF();
    /**
     * Shared buffer for Matrix.getValues, where index 0 is the x-scale and indices 2 and 5 the x
     * and y translation. getScale refills it, and ZoomAnimator reads and restores from it, so
     * adding a getScale call between those steps changes their result.
     */
    protected final float[] matrixValues = new float[9];
    /**
     * Zoom animation length in milliseconds, used as the divisor of the elapsed time in
     * getInterpolatedProgress.
     */
    protected int animDuration = AnimDurationDefault;
    /**
     * Bounds on the suppMatrix scale: zoomToPoint clamps its target into minScale..maxScale, a
     * double tap cycles medium, max and min, and releasing the touch animates back inside this
     * range.
     */
    protected float minScale = MinScaleDefault;
    protected float mediumScale = MediumScale;
    protected float maxScale = MaxScaleLimit;
    /**
     * Caps the fit scale initBaseMatrix uses to enlarge a bitmap smaller than the view; ignored
     * when fitCenter is set.
     */
    protected float baseMaxScale = BaseMaxScaleDefault;
    /**
     * Horizontal edge state written by checkMatrixBounds: 2 when the image is no wider than the
     * view, 0 at the left edge, 1 at the right edge, -1 in between.
     */
    protected int scrollEdge = 2;
    /**
     * When false, onScroll always keeps the parent from intercepting; when true it lets the parent
     * take the drag at an edge.
     */
    protected boolean allowParentInterceptOnEdge = true;
    /**
     * Set by a second pointer, by the start of a pinch, or by a bounds check with the image
     * overhanging both sides; while set, onScroll keeps the parent out. ACTION_DOWN clears it,
     * when there is a parent, unless scrollEdge is -1.
     */
    protected boolean scaling = false;
    /**
     * True from ZoomAnimator construction until its last frame; pinch steps, scrolls, flings and
     * new animated zooms are ignored meanwhile.
     */
    protected boolean animating = false;
    /**
     * When false, onTouchEvent returns false at once, so no gesture, click or long press is
     * handled.
     */
    protected boolean zoomEnabled = true;
    /**
     * Lets initBaseMatrix enlarge a small bitmap to fill the view without the baseMaxScale cap.
     */
    protected boolean fitCenter = false;
    /**
     * Passed to the click listeners and used by ZoomAnimator to post its frames; it starts as this
     * view.
     */
    protected View targetView = this;
    /**
     * The current fling, replaced on each fling and cancelled on ACTION_DOWN.
     */
    protected FlingRunner flingRunner;
    protected ScaleGestureDetector scaleDetector;
    protected GestureDetector gestureDetector;
    /**
     * Pivot of the last zoomAt call, reused by the release snap-back so it zooms around the last
     * focus point.
     */
    protected float focusX;
    protected float focusY;
    /**
     * Guard bounds for zoomAt: zooming out stops once the scale is at most ZoomEpsilon, and
     * zooming in once it reaches AbsoluteMaxScale. These statics are not final, so a change
     * affects every instance.
     */
    protected static float ZoomEpsilon = 0.5f;
    protected static float BaseMaxScaleDefault = 3.0f;
    protected static float AbsoluteMaxScale = 8.0f;
    /**
     * Defaults copied into the instance fields when a view is built; later changes to these
     * statics don't reach existing views.
     */
    protected static float MinScaleDefault = 1.0f;
    protected static float MediumScale = 2.0f;
    protected static float MaxScaleLimit = 4.0f;
    protected static int AnimDurationDefault = 150;

    public PreView(Context context) {
        super(context);
        this.scaleDetector = new ScaleGestureDetector(this.getContext(), new ScaleGestureDetector.OnScaleGestureListener() {
            // Applies each incremental pinch factor around the fingers' focus with a bounds check;
            // steps that arrive during an animated zoom are dropped but still reported as handled.
            public boolean onScale(ScaleGestureDetector detector) {
                if(!PreView.this.animating) {
                    float scale = detector.getScaleFactor();
                    float focusX = detector.getFocusX();
                    float focusY = detector.getFocusY();
                    PreView.this.zoomAt(scale, focusX, focusY, true);
                }

                return true;
            }

            // At pinch start the parent is stopped from intercepting and scaling is set, which
            // also keeps the parent out of later scrolls until the next ACTION_DOWN.
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                ViewParent parent = PreView.this.getParent();
                if(parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }

                PreView.this.scaling = true;
                return true;
            }

            public void onScaleEnd(ScaleGestureDetector detector) {
            }
        });
        this.gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
            // Cycles the zoom on a double tap, animated around the tap point. With the defaults 1,
            // 2 and 4, scale 1 goes to 2, 2 goes to 4, and 4 goes back to 1.
            public boolean onDoubleTap(MotionEvent e) {
                try {
                    float scale = PreView.this.getScale();
                    float x = e.getX();
                    float y = e.getY();
                    if(scale < PreView.this.getMediumScale()) {
                        PreView.this.zoomToPoint(PreView.this.getMediumScale(), x, y, true);
                    } else if(scale >= PreView.this.getMediumScale() && scale < PreView.this.getMaximumScale()) {
                        PreView.this.zoomToPoint(PreView.this.getMaximumScale(), x, y, true);
                    } else {
                        PreView.this.zoomToPoint(PreView.this.getMinimumScale(), x, y, true);
                    }
                } catch (ArrayIndexOutOfBoundsException ignored) {
                }

                return true;
            }

            // Velocities are negated because FlingRunner tracks a scroll offset equal to minus the
            // image's left and top, which shrinks when the finger moves the image right or down.
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if(!PreView.this.animating) {
                    PreView.this.flingRunner = PreView.this.new FlingRunner(PreView.this.getContext());
                    PreView.this.flingRunner.fling(PreView.this.getWidth(), PreView.this.getHeight(), (int)(-velocityX), (int)(-velocityY));
                    PreView.this.post(PreView.this.flingRunner);
                }

                return true;
            }

            public void onLongPress(MotionEvent e) {
                super.onLongPress(e);
                if(PreView.this.longClickListener != null) {
                    PreView.this.longClickListener.onLongClick(PreView.this.targetView);
                }

            }

            // Pans by the negated scroll distance, since GestureDetector distances are previous
            // minus current position, then re-clamps. Returns false during a pinch or animation so
            // the drag is not consumed.
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if(!PreView.this.scaleDetector.isInProgress() && !PreView.this.animating) {
                    PreView.this.suppMatrix.postTranslate(-distanceX, -distanceY);
                    PreView.this.checkMatrixBounds();
                    PreView.this.invalidate();
                    ViewParent parent = PreView.this.getParent();
                    if(parent != null) {
                        // While scaling, or when edge interception is off, the parent is kept from
                        // intercepting; otherwise only the edge cases below release it, and the
                        // disallow set on ACTION_DOWN stays in effect.
                        if(PreView.this.allowParentInterceptOnEdge && !PreView.this.scaling) {
                            // The parent gets the drag when the image fits horizontally, or when
                            // it is at the left edge and the finger moves right by at least one
                            // pixel (distanceX <= -1), or when it is at the right edge and the
                            // finger moves left.
                            if(PreView.this.scrollEdge == 2 || PreView.this.scrollEdge == 0 && distanceX <= -1.0F || PreView.this.scrollEdge == 1 && distanceX >= 1.0F) {
                                parent.requestDisallowInterceptTouchEvent(false);
                            }
                        } else {
                            parent.requestDisallowInterceptTouchEvent(true);
                        }
                    }

                    return true;
                } else {
                    return false;
                }
            }

            // Fires only after the double-tap window has passed, so a double tap never also counts
            // as a click.
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if(PreView.this.clickListener != null) {
                    PreView.this.clickListener.onClick(PreView.this.targetView);
                }

                return super.onSingleTapConfirmed(e);
            }
        });
    }

    /**
     * After cancel, a run that is already posted finds the scroller finished and only does the
     * edge snap and the bounds check.
     */
    protected void cancelFling() {
        if(this.flingRunner != null) {
            this.flingRunner.cancel();
            this.flingRunner = null;
        }

    }

    /**
     * Shifts suppMatrix so the image stays in view: an axis no larger than the view is centered,
     * and a larger axis with a gap at one side is pulled flush to that side. Returns false only
     * when there is no bitmap.
     */
    protected boolean checkMatrixBounds() {
        RectF rect = this.getRectForMatrix(this.getDrawMatrix());
        if(rect == null) {
            return false;
        } else {
            float height = rect.height();
            float width = rect.width();
            float deltaX = 0.0F;
            float deltaY = 0.0F;
            int viewHeight = this.getHeight();
            if(height <= (float)viewHeight) {
                // Example: a view 1000 high with an image 600 high at top 100 gives deltaY = (1000
                // - 600) / 2 - 100 = 100, so the new top is 200.
                deltaY = ((float)viewHeight - height) / 2.0F - rect.top;
            } else if(rect.top > 0.0F) {
                deltaY = -rect.top;
            } else if(rect.bottom < (float)viewHeight) {
                deltaY = (float)viewHeight - rect.bottom;
            }

            int viewWidth = this.getWidth();
            // This pass also records scrollEdge for onScroll; a left of exactly 0 counts as the
            // left edge. Example: a view 1000 wide with an image 1500 wide at left 20 gives
            // scrollEdge 0 and deltaX -20.
            if(width <= (float)viewWidth) {
                deltaX = ((float)viewWidth - width) / 2.0F - rect.left;
                this.scrollEdge = 2;
            } else if(rect.left >= 0.0F) {
                this.scrollEdge = 0;
                deltaX = -rect.left;
            } else if(rect.right <= (float)viewWidth) {
                deltaX = (float)viewWidth - rect.right;
                this.scrollEdge = 1;
            } else {
                // The image overhangs both sides, so there is no shift, and setting scaling keeps
                // the parent from intercepting scrolls.
                this.scrollEdge = -1;
                this.scaling = true;
            }

            this.suppMatrix.postTranslate(deltaX, deltaY);
            return true;
        }
    }

    /**
     * Maps the bitmap's bounds through the given matrix into the shared displayRect, or returns
     * null without a bitmap.
     */
    protected RectF getRectForMatrix(Matrix matrix) {
        if(this.bitmap == null) {
            return null;
        } else {
            this.displayRect.set(0.0F, 0.0F, (float)this.bitmap.getWidth(), (float)this.bitmap.getHeight());
            matrix.mapRect(this.displayRect);
            return this.displayRect;
        }
    }

    /**
     * Multiplies the suppMatrix scale by scale around the focal point. Example: at scale 8 a
     * factor of 1.1 is refused but 0.9 is applied; at 0.5 only factors above 1 pass. The guard
     * looks at the scale before the step, so one step can go past either bound.
     */
    protected void zoomAt(float scale, float focalX, float focalY, boolean checkBorder) {
        float oldScale = this.getScale();
        if((oldScale < AbsoluteMaxScale || scale < 1.0F) && (oldScale > ZoomEpsilon || scale > 1.0F)) {
            this.focusX = focalX;
            this.focusY = focalY;
            this.suppMatrix.postScale(scale, scale, focalX, focalY);
            if(checkBorder) {
                this.checkMatrixBounds();
            }

            this.invalidate();
        }

    }

    /**
     * Drops all user zoom and pan, then re-centers through checkMatrixBounds.
     */
    protected void resetMatrix() {
        this.suppMatrix.reset();
        this.checkMatrixBounds();
    }

    /**
     * Does nothing when the request equals the current scale, compared before clamping. Animated
     * requests are ignored while another animation runs. The direct path uses setScale, which
     * discards the current pan before the bounds check re-centers or clamps it.
     */
    public void zoomToPoint(float scale, float focalX, float focalY, boolean animate) {
        if(scale != this.getScale()) {
            if(scale < this.minScale) {
                scale = this.minScale;
            }

            if(scale > this.maxScale) {
                scale = this.maxScale;
            }

            if(animate) {
                if(!this.animating) {
                    this.post(new ZoomAnimator(this.getScale(), scale, focalX, focalY));
                }
            } else {
                this.suppMatrix.setScale(scale, scale, focalX, focalY);
                this.checkMatrixBounds();
                this.invalidate();
            }
        }

    }

    /**
     * Pivots on the view's middle using integer halves, so a width of 1081 pivots at 540.
     */
    public void zoomToCenter(float scale, boolean animate) {
        this.zoomToPoint(scale, (float)(this.getWidth() / 2), (float)(this.getHeight() / 2), animate);
    }

    public RectF getDisplayRect() {
        return this.getRectForMatrix(this.getDrawMatrix());
    }

    /**
     * baseMatrix is applied first and suppMatrix after, so user zoom and pan act in view pixels on
     * top of the fit.
     */
    protected Matrix getDrawMatrix() {
        this.drawMatrix.set(this.baseMatrix);
        this.drawMatrix.postConcat(this.suppMatrix);
        return this.drawMatrix;
    }

    /**
     * getMaxScale and getMaximumScale both return maxScale, and getMediumScale and getMidScale
     * both return mediumScale.
     */
    public float getMaxScale() {
        return this.maxScale;
    }

    public float getMaximumScale() {
        return this.maxScale;
    }

    public float getMediumScale() {
        return this.mediumScale;
    }

    public float getMidScale() {
        return this.mediumScale;
    }

    public float getMinimumScale() {
        return this.minScale;
    }

    /**
     * Reads only the suppMatrix x-scale, so the fit scale in baseMatrix is excluded and 1.0 means
     * the fitted size; the call also refills matrixValues.
     */
    public float getScale() {
        this.suppMatrix.getValues(this.matrixValues);
        return this.matrixValues[0];
    }

    public float getmBaseMaxScale() {
        return this.baseMaxScale;
    }

    public float getmMinScale() {
        return this.minScale;
    }

    /**
     * A bitmap larger than the view on either axis is scaled down to fit whole. One smaller on
     * both axes is enlarged to fit, capped by baseMaxScale unless fitCenter is set, and either
     * result is centered. Without a bitmap or a view size the previous baseMatrix stays.
     */
    protected void initBaseMatrix(Bitmap bitmap) {
        if(bitmap != null && this.getWidth() != 0 && this.getHeight() != 0) {
            float viewWidth = (float)this.getWidth();
            float viewHeight = (float)this.getHeight();
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            this.baseMatrix.reset();
            float widthScale = viewWidth / (float)bitmapWidth;
            float heightScale = viewHeight / (float)bitmapHeight;
            float scale;
            // Example: a view of 1080 x 1920 and a bitmap of 360 x 480 give scales of 3 and 4; the
            // minimum and the cap of 3 both give 3, drawing 1080 x 1440 offset by (0, 240).
            if(widthScale >= 1.0F && heightScale >= 1.0F) {
                if(this.fitCenter) {
                    scale = Math.min(widthScale, heightScale);
                } else {
                    scale = Math.min(this.baseMaxScale, Math.min(widthScale, heightScale));
                }
            } else {
                // Never enlarges here. Example: a bitmap of 2160 x 1920 in a 1080 x 1920 view
                // gives min(1, 0.5, 1) = 0.5 and a vertical offset of (1920 - 960) / 2 = 480.
                scale = Math.min(1.0F, Math.min(widthScale, heightScale));
            }

            this.baseMatrix.postScale(scale, scale);
            this.baseMatrix.postTranslate((viewWidth - (float)bitmapWidth * scale) / 2.0F, (viewHeight - (float)bitmapHeight * scale) / 2.0F);
        }
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(this.bitmap != null) {
            canvas.drawBitmap(this.bitmap, this.getDrawMatrix(), null);
        }

    }

    /**
     * Rebuilds the fit for the new size; suppMatrix is left as it is.
     */
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.initBaseMatrix(this.bitmap);
    }

    /**
     * handled becomes true if a snap-back was posted or if either detector consumed the event.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if(this.zoomEnabled) {
            boolean handled = false;
            // Masking with 255 removes the pointer index: 0 is ACTION_DOWN, 1 is ACTION_UP, 3 is
            // ACTION_CANCEL and 5 is ACTION_POINTER_DOWN.
            switch(event.getAction() & 255) {
                case 0:
                    ViewParent parent = this.getParent();
                    if(parent != null) {
                        // A new touch keeps the parent out until onScroll decides otherwise, and
                        // scaling restarts from the edge state left by the last bounds check.
                        parent.requestDisallowInterceptTouchEvent(true);
                        if(this.scrollEdge != -1) {
                            this.scaling = false;
                        } else {
                            this.scaling = true;
                        }
                    }

                    this.cancelFling();
                    break;
                case 1:
                case 3:
                    // On release or cancel, a scale outside minScale..maxScale animates back to
                    // the nearer bound around the last zoom focus.
                    if(this.getScale() < this.minScale) {
                        if(this.getDisplayRect() != null) {
                            this.post(new ZoomAnimator(this.getScale(), this.minScale, this.focusX, this.focusY));
                            handled = true;
                        }
                    } else if(this.getScale() > this.maxScale && this.getDisplayRect() != null) {
                        this.post(new ZoomAnimator(this.getScale(), this.maxScale, this.focusX, this.focusY));
                        handled = true;
                    }
                    break;
                case 5:
                    // A second finger sets scaling so that onScroll keeps the parent out.
                    this.scaling = true;
            }

            // Both detectors see every event; the scale detector goes first, so onScroll sees its
            // isInProgress state for this event.
            handled |= this.scaleDetector.onTouchEvent(event);
            if(this.gestureDetector.onTouchEvent(event)) {
                handled = true;
            }

            return handled;
        } else {
            return false;
        }
    }

    public void setAllowParentInterceptOnEdge(boolean allowParentInterceptOnEdge) {
        this.allowParentInterceptOnEdge = allowParentInterceptOnEdge;
    }

    public void setBaseMaxScale(float base) {
        this.baseMaxScale = base;
    }

    /**
     * Rebuilds the fit for the new bitmap; suppMatrix keeps any zoom and pan from the previous
     * one.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.initBaseMatrix(bitmap);
        this.invalidate();
    }

    /**
     * Rebuilds the fit and resets the user zoom, but only once a bitmap is set.
     */
    public void setIsFitCenter(boolean fitcenter) {
        this.fitCenter = fitcenter;
        if(this.bitmap != null) {
            this.initBaseMatrix(this.bitmap);
            this.resetMatrix();
            this.invalidate();
        }

    }

    public void setLongClickListener(View.OnLongClickListener listener) {
        this.longClickListener = listener;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Applies the scale at once around the view center, clamped to minScale..maxScale.
     */
    public void setScale(float scale) {
        this.zoomToCenter(scale, false);
    }

    public void setScaleChangeListener(ScaleChangeListener listener) {
    }

    public void setZoomEnabled(boolean enable) {
        this.zoomEnabled = enable;
    }

    /**
     * Animates suppMatrix from startScale to targetScale. The constructor works out the final
     * translation, and each run interpolates scale and translation separately, reposting every 16
     * ms until progress reaches 1.
     */
    protected class ZoomAnimator implements Runnable {
        private final float startScale;
        private final float targetScale;
        private final float startX;
        private final float startY;
        private final float endX;
        private final float endY;
        private final long startTime;
        private Interpolator interpolator;

        /**
         * Sets animating when constructed, before it is posted. The end translation comes from
         * applying the full zoom and a bounds check, reading the result, and then restoring
         * suppMatrix from the matrixValues snapshot; nothing in between refills matrixValues. That
         * bounds check also updates scrollEdge and scaling.
         */
        public ZoomAnimator(float startScale, float targetScale, float focusX, float focusY) {
            this.interpolator = new LinearInterpolator();
            this.startTime = System.currentTimeMillis();
            PreView.this.animating = true;
            this.startScale = startScale;
            this.targetScale = targetScale;
            PreView.this.suppMatrix.getValues(PreView.this.matrixValues);
            this.startX = PreView.this.matrixValues[2];
            this.startY = PreView.this.matrixValues[5];
            // Callers pass getScale() as startScale, so this ratio takes suppMatrix to
            // targetScale.
            float deltaScale = targetScale / startScale;
            PreView.this.suppMatrix.postScale(deltaScale, deltaScale, focusX, focusY);
            PreView.this.checkMatrixBounds();
            float[] values = new float[9];
            PreView.this.suppMatrix.getValues(values);
            this.endX = values[2];
            this.endY = values[5];
            PreView.this.suppMatrix.setValues(PreView.this.matrixValues);
        }

        /**
         * Elapsed time over animDuration, capped at 1; with the linear interpolator, 75 ms into
         * 150 ms gives 0.5.
         */
        private float getInterpolatedProgress() {
            float progress = Math.min(1.0F, (float)(System.currentTimeMillis() - this.startTime) * 1.0F / (float)PreView.this.animDuration);
            return this.interpolator.getInterpolation(progress);
        }

        @Override
        public void run() {
            float progress = this.getInterpolatedProgress();
            // getScale below refills matrixValues with these same values, so the pivot and delta
            // reads stay consistent.
            PreView.this.suppMatrix.getValues(PreView.this.matrixValues);
            // Example: from 1 to 2 at progress 0.5 the wanted scale is 1.5, and at a current scale
            // of 1.2 the step factor is 1.25.
            float interpolatedScale = this.startScale + progress * (this.targetScale - this.startScale);
            float deltaScale = interpolatedScale / PreView.this.getScale();
            // Scaling around the current translation point leaves the translation unchanged, so
            // this step changes only the scale; the translation moves separately below. zoomAt's
            // guard can still refuse the step.
            PreView.this.zoomAt(deltaScale, PreView.this.matrixValues[2], PreView.this.matrixValues[5], false);
            float interpolatedX = this.startX + progress * (this.endX - this.startX);
            float interpolatedY = this.startY + progress * (this.endY - this.startY);
            // Moves the translation straight to its interpolated value, measured from the pre-zoom
            // snapshot.
            float deltaX = interpolatedX - PreView.this.matrixValues[2];
            float deltaY = interpolatedY - PreView.this.matrixValues[5];
            PreView.this.suppMatrix.postTranslate(deltaX, deltaY);
            if(progress < 1.0F) {
                PreView.this.targetView.postDelayed(this, 16L);
            } else {
                // The last frame rebuilds the matrix exactly from the target scale and end
                // translation, dropping drift from the steps, then clears animating and re-checks
                // bounds.
                PreView.this.suppMatrix.setScale(this.targetScale, this.targetScale);
                PreView.this.suppMatrix.postTranslate(this.endX, this.endY);
                PreView.this.animating = false;
                PreView.this.checkMatrixBounds();
            }

            PreView.this.invalidate();
        }
    }

    /**
     * Runs an OverScroller in scroll-offset space, where the offset is minus the display rect's
     * left and top, and applies each step as a translation of suppMatrix.
     */
    protected class FlingRunner implements Runnable {
        private final OverScroller scroller;
        private int lastX;
        private int lastY;

        public FlingRunner(Context context) {
            this.scroller = new OverScroller(context);
        }

        public void cancel() {
            this.scroller.forceFinished(true);
        }

        /**
         * Example: an image 2000 wide at left -300 in a view 1000 wide starts at 300 with range
         * 0..1000; an image no wider than the view pins min and max to the start, so that axis
         * does not move.
         */
        public void fling(int viewWidth, int viewHeight, int velocityX, int velocityY) {
            RectF rect = PreView.this.getDisplayRect();
            if(rect != null) {
                int startX = Math.round(-rect.left);
                int minX;
                int maxX;
                if((float)viewWidth < rect.width()) {
                    minX = 0;
                    maxX = Math.round(rect.width() - (float)viewWidth);
                } else {
                    minX = maxX = startX;
                }

                int startY = Math.round(-rect.top);
                int minY;
                int maxY;
                if((float)viewHeight < rect.height()) {
                    minY = 0;
                    maxY = Math.round(rect.height() - (float)viewHeight);
                } else {
                    minY = maxY = startY;
                }

                this.lastX = startX;
                this.lastY = startY;
                // The scroller is started unless both start offsets already equal their maxima.
                if(startX != maxX || startY != maxY) {
                    this.scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, 0, 0);
                }

            }
        }

        /**
         * Each step moves suppMatrix by the change in offset, reversed because a larger offset
         * means the image moved left or up, and reposts every 16 ms while the scroller still
         * reports movement.
         */
        public void run() {
            if(!this.scroller.isFinished()) {
                if(this.scroller.computeScrollOffset()) {
                    int newX = this.scroller.getCurrX();
                    int newY = this.scroller.getCurrY();
                    PreView.this.suppMatrix.postTranslate((float)(this.lastX - newX), (float)(this.lastY - newY));
                    PreView.this.invalidate();
                    this.lastX = newX;
                    this.lastY = newY;
                    PreView.this.postDelayed(this, 16L);
                }
            } else {
                // Once the scroller is finished, a left or right edge within one pixel of the view
                // edge is snapped onto it, then the bounds check runs.
                RectF rect = PreView.this.getDisplayRect();
                if(rect != null) {
                    float deltaX = 0.0F;
                    if(rect.left > -1.0F && rect.left < 1.0F) {
                        deltaX = -rect.left;
                    } else if(rect.right > (float)(PreView.this.getWidth() - 1) && rect.right < (float)(PreView.this.getWidth() + 1)) {
                        deltaX = (float)PreView.this.getWidth() - rect.right;
                    }

                    PreView.this.suppMatrix.postTranslate(deltaX, 0.0F);
                    PreView.this.checkMatrixBounds();
                    PreView.this.invalidate();
                }

            }
        }
    }

    public interface ScaleChangeListener {
    }
}
