/*
 * Extends the crop view with a perspective-warped preview, a dimmed crop overlay with grid and
 * round corner handles, and a serializable snapshot of the crop state. setImage or restoreState
 * loads a bitmap and fits it inside the view minus a margin. They keep the unwarped copy in
 * originalBitmap and render a rotated, camera-tilted copy into bitmap through applyFlip3D. onDraw
 * either plays the inherited scale/rotate animation or draws that bitmap with the mask, grid,
 * border and handles around cropRect. cropBitmap repeats the warp before the inherited crop
 * whenever microDegree or a tilt is set. getClipInfo and restoreState carry rotation, flip signs,
 * microDegree and the crop rect between sessions.
 */
package com.elnenor.edit.widget.clip;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;

import util2.ScreenUtils;

public class MyClipView extends ClipView
{
    private final int unsetIndex = -1;

    //裁剪框角缩放时 控制点放大的比例
    private final float highlightScale = 1.25f;

    /**
     * Unwarped source image; applyFlip3D always reads from this and writes into the inherited
     * bitmap, so it must be assigned before any re-render.
     */
    protected Bitmap originalBitmap;
    /**
     * Passed to applyFlip3D as the X-axis camera rotation; any nonzero value sends cropBitmap
     * through the warped path.
     */
    protected float tiltX;

    /**
     * Passed to applyFlip3D as the Y-axis camera rotation; any nonzero value also forces the
     * warped crop path.
     */
    protected float tiltY;

    /**
     * Fine rotation in degrees applied as rotateZ in applyFlip3D; set through setMicroDegree so
     * the preview is re-rendered.
     */
    protected float microDegree;

    /**
     * Reused by both tilt stages of applyFlip3D; each stage wraps its changes in save/restore so
     * rotations do not accumulate between calls.
     */
    protected Camera camera;

    //边界距离
    private final float margin;
    //控制点半径
    private final float handleRadius;
    //边缘控制点绘制范围
    private final float edgePadding;

    protected float maxAngle = 90;

    /**
     * 九宫格个数
     */
    protected int areaCount = 3;
    /**
     * Single shared paint for every draw step; each step calls reset first because the previous
     * step leaves its style, stroke, colour or path effect behind.
     */
    private final Paint paint2 = new Paint();

    /**
     * Notified once per frame: with true for each animated frame and with false for each static
     * frame.
     */
    private AnimationListener animationListener;

    public interface ClipScaleChangeListener
    {
    }

    /**
     * Lets a host follow animation progress; onDraw calls it on every frame rather than only on
     * state changes.
     */
    public interface AnimationListener
    {
        void onAnimating(boolean started);
    }


    /**
     * Snapshot of crop state; rect is read back by restoreState as fractions of the image bounds,
     * and signX/signY carry horizontal and vertical flips.
     */
    public static class ClipInfo implements Cloneable, Serializable
    {
        private static final long serialVersionUID = 8049363471749668428L;
        public float degree;
        public float microDegree;
        public float scale;
        public float signX = 1.0f;
        public float signY = 1.0f;
        public int clipScaleIndex;
        public RectF rect;

        /**
         * Compares every field except scale; rect must be non-null on this object, or the final
         * comparison throws.
         */
        @Override
        public boolean equals(@Nullable Object obj)
        {
            if (this == obj) return true;
            if (obj == null || getClass() != obj.getClass()) return false;
            ClipInfo info = (ClipInfo) obj;
            if (info.degree != this.degree) return false;
            if (info.microDegree != this.microDegree) return false;
            if (info.clipScaleIndex != this.clipScaleIndex) return false;
            if (info.signX != this.signX || info.signY != this.signY) return false;
            return info.rect.equals(rect);
        }

