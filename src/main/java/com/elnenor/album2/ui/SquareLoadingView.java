/*
 * A square progress view that draws a grey border around its bounds and highlights a share of that
 * border equal to progress, starting at top-centre and running clockwise. When progress reaches 1
 * and no text is to be shown, a finish bitmap fades in over 300 ms; otherwise a centre text is
 * drawn. The path, paints, bitmap and animator are all built in onSizeChanged, so the view must
 * receive a size before it can draw. The border-width and text-colour setters take effect only
 * when those objects are next rebuilt.
 */
package com.elnenor.album2.ui;

import res.ResourceIds;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.Nullable;

import com.elnenor.mancameramini.R;
import com.elnenor.utils.MediaUtils2;
import com.elnenor.utils.ScreenAdapter;

import util2.ScreenUtils;

public class SquareLoadingView extends View {

    /**
     * This is the default border width, replaced when the styled attribute at index 4 is present.
     */
    protected static final int DEFAULT_BORDER_WIDTH = ScreenAdapter.getScaledPixel(6);
    protected int borderWidth = DEFAULT_BORDER_WIDTH;
    protected int viewWidth;
    protected int viewHeight;

    protected Path path;
    protected Path segmentPath;
    protected Paint borderPaint;
    protected Paint highlightPaint;
    protected Paint alphaPaint;
    protected PathMeasure pathMeasure;
    protected Bitmap finishBitmap;

    protected Paint textPaint;
    protected Paint.FontMetrics fontMetrics;
    protected String centerTxtStr;
    protected int centerTxtSize;
    protected int centerTxtColor = Color.WHITE;

    /**
     * Holds the fraction of the border highlighted, kept in the range 0 to 1 by
     * setCurrentProgress.
     */
    protected float progress = 0;
    protected ValueAnimator animator;
    /**
     * Set when the fade starts, so reaching 1 again does not replay it until a mid-range progress
     * resets the flag.
     */
    protected boolean animating = false;
    protected boolean isNeedDrawText = false;

    protected Context context;

    public SquareLoadingView(Context context) {
        this(context, null);
    }

