/*
 * Draws a stroked square rotated 45 degrees, so it appears as a diamond. The view is sized to the
 * square's diagonal so the rotated corners fit. Size, color and stroke width come either from
 * constructor arguments or from styled attributes, which default to 18dp, a fixed color and 2dp.
 * initDrawing builds the paint and the centred rectangle from those fields, so it must run after
 * they are set.
 */
package com.elnenor.widget;

import res.ResourceIds;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Nullable;

public class LoadingView extends View {


    private Paint paint;
    private RectF rect;//正方形 旋转 45度后  看起来像轮廓
    private int color;//线条颜色
    private int strokeWidth;//线条大小
    private int size;//View大小 旋转后，用于补足
    private int rectSize;// 正方形大小 ，感觉大小

    public LoadingView(Context context) {
        super(context);
        initDrawing();
    }

    /**
     * rectSize leaves room for the stroke, which is centred on the edge, so the outer edge of the
     * square spans size. The view side is the diagonal, truncated to an int. For example, size 18
     * and stroke 2 give a rectSize of 16 and a view of 25.
     */
    public LoadingView(Context context, int size, int color, int strokeWidth) {
        super(context);
        this.color = color;
        this.strokeWidth = strokeWidth;
        this.rectSize = size - strokeWidth;
        this.size = (int) Math.sqrt((size * size) * 2);

        initDrawing();
    }

    public LoadingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Each index returned by getIndex is a position in the ResourceIds.LoadingView array;
        // positions 0, 1 and 2 map to color, stroke width and size.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, ResourceIds.LoadingView, defStyleAttr, 0);
        int indexCount = a.length();
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18,
                getResources().getDisplayMetrics());// 默认值18dp
        color = Color.parseColor("#196eff");
        strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                getResources().getDisplayMetrics());// 默认值2dp
        for (int i = 0; i < indexCount; i++) {
            int attr = a.getIndex(i);
            if (attr == 0) {
                color = a.getColor(attr, color);
            } else if (attr == 1) {
                strokeWidth = a.getDimensionPixelSize(attr, strokeWidth);
            } else if (attr == 2) {
                size = a.getDimensionPixelSize(attr, size);
            }

        }
        a.recycle();

        // Same derivation as in the explicit-size constructor, applied after the attribute
        // overrides.
        rectSize = size - strokeWidth;
        this.size = (int) Math.sqrt((size * size) * 2);

        initDrawing();
    }

    /**
     * 初始化 画笔
     */
    public void initDrawing() {
        paint = new Paint();
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);

        // The offset uses integer division. For example, 25 and 16 give 4, so the rectangle spans
        // 4 to 20.
        rect = new RectF((size - rectSize) / 2, (size - rectSize) / 2, (size - rectSize) / 2 + rectSize, (size - rectSize) / 2 + rectSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Rotating about the view centre keeps the diamond inside the diagonal-sized bounds.
        canvas.rotate(45, size / 2f, size / 2f);
        canvas.drawRect(rect, paint);
    }

    /**
     * view给子view的 父view大小，
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Parent specs are ignored, and the view always takes the computed diagonal size.
        setMeasuredDimension(size, size);
    }


    /**
     * Only the field is stored; the paint keeps the old color until initDrawing runs again.
     */
    public void setLoadingColor(int color) {
        this.color = color;
    }

    /**
     * The paint and rectSize keep their old values until initDrawing runs again or setLoadingWidth
     * recomputes them.
     */
    public void setLoadingStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    /**
     * 设置加载转圈大小
     */
    public void setLoadingWidth(int size) {
        this.rectSize = size - strokeWidth;
        this.size = (int) Math.sqrt((size * size) * 2);
    }
}
