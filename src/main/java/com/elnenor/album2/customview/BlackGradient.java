/*
 * Fills its whole area with a vertical two-colour linear gradient. The three-argument constructor
 * reads the start colour, the end colour and an opaque-first flag from styled attributes.
 * onMeasure keeps the width the base class resolves and sizes the height through
 * resolveMeasuredSize with a default of 286. onSizeChanged builds the gradient for the final size
 * and installs it as the paint's shader, which onDraw uses to fill a single rectangle. The colour
 * and flag setters only store values, so they take effect at the next size change.
 */
package com.elnenor.album2.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import res.ResourceIds;

public class BlackGradient extends View {
    /**
     * Default start colour passed to getColor when that attribute has no value.
     */
    public final static int BLACK = Color.parseColor("#ff000000");
    /**
     * Default end colour passed to getColor when that attribute has no value.
     */
    public final static int TRANSPARENT = Color.parseColor("#00000000");
    private int endColor;
    private int startColor;
    private Paint paint;
    private LinearGradient mGradient;
    private int width;
    private int height;
    /**
     * When true, the end colour is placed at the top and the start colour at the bottom.
     */
    private boolean isOpaqueFirst;

    public BlackGradient(Context context) {
        this(context, null);
        init();
    }

    /**
     * EXACTLY uses the spec size. AT_MOST uses the smaller of the default and the spec size, e.g.
     * default 286 with AT_MOST 200 gives 200. UNSPECIFIED keeps the default, since its spec size
     * may be 0.
     */
    private int resolveMeasuredSize(int defaultSize, int measureSpec) {
        int result = defaultSize;
        int specSize = MeasureSpec.getSize(measureSpec);
        int specMode = MeasureSpec.getMode(measureSpec);
        switch (specMode) {
            // Parent has imposed an exact size on us
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;

            // Parent has imposed a maximum size on us
            case MeasureSpec.AT_MOST:
                // 子View的大小大于组件的时候，使用父组件的大小
                result = Math.min(defaultSize, specSize);
                break;

            default:
                break;
        }
        return result;
    }

    private void init() {
        //kaiqi了抗锯齿
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The rectangle covers exactly the gradient's 0 to height range, so the mirror tiling
        // never shows.
        canvas.drawRect(0, 0, width, height, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // super.onMeasure fixes the width from the spec, and only the height is replaced: a
        // wrap_content height under an AT_MOST of 1000 becomes 286.
        setMeasuredDimension(getMeasuredWidth(), resolveMeasuredSize(286, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        height = h;
        width = w;
        if (isOpaqueFirst) {
            // The gradient runs down the vertical centre line from y 0 to y height, so the colour
            // changes only with y.
            mGradient = new LinearGradient(width / 2, 0, width / 2, height, endColor, startColor, Shader.TileMode.MIRROR);
        } else {
            mGradient = new LinearGradient(width / 2, 0, width / 2, height, startColor, endColor, Shader.TileMode.MIRROR);
        }
        // The shader is rebuilt on every size change so that the gradient always matches the
        // current height.
        paint.setShader(mGradient);
    }

    public void setmEndColor(int color) {
        this.endColor = color;
    }

    public void setmIsOpaqueFirst(boolean isOpaqueFirst) {
        this.isOpaqueFirst = isOpaqueFirst;
    }

    public void setmStartColor(int color) {
        this.startColor = color;
    }

    public BlackGradient(Context context, @Nullable android.util.AttributeSet attrs) {
        this(context, attrs, 0);
        init();
    }

    public BlackGradient(Context context, @Nullable android.util.AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Values are resolved against the theme and the default style, and the array must be
        // recycled once it has been read.
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, ResourceIds.blackGradient, defStyleAttr, 0);
        int n = ta.length();
        for (int i = 0; i < n; i++) {
            int attr = ta.getIndex(i);
            if (attr == 1) {
                // opaque first
                isOpaqueFirst = ta.getBoolean(attr, false);
            } else if (attr == 2) {
                // start color
                startColor = ta.getColor(attr, BLACK);
            } else if (attr == 0) {
                // end color
                endColor = ta.getColor(attr, TRANSPARENT);
            }
        }
        ta.recycle();

        init();
    }


}
