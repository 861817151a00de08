/*
 * Draws a round capture button in one of several modes chosen by type, layering a translucent
 * disc, a white ring, a filled rounded square and a white progress arc into one offscreen layer.
 * Type 0 draws only the ring, type 1 the ring and square, and type 2 the disc, square, segmented
 * progress and optional icon. Type 3 draws only a single progress arc, and type 4 only an open
 * arc. While isAnimating is set, the ring, square and progress are drawn whatever the type, and
 * animType with alpha fades them. All geometry is computed once from the width and height passed
 * to the constructor.
 */
package com.elnenor.camera.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.elnenor.mancameramini.R;
import com.elnenor.utils.MediaUtils2;
import com.elnenor.utils.ScreenAdapter;

import java.util.ArrayList;

public class ShutterView extends View {
    private Paint paint;
    private final Context context;
    private final int viewWidth;
    private final int viewHeight;
    private RectF bounds;
    private RectF arcRect;
    private RectF barRect;
    private float cornerRadius;
    private float barSize;
    private float inset;
    private float radius;
    /**
     * Diameter of the ring's outer edge, scaled from a 720-based design height; init centres it in
     * the view.
     */
    private final float size = ScreenAdapter.scaleH720(142);
    private float strokeWidth;
    private int type = 0;
    private float barWidth;
    private float barHeight;
    private Bitmap iconBitmap;
    private RectF iconRect;
    private ArrayList<Float> progressList;

    /**
     * Degrees left blank between progress segments.
     */
    private final float gapAngle = 5f;
    /**
     * Total of the progress fractions drawn, rebuilt on each drawProgress pass.
     */
    private float progressSum = 0;
    private boolean showIcon = false;
    private int lastProgressIndex = -1;
    /**
     * Fraction of a full turn swept by the single arc in type 3; setType resets it to 0.
     */
    private float sweepRatio = 0f;
    private boolean isAnimating = false;

    private int animType = -1;
    /**
     * Fade amount while animating: the square and icon use it directly, while the ring uses 255 -
     * alpha when animType is 2.
     */
    private int alpha = 255;

    private final int animTime = 400;


    public ShutterView(Context context, int w, int h) {
        super(context);
        this.context = context;
        viewWidth = w;
        viewHeight = h;
        init();
    }

    private void init() {
        paint = new Paint();
        radius = viewWidth * 1.0f / 2;
        strokeWidth = ScreenAdapter.scaleH1080(12);
        // inset centres a box of side size; width 200 and size 142 give inset 29. The extra half
        // stroke (6 for stroke 12) keeps the stroke inside that box, so arcRect spans 35 to 165.
        inset = (viewWidth - size) * 1.0f / 2;
        arcRect = new RectF(inset + strokeWidth / 2, inset + strokeWidth / 2, viewWidth - inset - strokeWidth / 2, viewHeight - inset - strokeWidth / 2);
        bounds = new RectF();
        barWidth = ScreenAdapter.scaleH1080(79);
        barHeight = ScreenAdapter.scaleH1080(37);
        // The corner radius equals half the square's side (barSize * 2 in layoutBar), so the
        // rounded square is drawn as a full circle.
        barSize = barWidth;
        cornerRadius = barSize;
        barRect = new RectF();
        layoutBar();
        iconBitmap = MediaUtils2.decodeImage(context, R.drawable.ic_record_pause, 0, -1.0f, -1, -1);
        // Centres the icon bitmap in the view.
        float left = (viewWidth - iconBitmap.getWidth()) / 2.0f;
        float top = (viewHeight - iconBitmap.getHeight()) / 2.0f;
        float right = left + iconBitmap.getWidth();
        float bottom = top + iconBitmap.getHeight();

        iconRect = new RectF(left, top, right, bottom);
        progressList = new ArrayList<>();

    }

    /**
     * Centres a square of side 2 * barSize; view width 200 and barSize 79 give left 21 and right
     * 179. init must create barRect before calling this.
     */
    private void layoutBar() {
        barRect.left = (viewWidth - barSize * 2) / 2;
        barRect.right = barRect.left + barSize * 2;
        barRect.top = (viewHeight - barSize * 2) / 2;
        barRect.bottom = barRect.top + barSize * 2;
    }

    private void drawShadow(Canvas canvas) {
        // Translucent disc covering the full view radius, drawn behind the other layers.
        if (type == 2 || animType == 2) {
            paint.reset();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(context.getResources().getColor(R.color.black_25));
            canvas.drawCircle(viewWidth / 2.0f, viewHeight / 2.0f, radius, paint);
        }
    }

    private void drawRing(Canvas canvas) {
        // The ring appears in types 0 and 1, or in any type while animating.
        if ((type != 2 && type != 3) || isAnimating) {
            paint.reset();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(Color.WHITE);
            if (isAnimating) {
                // When animType is 2 the ring fades out as alpha rises; when it is 3 the ring
                // follows alpha directly.
                if (isAnimating && animType == 2) {
                    paint.setAlpha(255 - alpha);
                } else if (isAnimating && animType == 3) {
                    paint.setAlpha(alpha);
                }
            } else {
                paint.setAlpha(255);

            }
            canvas.drawArc(arcRect, 0, 360, false, paint);
        }

        // The filled shape appears in types 1 and 2, or while animating.
        if ((type != 0 && type != 3) || isAnimating) {
            paint.reset();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setColor(0xFFF53131);
            if (isAnimating && animType == 3) {
                paint.setAlpha(alpha);
            }
            canvas.drawRoundRect(barRect, cornerRadius, cornerRadius, paint);
        }
    }