        /**
         * Shallow copy from Object.clone, so the copy shares the same RectF instance; mutate rect
         * only after replacing it.
         */
        @NonNull
        @Override
        public ClipInfo clone()
        {
            ClipInfo cfg = null;
            try
            {
                cfg = (ClipInfo) super.clone();
            } catch (CloneNotSupportedException e)
            {
                e.printStackTrace();
            }
            return cfg;
        }
    }

    public MyClipView(Activity activity, int width, int height, ClipCallback callback)
    {
        super(activity, width, height, callback);

        // Total space kept free around the fitted image: setImage and restoreState subtract it
        // from the view size before fitting.
        margin = (ScreenUtils.scaledPx(30f) + 1) / 2f * 2f;
        edgePadding = (ScreenUtils.scaledPxInt(0) + 1) / 2f * 2f;
        // Half of the scaled 30-unit size, so a resting corner handle has that size as its
        // diameter.
        handleRadius = ScreenUtils.scaledPx(30f) / 2f;
        borderColor = Color.WHITE;
        tiltY = 0;
        camera = new Camera();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        canvas.save();

        if (bitmap == null || bitmap.isRecycled())
        {
            canvas.restore();
            return;
        }

        // Animated frame: the committed imageMatrix is blended toward the target by v, e.g. v =
        // 0.5 with animScaleX = -1 gives an x scale of 0, the midpoint of a horizontal flip.
        if (animating && !animator.isFinished())
        {
            float v = animator.getValue();
            drawMatrix.set(imageMatrix);
            drawMatrix.postScale(1 + (animScaleX - 1) * v, 1 + (animScaleY - 1) * v, offsetX + pivotX, offsetY + pivotY);
            drawMatrix.postRotate(animRotation * v, offsetX + pivotX, offsetY + pivotY);
            canvas.drawBitmap(bitmap, drawMatrix, null);
            // Keeps requesting frames until the animator finishes; the next frame after that falls
            // into the static branch.
            invalidate();
            if (animationListener != null) animationListener.onAnimating(true);
            canvas.restore();
            return;
        } else
        {
            animating = false;
        }

        canvas.setDrawFilter(drawFilter);

        // Scale and rotate about the bitmap centre in bitmap space, then translate, so the image
        // centre lands at offset + pivot.
        drawMatrix.reset();
        drawMatrix.postScale(scaleX, scaleY, pivotX, pivotY);
        drawMatrix.postRotate(rotation, pivotX, pivotY);
        drawMatrix.postTranslate(offsetX, offsetY);

        paint2.reset();
        paint2.setAntiAlias(true);
        paint2.setFilterBitmap(true);

        canvas.drawBitmap(bitmap, drawMatrix, paint2);

        // Half extents of the displayed image; abs keeps them positive when a negative scale
        // encodes a flip.
        float w = Math.abs(bitmapWidth * scaleX) / 2, h = Math.abs(bitmapHeight * scaleY) / 2;

        // A quarter turn swaps the on-screen width and height; the three lines swap w and h
        // without a temporary, e.g. w = 300, h = 200 gives r = 500, h = 300, w = 200.
        if (rotation % 180 != 0)
        {
            float r = w + h;
            h = r - h;
            w = r - h;
        }

        // Crop rect in view coordinates laid out as left, top, right, bottom.
        float[] rectF = cropRect;

        paint2.reset();
        paint2.setAntiAlias(true);
        paint2.setFilterBitmap(true);
        paint2.setStyle(Paint.Style.FILL);
        paint2.setColor(maskColor);

        float cy;

        //left
        canvas.drawRect(offsetX + pivotX - w, cy = offsetY + pivotY - h, rectF[0], offsetY + pivotY + h, paint2);

        //top
        canvas.drawRect(rectF[0], cy, rectF[2], rectF[1], paint2);

        //right
        canvas.drawRect(rectF[2], cy, offsetX + pivotX + w, offsetY + pivotY + h, paint2);

        //bottom
        canvas.drawRect(rectF[0], rectF[3], rectF[2], offsetY + pivotY + h, paint2);

        if (gridWidth > 0)
        {
            paint2.reset();
            paint2.setStrokeCap(Paint.Cap.SQUARE);
            paint2.setStrokeJoin(Paint.Join.BEVEL);
            paint2.setStyle(Paint.Style.STROKE);
            paint2.setStrokeWidth(gridWidth);
            paint2.setColor(gridColor);
            paint2.setPathEffect(dashEffect);
            paint2.setAntiAlias(true);

            // h2 is the row height; e.g. areaCount 3 and a crop 300 tall put lines at top + 100
            // and top + 200, and a count of 1 or less draws no inner lines.
            float w2 = rectF[2] - rectF[0];
            float h2 = (rectF[3] - rectF[1]) / areaCount;

            for (int i = 1; i < areaCount; i++)
            {
                float sy = rectF[1];
                cy = h2 * i + sy;
                float sx = rectF[0];
                float ex = rectF[2];
                // every second line uses the border style
                if (i % 2 == 0)
                {
                    paint2.setStrokeWidth(borderWidth);
                    paint2.setColor(borderColor);
                } else
                {
                    paint2.setStrokeWidth(gridWidth);
                    paint2.setColor(gridColor);
                }
                canvas.drawLine(sx, cy, ex, cy, paint2);
            }

            float sw = w2 / areaCount;
            for (int i = 1; i < areaCount; i++)
            {
                float sx = sw * i + rectF[0];
                float sy = rectF[1];
                float ey = rectF[3];
                if (i % 2 == 0)
                {
                    paint2.setStrokeWidth(borderWidth);
                    paint2.setColor(borderColor);
                } else
                {
                    paint2.setStrokeWidth(gridWidth);
                    paint2.setColor(gridColor);
                }
                canvas.drawLine(sx, sy, sx, ey, paint2);
            }
        }

        if (borderWidth > 0.0f)
        {
            paint2.reset();
            paint2.setStrokeCap(Paint.Cap.SQUARE);
            paint2.setStrokeJoin(Paint.Join.BEVEL);
            paint2.setStyle(Paint.Style.STROKE);
            paint2.setStrokeWidth(borderWidth);
            paint2.setColor(borderColor);

            canvas.drawRect(rectF[0], rectF[1], rectF[2], rectF[3], paint2);
        }

        // Each handle is drawn after translating to its anchor, so the handle methods draw at the
        // origin; save/restore undoes the translation before the next anchor.
        canvas.save();
        canvas.translate(rectF[0], rectF[1]);
        // The handle being dragged is drawn enlarged, e.g. a radius of 15 becomes 18.75 at the
        // 1.25 highlight scale.
        drawTopLeftHandle(canvas, activeHandle == DRAG_LEFT_TOP);
        canvas.restore();

        canvas.save();
        canvas.translate((rectF[0] + rectF[2]) / 2, rectF[1]);
        drawTopHandle(canvas, activeHandle == DRAG_TOP);
        canvas.restore();

        canvas.save();
        canvas.translate(rectF[2], rectF[1]);
        drawTopRightHandle(canvas, activeHandle == DRAG_RIGHT_TOP);
        canvas.restore();


        canvas.save();
        canvas.translate(rectF[2], (rectF[1] + rectF[3]) / 2);
        drawRightHandle(canvas, activeHandle == DRAG_RIGHT);
        canvas.restore();


        canvas.save();
        canvas.translate(rectF[2], rectF[3]);
        drawBottomRightHandle(canvas, activeHandle == DRAG_RIGHT_BOTTOM);
        canvas.restore();


        canvas.save();
        canvas.translate((rectF[0] + rectF[2]) / 2, rectF[3]);
        drawBottomHandle(canvas, activeHandle == DRAG_BOTTOM);
        canvas.restore();


        canvas.save();
        canvas.translate(rectF[0], rectF[3]);
        drawBottomLeftHandle(canvas, activeHandle == DRAG_LEFT_BOTTOM);
        canvas.restore();


        canvas.save();
        canvas.translate(rectF[0], (rectF[1] + rectF[3]) / 2);
        drawLeftHandle(canvas, activeHandle == DRAG_LEFT);
        canvas.restore();

        // Reached only on static frames, so listeners see false once the animation has ended.
        if (animationListener != null) animationListener.onAnimating(false);

        canvas.restore();

    }

