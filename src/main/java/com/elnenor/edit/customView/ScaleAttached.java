/*
 * Draws a horizontal ruler whose tick under a fixed center line follows a float position between 0
 * and maxValue, and lets the user drag it. Every constructor builds the paints, matrix and sizes
 * through initResources. onSizeChanged runs updateLayout, which sets the tick bounds, sets pixels
 * per unit to the padded width divided by tickCount, and clamps the position. onDraw then draws
 * every fifth tick within tickCount / 2 units of the rounded position, fading with distance, plus
 * a label showing the position minus maxValue / 2. Dragging moves the position and reports it to
 * the listener, and release rounds it to a whole unit.
 */
package com.elnenor.edit.customView;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import util2.ScreenUtils;

/**
 * 标尺控件
 */
public class ScaleAttached extends View {
    //刻度图
    protected Bitmap tickBitmap;
    protected Bitmap smallTickBitmap;
    protected Bitmap highlightBitmap;
    //前一次移动的距离
    protected float lastDelta;
    //正在拖动的距离
    protected float moveDistance;
    //显示区域
    protected RectF bounds;
    //按下时的坐标
    protected float downX;
    //每个刻度像素值
    protected float pixelsPerUnit;
    protected Context context;
    /**
     * Full tick height in pixels; drawn ticks shrink from this by 6 dp for each five units of
     * distance from the center.
     */
    private int indicatorHeight;
    /**
     * Radius of the dot drawn under the ruler, also counted in the measured height.
     */
    private int circleRadius;
    /**
     * Extra vertical gap used by onMeasure and for placing the dot in onDraw.
     */
    private int labelHeight;
    /**
     * Replaced each time a tick is drawn, and updateLayout reads its size to build bounds.
     */
    private Bitmap lineBitmap;
    protected Matrix matrix;
    //当前position 左边为0
    protected float position;
    //文字大小
    protected float textSize;
    //文字和指示线间隙
    protected int labelMargin;
    //文字颜色
    protected int textColor;
    //间距
    protected int spacing;
    //touch时的初始值
    protected float startPosition;
    //刻度画笔
    protected Paint tickPaint;
    protected Paint textPaint;
    //刻度总数量
    protected int tickCount;
    //刻度最大值
    protected int maxValue;
    protected int dragOffset;

    protected OnAttachedChangeListener listener;

    public ScaleAttached(Context context) {
        super(context);
        this.context = context;
        initResources();
    }

    public interface OnAttachedChangeListener {
        /**
         * value is the position, from 0 to maxValue; start is true while a drag moves it and false
         * for setPosition and layout updates.
         */
        void onValueChanged(float value, int maxValue, boolean start);
    }

    public void SetOnAttachedChangeListener(OnAttachedChangeListener listener) {
        this.listener = listener;
    }

    /**
     * 绘制刻度线(白色)
     *
     * @param canvas
     * @param x
     * @param y
     */
    protected void drawWhiteTick(Canvas canvas, int x, int y, int number) {
        // number / 5 is integer division, so ticks 0 to 4 units from the center get the full
        // height and each further five units take 6 dp off: with indicatorHeight 54 dp, number 12
        // gives 54 - 2 * 6 = 42 dp.
        int hei = indicatorHeight - number / 5 * ScreenUtils.dpToPx(6.0F);
        if (hei > 0) {//防止边界出现负数高度
            // A new 2 dp wide bitmap of that height is filled with the tick color on each call and
            // stored in lineBitmap.
            lineBitmap = Bitmap.createBitmap(ScreenUtils.dpToPx(2.0F), hei, Bitmap.Config.ARGB_8888);
            Canvas canvas2 = new Canvas(lineBitmap);
            canvas2.drawColor(Color.parseColor("#ffffff"));

            if (lineBitmap == null || lineBitmap.isRecycled()) {
                return;
            }
            matrix.reset();
            // Places the bitmap's left edge at x and its vertical middle on y, with half the
            // height rounded.
            matrix.postTranslate(x, y - (int) (lineBitmap.getHeight() / 2f + 0.5f));
            canvas.drawBitmap(lineBitmap, matrix, tickPaint);
        }
    }