    public SquareLoadingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareLoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // getIndex returns the position of each attribute in ResourceIds.squareLoadingViewAttrs,
        // and the numbers below are those positions. Only attributes that are actually set appear
        // in the loop, so unset ones keep their field initialisers; centerTxtSize stays 0 if
        // unset.
        final TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, ResourceIds.squareLoadingViewAttrs, defStyleAttr, 0);
        int n = a.length();
        for (int i = 0; i < n; i++) {
            int attr = a.getIndex(i);
            if (attr == 3) {
                isNeedDrawText = a.getBoolean(attr, false);
            } else if (attr == 0) {
                centerTxtStr = a.getString(attr);
            } else if (attr == 2) {
                centerTxtSize = a.getDimensionPixelSize(attr, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        12, getResources().getDisplayMetrics()));
            } else if (attr == 1) {
                centerTxtColor = a.getColor(attr, Color.WHITE);
            } else if (attr == 4) {
                borderWidth = a.getDimensionPixelSize(attr, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        7, getResources().getDisplayMetrics()));
            }
        }
    }

    /**
     * AT_MOST caps the default at the spec size. UNSPECIFIED uses the default, since its spec
     * size may be 0.
     */
    protected int measureSize(int defaultSize, int measureSpec) {
        int result = 0;
        int specSize = MeasureSpec.getSize(measureSpec);
        int specSizeMode = MeasureSpec.getMode(measureSpec);
        switch (specSizeMode) {
            case MeasureSpec.AT_MOST:
                result = Math.min(defaultSize, specSize);
                break;
            case MeasureSpec.UNSPECIFIED:
                result = defaultSize;
                break;
            // EXACTLY uses the parent's size and ignores the default.
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
        }
        return result;
    }


    protected void initPaints() {
        path = new Path();
        // The path starts at top-centre and runs clockwise around the bounds back to that point,
        // for a length of 2w+2h. Example: a 150x150 view gives a length of 600, so progress 0.5
        // ends at bottom-centre.
        path.moveTo(viewWidth / 2, 0);
        path.lineTo(viewWidth, 0);
        path.lineTo(viewWidth, viewHeight);
        path.lineTo(0, viewHeight);
        path.lineTo(0, 0);
        path.lineTo(viewWidth / 2, 0);
        // forceClosed is false because the path already returns to its starting point.
        pathMeasure = new PathMeasure(path, false);
        segmentPath = new Path();

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(Color.parseColor("#343434"));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);

        highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlightPaint.setColor(Color.WHITE);
        highlightPaint.setStyle(Paint.Style.STROKE);
        highlightPaint.setStrokeJoin(Paint.Join.ROUND);
        // A butt cap ends the highlight flat at its exact length, without extending past the
        // progress point.
        highlightPaint.setStrokeCap(Paint.Cap.BUTT);
        highlightPaint.setStrokeWidth(borderWidth);

        alphaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The finish bitmap starts invisible and only appears as the fade raises this alpha.
        alphaPaint.setAlpha(0);
        finishBitmap = MediaUtils2.decodeImage(context, R.drawable.ic_square_loading_finish, 0,
                -1.0F, -1, -1);

        // Each update sets the bitmap alpha, rising from 0 to 255, and invalidates, so onDraw
        // redraws the bitmap at the new alpha.
        animator = ValueAnimator.ofInt(0, 255);
        animator.setDuration(300);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animator.cancel();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                alphaPaint.setAlpha(value);
                invalidate();
            }
        });

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(centerTxtSize);
        textPaint.setColor(centerTxtColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Font metrics are cached here for vertical centring of the text in onDraw.
        fontMetrics = textPaint.getFontMetrics();
    }

    /**
     * The border width is only read in initPaints, so a new value takes effect after the next size
     * change.
     */
    public void setLoadingBorderWith(int width) {
        borderWidth = width;
    }

    public void setIsNeedDrawText(boolean bool) {
        isNeedDrawText = bool;
    }

    public void setCenterTxtStr(String str) {
        centerTxtStr = str;
    }

    /**
     * The text colour is applied to textPaint only in initPaints, so it shows after the next size
     * change.
     */
    public void setCenterTxtColor(int color) {
        centerTxtColor = color;
    }

    public void setLoadingListener(LoadingListener listener) {

    }

    public float getCurrentProgress() {
        return progress;
    }

    public void setCurrentProgress(float value) {
        // Out-of-range values are clamped. Example: 1.3 becomes 1 and -0.2 becomes 0.
        if (value < 0) value = 0;
        else if (value >= 1) value = 1;

        // A value strictly between 0 and 1 hides the finish bitmap and clears the animating flag,
        // so reaching 1 again can replay the fade.
        if (value > 0 && value < 1) {
            if (alphaPaint == null) {
                alphaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            }
            alphaPaint.setAlpha(0);
            animating = false;
        }

        progress = value;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 150 is the default on both axes, used for wrap-content and unspecified measure specs.
        int wSize = ScreenUtils.toPixel(150);
        int hSize = ScreenUtils.toPixel(150);
        int measuredWidth = measureSize(wSize, widthMeasureSpec);
        int measuredHeight = measureSize(hSize, heightMeasureSpec);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // The path coordinates depend on the view's size, so the path, paints and animator are all
        // rebuilt on every size change.
        initPaints();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The full border is always drawn; at progress 0 only the border appears.
        canvas.drawPath(path, borderPaint);
        if (progress > 0 && progress <= 1) {
            segmentPath.reset();
            float length = pathMeasure.getLength();
            float stopL = progress * length;
            // startWithMoveTo is true, so the segment begins a fresh contour at the path start.
            boolean segment = pathMeasure.getSegment(0, stopL, segmentPath, true);
            if (segment) {
                canvas.drawPath(segmentPath, highlightPaint);
            }

            // The fade starts only at progress 1, when no text is drawn, the animator is not
            // already started and it has not played since the last reset.
            if (progress == 1 && !animator.isStarted() && !animating) {
                if (!isNeedDrawText) {
                    animating = true;
                    animator.start();
                }
            }
        }

        if (!isNeedDrawText) {//画勾出场动效
            // The bitmap is centred in the view and stays invisible while alphaPaint's alpha is 0.
            canvas.drawBitmap(finishBitmap,
                    (viewWidth - finishBitmap.getWidth()) / 2,
                    (viewHeight - finishBitmap.getHeight()) / 2,
                    alphaPaint);
        } else {
            // Subtracting half of ascent plus descent centres the glyph box on the view centre.
            // Example: an ascent of -30 and a descent of 8 put the baseline 11 pixels below the
            // centre.
            canvas.drawText(centerTxtStr, viewWidth / 2,
                    viewHeight / 2 - (fontMetrics.ascent + fontMetrics.descent) / 2,
                    textPaint);
        }
    }

    public interface LoadingListener {
    }
}