    @Override
    protected void moveCropRect(float[] rect, float dx, float dy)
    {
        super.moveCropRect(rect, dx, dy);
    }

    @Override
    protected void dragTop(float x)
    {
        super.dragTop(x);
    }

    @Override
    protected void resizeTop(float scale, int threshold)
    {
        super.resizeTop(scale, threshold);
    }

    @Override
    protected void dragRight(float x)
    {
        super.dragRight(x);
    }

    @Override
    protected void resizeRight(float scale, int threshold)
    {
        super.resizeRight(scale, threshold);
    }

    @Override
    protected void dragBottom(float y)
    {
        super.dragBottom(y);
    }

    @Override
    protected void resizeBottom(float scale, int threshold)
    {
        super.resizeBottom(scale, threshold);
    }

    @Override
    protected void dragLeft(float x)
    {
        super.dragLeft(x);
    }

    @Override
    protected void resizeLeft(float scale, int threshold)
    {
        super.resizeLeft(scale, threshold);
    }

    @Override
    public void setKeepAspectRatio(boolean keep, float ratio)
    {
        super.setKeepAspectRatio(keep, ratio);
    }

    /**
     * Corner handles are filled white circles centred on the translated origin, which onDraw
     * places on the crop corner.
     */
    @Override
    public void drawTopLeftHandle(Canvas canvas, boolean pressed)
    {
        paint2.reset();
        paint2.setAntiAlias(true);
        paint2.setFilterBitmap(true);
        paint2.setStyle(Paint.Style.FILL);
        paint2.setColor(Color.WHITE);

        float r = pressed ? handleRadius * highlightScale : handleRadius;
        canvas.drawCircle(0, 0, r, paint2);
    }