    private void drawStartArc(Canvas canvas) {
        paint.reset();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(Color.WHITE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // A round-capped 335-degree arc leaves a 25-degree opening.
        canvas.drawArc(arcRect, -130, 335, false, paint);
    }


    private void drawIcon(Canvas canvas) {
        // The icon needs both showIcon and type (or animType) 2, and is drawn with the current
        // alpha.
        if (showIcon && (type == 2 || animType == 2)) {
            paint.reset();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setAlpha(alpha);
            canvas.drawBitmap(iconBitmap, iconRect.left, iconRect.top, paint);
        }
    }

    private void drawProgress(Canvas canvas) {
        if ((type != 0 && type != 1) || isAnimating) {
            paint.reset();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(Color.WHITE);
            progressSum = 0;
            // Type 3, or its animation, draws one continuous round-capped arc from 12 o'clock,
            // with sweepRatio scaling a full turn.
            if (type == 3 || animType == 3) {
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setStrokeCap(Paint.Cap.ROUND);
                canvas.drawArc(arcRect, -90, sweepRatio * 360, false, paint);

            } else {
                // Each entry is a fraction of a full turn; segments start at 12 o'clock and are
                // separated by gapAngle. An empty list draws nothing.
                int size = progressList.size();
                if (size > 1) {
                    paint.reset();
                    paint.setAntiAlias(true);
                    paint.setFilterBitmap(true);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(strokeWidth);
                    paint.setColor(Color.WHITE);
                    float sAngle = -90;
                    for (int i = 0; i < progressList.size(); i++) {
                        progressSum += progressList.get(i);
                        float sweepAngle = 0;
                        // The first and last segments are split into two half arcs so only the
                        // outer end gets a round cap and the ends facing a gap stay flat. For
                        // [0.25, 0.5], the first spans -90 to -5 in halves of 42.5, then comes the
                        // 5-degree gap, and the last spans 0 to 180 in halves of 90.
                        if (i == 0) {
                            paint.setStrokeJoin(Paint.Join.ROUND);
                            paint.setStrokeCap(Paint.Cap.ROUND);
                            sweepAngle = (progressList.get(i) * 360 - gapAngle) / 2;
                            canvas.drawArc(arcRect, sAngle, sweepAngle, false, paint);
                            sAngle += sweepAngle;
                            paint.setStrokeJoin(Paint.Join.MITER);
                            paint.setStrokeCap(Paint.Cap.BUTT);
                            canvas.drawArc(arcRect, sAngle, sweepAngle, false, paint);
                        } else if (i == progressList.size() - 1) {
                            paint.setStrokeJoin(Paint.Join.MITER);
                            paint.setStrokeCap(Paint.Cap.BUTT);
                            sweepAngle = (progressList.get(i) * 360) / 2;
                            canvas.drawArc(arcRect, sAngle, sweepAngle, false, paint);
                            sAngle += sweepAngle;
                            paint.setStrokeJoin(Paint.Join.ROUND);
                            paint.setStrokeCap(Paint.Cap.ROUND);
                            canvas.drawArc(arcRect, sAngle, sweepAngle, false, paint);
                        } else {
                            paint.setStrokeJoin(Paint.Join.MITER);
                            paint.setStrokeCap(Paint.Cap.BUTT);
                            // Middle segments give up gapAngle of their own sweep to leave room
                            // for the gap after them.
                            sweepAngle = progressList.get(i) * 360 - gapAngle;
                            canvas.drawArc(arcRect, sAngle, sweepAngle, false, paint);
                        }
                        // For the first segment sAngle already sits at its midpoint, so adding one
                        // half plus the gap reaches the next start (-47.5 + 42.5 + 5 = 0).
                        sAngle += gapAngle + sweepAngle;
                    }
                } else if (size == 1) {
                    paint.reset();
                    paint.setAntiAlias(true);
                    paint.setFilterBitmap(true);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(strokeWidth);
                    paint.setStrokeJoin(Paint.Join.ROUND);
                    paint.setStrokeCap(Paint.Cap.ROUND);
                    paint.setColor(Color.WHITE);
                    progressSum += progressList.get(0);
                    // A single segment is drawn with round caps at both ends and no gap.
                    canvas.drawArc(arcRect, -90, progressList.get(0) * 360, false, paint);

                }
            }

        }
    }

    public void setType(int type) {
        // Changing type restarts the type 3 arc from zero; setting the current type again does
        // nothing.
        if (type != this.type) {
            this.type = type;
            sweepRatio = 0;
            invalidate();
        }
    }

    public int getType() {
        return type;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // All layers are drawn into one offscreen buffer, which restoreToCount pops and composites
        // onto the canvas.
        int saveCount = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG);
        if (type == 4) {
            drawStartArc(canvas);
        } else {
            drawShadow(canvas);
            drawRing(canvas);
            drawProgress(canvas);
            drawIcon(canvas);

        }
        canvas.restoreToCount(saveCount);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the measure specs; the size is fixed at construction.
        setMeasuredDimension(viewWidth, viewHeight);
    }

    public void setProgress(ArrayList<Float> list) {
        // Copies the entries into the view's own list, so later edits to the caller's list are not
        // drawn until this is called again; list must be non-null. lastProgressIndex becomes -1
        // for an empty list.
        if (progressList != null) {
            progressList.clear();
            progressList.addAll(list);
            lastProgressIndex = progressList.size() - 1;
            invalidate();
        }
    }

    public int getAnimTime() {
        return animTime;
    }

    public boolean getIsInAnm() {
        return isAnimating;
    }

}