    /**
     * 绘制刻度线(蓝色)
     *
     * @param canvas
     * @param x
     * @param y
     */
    protected void drawBlueTick(Canvas canvas, int x, int y, int number) {
        // Same height rule and placement as drawWhiteTick, filled blue to mark the middle value.
        int hei = indicatorHeight - number / 5 * ScreenUtils.dpToPx(6.0F);
        if (hei > 0) {//防止边界出现负数高度
            lineBitmap = Bitmap.createBitmap(ScreenUtils.dpToPx(2.0F), hei, Bitmap.Config.ARGB_8888);
            Canvas canvas2 = new Canvas(lineBitmap);
            canvas2.drawColor(Color.parseColor("#196EFF"));

            if (lineBitmap == null || lineBitmap.isRecycled()) {
                return;
            }
            matrix.reset();
            matrix.postTranslate(x, y - (int) (lineBitmap.getHeight() / 2f + 0.5f));
            canvas.drawBitmap(lineBitmap, matrix, tickPaint);
        }
    }

    protected void onTouchDown(MotionEvent event) {
        // Moves are measured from downX against startPosition, not added up step by step.
        this.downX = event.getX();
        this.moveDistance = 0f;
        startPosition = position;
    }

    protected void onTouchMove(MotionEvent event) {
        float currentX = event.getX();
        // A finger moving left gives a positive delta and raises the position: with 18 px per
        // unit, a 45 px left drag from startPosition 10 gives 12.5.
        float delta = downX - currentX;
        moveDistance = delta;
        float deltaPos = delta / pixelsPerUnit;
        if (deltaPos != 0) {
            position = startPosition + deltaPos;
            // Keeps the position within 0..maxValue during the drag.
            if (position <= 0) {
                position = 0;
            }
            if (position >= maxValue) {
                position = maxValue;
            }

            if (listener != null) {
                listener.onValueChanged(position, maxValue, true);
            }
        }
        lastDelta = moveDistance;
        invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // With maxValue 0 or 1 the ruler ignores touches and normal View handling runs; otherwise
        // every event is consumed here.
        if (maxValue <= 1) {
            return super.dispatchTouchEvent(event);
        }
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(event);
                break;

            case MotionEvent.ACTION_UP:
                // Release rounds the position to a whole unit; no listener call follows this
                // rounding.
                snapToTick();
                break;

            case MotionEvent.ACTION_MOVE:
                onTouchMove(event);
                break;
        }
        return true;
    }

    protected void snapToTick() {
        // Adds 0.5 and truncates, rounding halves up for the non-negative positions a drag allows:
        // 3.5 becomes 4, 3.49 becomes 3.
        position = (int) (position + 0.5f);
        postInvalidate();
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public synchronized void setPosition(float position) {
        // Stored as given without redrawing; the value is clamped to 0..maxValue only by the next
        // updateLayout.
        this.position = position;
        if (listener != null) {
            listener.onValueChanged(position, this.maxValue, false);
        }
    }

    public void setTickCount(int tickCount) {
        // Must be non-zero before layout and drawing, since pixels per unit and the alpha step
        // both divide by it.
        this.tickCount = tickCount;
    }

    public void setLabelMargin(int labelMargin) {
        // Gap between the label and the ticks, read by onMeasure, updateLayout and onDraw.
        this.labelMargin = labelMargin;
    }

    /**
     * 一些样式的参数
     */
    protected void initResources() {

        int tickWidth = ScreenUtils.dpToPx(5.0F);
        int tickHeight = ScreenUtils.dpToPx(20.0F);
        tickBitmap = Bitmap.createBitmap(tickWidth, tickHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tickBitmap);
        canvas.drawColor(0xff999999);

        smallTickBitmap = Bitmap.createBitmap(ScreenUtils.dpToPx(2.0F), ScreenUtils.dpToPx(10.0F), Bitmap.Config.ARGB_8888);
        Canvas smallCanvas = new Canvas(smallTickBitmap);
        smallCanvas.drawColor(0xff999999);

        lineBitmap = Bitmap.createBitmap(ScreenUtils.dpToPx(2.0F), ScreenUtils.dpToPx(54.0F), Bitmap.Config.ARGB_8888);
        Canvas lineCanvas = new Canvas(lineBitmap);
        lineCanvas.drawColor(0xff999999);

        // These sizes are converted from dp to pixels once, at construction.
        indicatorHeight = ScreenUtils.dpToPx(54.0F);
        circleRadius = ScreenUtils.dpToPx(4.0F);
        labelHeight = ScreenUtils.dpToPx(21.0F);

        highlightBitmap = Bitmap.createBitmap(ScreenUtils.dpToPx(2.0F), ScreenUtils.dpToPx(54.0F), Bitmap.Config.ARGB_8888);
        Canvas highlightCanvas = new Canvas(highlightBitmap);
        highlightCanvas.drawColor(Color.parseColor("#196EFF"));

        tickPaint = new Paint();
        textPaint = new Paint();
        matrix = new Matrix();
    }

    public void applyTextSize(int unit, int size) {
        Context c = getContext();
        Resources r;

        if (c == null) {
            r = Resources.getSystem();
        } else {
            r = c.getResources();
        }
        // Converts the size to pixels: 14 dip at a density of 2 gives 28 px. The paints get the
        // new size only in updateLayout and onMeasure.
        textSize = TypedValue.applyDimension(unit, size, r.getDisplayMetrics());
    }

    /**
     * 更新一些布局数据参数 如刻度线的显示位置和每格像素
     */
    protected void updateLayout() {
        int width = getWidth();
        int height = getHeight();
        // Waits until the view has a real size; onDraw reads bounds, so it relies on this method
        // having run once with a non-zero size.
        if (width == 0 || height == 0) {
            return;
        }
        tickPaint.reset();
        tickPaint.setTextSize(textSize);
        float textHeight = tickPaint.descent() - tickPaint.ascent();//大致的文字高度

        float top = textHeight + labelMargin + getPaddingTop();
        // Centers the tick area horizontally; its left edge is the center line that onDraw aligns
        // ticks and the label to.
        float left = (width - lineBitmap.getWidth()) / 2f;
        bounds = new RectF(left, top, left + lineBitmap.getWidth(), top + lineBitmap.getHeight());
        // Example: 1080 px wide, no padding and tickCount 60 give 18 px per unit.
        pixelsPerUnit = (float) (width - getPaddingLeft() - getPaddingRight()) / tickCount;
        dragOffset = 0;

        textPaint.reset();
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Text color and size reach textPaint only here, so setters called after layout take
        // effect at the next size change.
        textPaint.setColor(textColor);
        textPaint.setAntiAlias(true);
        if (position <= 0) {
            position = 0;
        } else if (position > maxValue) {//设置当前刻度超过总刻度的时候防止越界错误
            position = maxValue;
        }

        if (listener != null) {
            listener.onValueChanged(position, maxValue, false);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Baseline of the label, one text height below the top padding.
        float textY = getPaddingTop() + textPaint.descent() - textPaint.ascent();
        tickPaint.reset();

        tickPaint.setAntiAlias(true);
        RectF bounds = this.bounds;
        float left = bounds.left;

        float top = bounds.top;
        float bottom = bounds.bottom;
        int y = (int) (top + (bottom - top) / 2f + 0.5f);//y坐标

        int total = tickCount;
        // Integer division: with tickCount 70 the step is 5, so alpha runs from 80 + 35 * 5 = 255
        // at the center down to 80 at 35 units away; other counts give other peaks, such as 230
        // for 60.
        int step = 35 * 10 / total;
        int currentPosition = (int) (position + 0.5);
        int start = currentPosition - total / 2;
        if (start < 0) {
            start = 0;
        }

        // Walks left from the center tick to tickCount / 2 units away, stopping at 0.
        for (int i = currentPosition; i >= start; i--) {
            int number = currentPosition - i;//距离中间线的格数
            int alpha = 80 + (tickCount / 2 - number) * step;//alpha范围80-255的渐变
            tickPaint.setAlpha(alpha);
            if (i % 5 == 0) {
                // The tick at maxValue / 2 is drawn blue; with maxValue 90 that is unit 45.
                if (i - maxValue / 2 == 0) {
                    int index = (i - maxValue / 2) / 10;
                    textPaint.setAlpha(alpha);
                    // A tick sits on the center line when position equals i and shifts by
                    // pixelsPerUnit for each unit of difference: left 539, 18 px per unit,
                    // position 12.3 and i 10 give 539 - 41.4 = 497.6, drawn at 498.
                    int x = (int) (left - pixelsPerUnit * (position - i) + 0.5f);
                    drawBlueTick(canvas, x, y, number);
                } else {
                    int x = (int) (left - pixelsPerUnit * (position - i) + 0.5f);
                    drawWhiteTick(canvas, x, y, number);
                }
            }
        }
        // The right side stops at maxValue or at tickCount / 2 units past the center.
        int end = currentPosition + tickCount / 2;
        if (end > maxValue) {
            end = maxValue;
        }

        for (int i = currentPosition + 1; i <= end; i++) {
            int number = Math.abs(i - currentPosition);//距离中间线的格数
            int alpha = 80 + (tickCount / 2 - number) * step;//alpha范围80-255的渐变
            tickPaint.setAlpha(alpha);
            if (i % 5 == 0) {
                if (i - maxValue / 2 == 0) {
                    int index = (i - maxValue / 2) / 10;
                    textPaint.setAlpha(alpha);
                    int x = (int) (left - pixelsPerUnit * (position - i) + 0.5f);
                    drawBlueTick(canvas, x, y, number);
                } else {
                    int x = (int) (left - pixelsPerUnit * (position - i) + 0.5f);
                    drawWhiteTick(canvas, x, y, number);
                }
            }
        }

        textPaint.setAlpha(255);
        // Shows the distance from the middle value: maxValue 90 and a rounded position of 50 give
        // 5°. The CENTER alignment centers the text on bounds.left.
        canvas.drawText(currentPosition - maxValue / 2 + "°", left, textY, textPaint);
        canvas.drawCircle(left + circleRadius / 2, textY +
                indicatorHeight + labelMargin + labelHeight + circleRadius / 2, circleRadius, textPaint);

        tickPaint.setAlpha(255);
        matrix.reset();
        matrix.setTranslate(bounds.left, bounds.top);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        tickPaint.reset();
        tickPaint.setTextSize(textSize);
        // This text height also adds the width of a "0", which leaves some extra room.
        float textHeight = tickPaint.descent() - tickPaint.ascent() + tickPaint.measureText("0");//大致的文字高度

        // The height is forced to the sum of tick height, two label margins, label gap, dot radius
        // and text; the parent's width spec is kept.
        int tickHeightWithTextMargin = (int) (indicatorHeight + labelMargin + labelMargin + labelHeight + circleRadius + textHeight + 0.5f);
        int heightSpec = MeasureSpec.makeMeasureSpec(tickHeightWithTextMargin, MeasureSpec.EXACTLY);

        super.onMeasure(widthMeasureSpec, heightSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Recomputes bounds and pixels per unit for the new size.
        updateLayout();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextSize(int size) {
        // The size is read as dp.
        applyTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    public ScaleAttached(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initResources();
    }

    public ScaleAttached(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initResources();
    }
}