    @Override
    public void drawTopHandle(Canvas canvas, boolean pressed)
    {
        paint2.reset();
        paint2.setAntiAlias(true);
        paint2.setFilterBitmap(true);
        paint2.setStyle(Paint.Style.FILL);
        paint2.setColor(Color.WHITE);
    }

    @Override
    public void drawTopRightHandle(Canvas canvas, boolean pressed)
    {
        paint2.reset();
        paint2.setAntiAlias(true);
        paint2.setFilterBitmap(true);
        paint2.setStyle(Paint.Style.FILL);
        paint2.setColor(Color.WHITE);

        float r = pressed ? handleRadius * highlightScale : handleRadius;
        canvas.drawCircle(0, 0, r, paint2);
    }

    @Override
    public void drawRightHandle(Canvas canvas, boolean pressed)
    {
        paint2.reset();
        paint2.setAntiAlias(true);
        paint2.setFilterBitmap(true);
        paint2.setStyle(Paint.Style.FILL);
        paint2.setColor(Color.WHITE);
    }

    @Override
    public void drawBottomRightHandle(Canvas canvas, boolean pressed)
    {
        paint2.reset();
        paint2.setAntiAlias(true);
        paint2.setFilterBitmap(true);
        paint2.setStyle(Paint.Style.FILL);
        paint2.setColor(Color.WHITE);

        float r = pressed ? handleRadius * highlightScale : handleRadius;
        canvas.drawCircle(0, 0, r, paint2);

    }

    @Override
    public void drawBottomHandle(Canvas canvas, boolean pressed)
    {
    }

    @Override
    public void drawLeftHandle(Canvas canvas, boolean pressed)
    {
    }

    @Override
    public void drawBottomLeftHandle(Canvas canvas, boolean pressed)
    {
        paint2.reset();
        paint2.setAntiAlias(true);
        paint2.setFilterBitmap(true);
        paint2.setStyle(Paint.Style.FILL);
        paint2.setColor(Color.WHITE);

        float r = pressed ? handleRadius * highlightScale : handleRadius;
        canvas.drawCircle(0, 0, r, paint2);

    }

    /**
     * Renders input into output in three passes: rotate by rotateZ into a scratch bitmap, apply
     * the Y-axis camera tilt into a second scratch bitmap, then apply the X-axis tilt into output.
     * Each scratch bitmap is recycled once used.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void applyFlip3D(Bitmap output, Bitmap input, float rotateZ, float rotateY, float rotateX)
    {
        if (output == null || input == null) return;
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);

        Matrix outputMatrix = new Matrix();

        Bitmap tempBitmap = Bitmap.createBitmap(output.getWidth(), output.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas tempCanvas = new Canvas(tempBitmap);
        tempCanvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
        tempCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
        float dx, dy, r;
        outputMatrix.reset();
        // Fit factor: calcOuterScale for the integer part of rotateZ, multiplied by the
        // output-to-input width ratio so the rotated input is scaled relative to the output size.
        r = calcOuterScale(input.getWidth(), input.getHeight(), (int) rotateZ) * output.getWidth() / input.getWidth();
        // Centres the input on the output before the scale and rotation, which both use the output
        // centre as pivot.
        dx = (output.getWidth() - input.getWidth()) / 2f;
        dy = (output.getHeight() - input.getHeight()) / 2f;
        outputMatrix.postTranslate(dx, dy);
        outputMatrix.postScale(r, r, output.getWidth() / 2f, output.getHeight() / 2f);
        outputMatrix.postRotate(rotateZ, output.getWidth() / 2f, output.getHeight() / 2f);
        tempCanvas.drawBitmap(input, outputMatrix, paint);

        // Camera distance for each tilt grows with the output-to-view-bitmap size ratio, e.g. an
        // output as wide as bitmapWidth gives -8 for the Y stage.
        float maxX = output.getWidth() * -8f / bitmapWidth;
        float maxY = output.getHeight() * -8f / bitmapHeight;

        Bitmap temp1Bitmap = Bitmap.createBitmap(output.getWidth(), output.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas temp1Canvas = new Canvas(temp1Bitmap);
        temp1Canvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
        temp1Canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));

        outputMatrix.reset();
        // preTranslate(dx, dy) with postTranslate(-dx, -dy) turns about (-dx, -dy): a positive Y
        // tilt pivots on the right edge centre, a negative one on the left edge centre.
        if (rotateY > 0)
        {
            dx = -temp1Bitmap.getWidth();
            dy = -temp1Bitmap.getHeight() / 2f;
        } else if (rotateY < 0)
        {
            dx = 0;
            dy = -temp1Bitmap.getHeight() / 2f;
        } else
        {
            dx = dy = 0;
        }

        camera.save();
        camera.setLocation(0, 0, maxX);
        camera.rotateY(rotateY);
        camera.getMatrix(outputMatrix);
        outputMatrix.preTranslate(dx, dy);
        outputMatrix.postTranslate(-dx, -dy);
        camera.restore();

        temp1Canvas.drawBitmap(tempBitmap, outputMatrix, paint);
        tempBitmap.recycle();

        Canvas canvas = new Canvas(output);
        canvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));

        outputMatrix.reset();
        // A positive X tilt pivots on the top edge centre and a negative one on the bottom edge
        // centre.
        if (rotateX > 0)
        {
            dx = -output.getWidth() / 2f;
            dy = 0;
        } else if (rotateX < 0)
        {
            dx = -output.getWidth() / 2f;
            dy = -output.getHeight();
        }

        camera.save();
        camera.setLocation(0, 0, maxY);
        camera.rotateX(rotateX);
        camera.getMatrix(outputMatrix);
        outputMatrix.preTranslate(dx, dy);
        outputMatrix.postTranslate(-dx, -dy);
        camera.restore();

        canvas.drawBitmap(temp1Bitmap, outputMatrix, paint);
        temp1Bitmap.recycle();
    }

    @Override
    public Bitmap cropBitmap(Bitmap input)
    {
        Bitmap bitmap = null;
        if (input != null)
        {
            // The int cast ignores fractions, so e.g. microDegree 0.5 with no tilt crops the input
            // directly, while 190 (remainder 10) takes the warped path.
            if ((int) Math.abs(microDegree % 180f) != 0 || tiltY != 0 || tiltX != 0)
            {
                // The intermediate is the input scaled by calcInnerScale for the integer
                // microDegree, with each side raised to at least 1 pixel because
                // Bitmap.createBitmap rejects zero sizes.
                float r = calcInnerScale(input.getWidth(), input.getHeight(), (int) microDegree);
                int w = (int) (input.getWidth() * r);
                if (w < 1) w = 1;

                int h = (int) (input.getHeight() * r);
                if (h < 1) h = 1;
                bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                applyFlip3D(bitmap, input, microDegree, tiltY, tiltX);
                // The warped intermediate is cropped by the inherited cropBitmap, then recycled
                // because only the cropped result is returned.
                Bitmap bitmap1 = super.cropBitmap(bitmap);
                bitmap.recycle();
                bitmap = bitmap1;
            } else
            {
                bitmap = super.cropBitmap(input);
            }
        }
        return bitmap;
    }

    public ClipInfo getClipInfo()
    {
        ClipInfo info = new ClipInfo();
        info.degree = rotation;
        info.microDegree = microDegree;
        // signum of a zero scale would be 0; it is stored as 1 so restoreState, which multiplies
        // by the sign, never collapses the image.
        info.signX = Math.signum(scaleX);
        if (info.signX == 0f) info.signX = 1f;
        info.signY = Math.signum(scaleY);
        if (info.signY == 0f) info.signY = 1f;
        // clipScaleIndex stays 0 here, which restoreState reads as keepAspect false.
        info.rect = getCropRect();
        return info;
    }

    /**
     * Uses the given image when present, otherwise asks the callback for one bounded by the view
     * size minus margin. A null result leaves the view blank.
     */
    public void setImage(Object source, Bitmap image)
    {
        this.source = source;
        if (image != null)
        {
            bitmap = image;
        } else
        {
            bitmap = callback.loadBitmap(source, (int) (viewWidth - margin), (int) (viewHeight - margin));
        }

        if (bitmap == null)
        {
            invalidate();
            return;
        }

        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();

        pivotX = bitmapWidth / 2f;
        pivotY = bitmapHeight / 2f;

        // Offsets centre the unscaled bitmap in the view; scaling about the bitmap-centre pivot
        // keeps it centred.
        offsetX = (viewWidth - bitmapWidth) / 2f;
        offsetY = (viewHeight - bitmapHeight) / 2f;

        float w = viewWidth - margin;
        float h = viewHeight - margin;
        float a = w / bitmapWidth;
        float b = h / bitmapHeight;
        // Fits by the smaller ratio, e.g. a 1020×1860 area and a 2040×1860 bitmap give a = 0.5, b
        // = 1, so s = 0.5.
        float s = a > b ? b : a;

        scaleX = scaleY = s;

        rotation = 0;

        activeHandle = -1;
        setKeepAspectRatio(false, -1);

        invalidate();
        if (bitmap != null)
        {
            // The loaded image becomes the unwarped source, and bitmap is replaced by a same-sized
            // copy rendered through applyFlip3D with the current microDegree and tilts.
            originalBitmap = bitmap;
            bitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            applyFlip3D(bitmap, originalBitmap, microDegree, tiltY, tiltX);
        }
    }

    /**
     * Limits a stored fraction to 0..1 so a restored crop edge cannot leave the image bounds.
     */
    protected float clamp01(float v)
    {
        return v > 1.0f ? 1.0f : (v < 0f ? 0f : v);
    }

    public void restoreState(Object source, Bitmap image, MyClipView.ClipInfo info, float aspectRatio)
    {
        if (info == null)
        {
            setImage(source, image, false);
            return;
        }

        this.source = source;
        // Index 1 is the only value that restores a kept aspect ratio.
        keepAspect = info.clipScaleIndex == 1;

        if (image != null)
        {
            bitmap = image;
        } else
        {
            bitmap = callback.loadBitmap(source, (int) (viewWidth - margin), (int) (viewHeight - margin));
        }

        if (bitmap == null)
        {
            invalidate();
            return;
        }

        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();

        pivotX = bitmapWidth / 2f;
        pivotY = bitmapHeight / 2f;

        offsetX = (viewWidth - bitmapWidth) / 2f;
        offsetY = (viewHeight - bitmapHeight) / 2f;

        // Rotation is truncated to whole degrees before the quarter-turn test below.
        rotation = (int) info.degree;
        float w = viewWidth - margin;
        float h = viewHeight - margin;
        float a = w / bitmapWidth;
        float b = h / bitmapHeight;
        float s = a > b ? b : a;
        scaleX = s * info.signX;
        scaleY = s * info.signY;
        activeHandle = -1;

        this.aspectRatio = aspectRatio;

        // pivot × scale equals half the scaled bitmap size, the same half extents onDraw uses for
        // the mask.
        w = Math.abs(pivotX * scaleX);
        h = Math.abs(pivotY * scaleY);

        if (rotation % 180 != 0)
        {
            float r = w + h;
            h = r - h;
            w = r - h;
        }

        // The image bounds in view coordinates; the crop rect below is rebuilt inside them.
        minX = offsetX + pivotX - w;
        minY = offsetY + pivotY - h;
        maxX = offsetX + pivotX + w;
        maxY = offsetY + pivotY + h;

        // the stored rect holds fractions of the image bounds
        cropRect[0] = minX + 2 * w * clamp01(info.rect.left);
        // Each edge is a fraction of the full extent 2w or 2h, e.g. minX = 100, w = 400 and left
        // 0.25 give 100 + 800 × 0.25 = 300.
        cropRect[1] = minY + 2 * h * clamp01(info.rect.top);
        cropRect[2] = minX + 2 * w * clamp01(info.rect.right);
        cropRect[3] = minY + 2 * h * clamp01(info.rect.bottom);

        // originalBitmap must be set and a blank target created before setMicroDegree, since
        // applyFlip3D returns at once when either bitmap is null.
        if (bitmap != null)
        {
            originalBitmap = bitmap;
            bitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        }
        setMicroDegree(info.microDegree);

        invalidate();
    }

    /**
     * Re-renders bitmap from originalBitmap with the new angle and current tilts; it does not call
     * invalidate itself, so restoreState invalidates afterwards.
     */
    public void setMicroDegree(float degree)
    {
        microDegree = degree;

        applyFlip3D(bitmap, originalBitmap, microDegree, tiltY, tiltX);
    }

    /**
     * Stores the value in the inherited animDuration field.
     */
    public void setAnimatTime(int i)
    {
        animDuration = i;
    }

    public void setAnimationListener(AnimationListener listener)
    {
        this.animationListener = listener;
    }

    /**
     * A count of n draws n − 1 inner lines each way; the view is not invalidated here, so the
     * change shows on the next draw.
     */
    public void setAreaCount(int count)
    {
        this.areaCount = count;
    }

    public void setClipScaleChangeListener(ClipScaleChangeListener _clipScaleChangeListener)
    {
    }

}
