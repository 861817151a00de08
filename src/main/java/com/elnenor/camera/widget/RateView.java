/*
 * Draws a row of count bar bitmaps, using a different bitmap for the one at selectedIndex, plus a
 * thumb bitmap and a rate label, and turns touches into a rate relative to selectedIndex. In mode
 * 0, moves step in whole items and a release snaps the thumb to an item; mode 1 maps x linearly
 * onto a value; any other mode gives a fractional step rate. clampX keeps x between the first and
 * last item and, in modes 0 and 1, within optional index or pixel limits, where -110 switches a
 * limit off. The size comes only from viewWidth and viewHeight.
 */
package com.elnenor.camera.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.view.MotionEvent;
import android.view.View;

import album2.ImageUtils2;

public class RateView extends View {
    private Paint paint;

    private Bitmap normalBitmap, selectedBitmap, thumb;

    private int mode;//0:滑动   1:特定x　2:变速

    public int selectedIndex;

    public int count;

    private float itemSpacing;

    private int viewWidth, viewHeight, itemPadding, startX, itemWidth;

    private float barY, thumbTop, thumbLeft, textX, textY, currentX, minX, maxX;

    private float rate;

    private String rateText;

    private int minIndex, maxIndex;

    public boolean moving;

    private int lastIndex;

    private boolean moveCallback;

    private boolean locked;

    public RateView(Context context) {
        super(context);
    }

    /**
     * 根据索引计算条目的x值
     */
    private float getItemX(int index) {
        // Returns the left edge of an item and also overwrites currentX; for example, startX 20,
        // itemSpacing 30, itemPadding 10 and index 2 give 20 + 40 * 2 = 100.
        currentX = startX + (itemSpacing + itemPadding) * index;
        return currentX;
    }

    /**
     * 根据x计算比例,并更新rate和rateText
     */
    private float valueFromX(float x) {
        // scaleValue is 0 at the view's centre and 1 at the right end of the last item, and rate
        // scales it by (count - 1) / 2; with count 5 and x at that right end, rate is 2.0. The
        // rate is rounded to one decimal, and an exact 0 forces the text "0" and the scale to 0.
        float scaleValue = (x - (1.0f * viewWidth / 2)) / ((getCenterX(count - 1) + itemWidth * 1.0f / 2) - 1.0f * viewWidth / 2);
        rate = scaleValue * ((count - 1) / 2.0f);

        rate = ImageUtils2.roundFloat(rate, 1);
        if (rate == 0.0) {
            rateText = "0";
            scaleValue = 0;
        } else {
            rateText = rate + "";
        }
        return scaleValue;
    }

    /**
     * 获取第index个条目的x值
     */
    private float getCenterX(int index) {
        // Despite the name, this is the item's left edge shifted left by (itemWidth - itemPadding)
        // / 2. Callers add itemWidth / 2; for example, startX 20, step 40, itemWidth 30,
        // itemPadding 10 and index 1 give 50, and then 65.
        return startX + (itemSpacing + itemPadding) * index - (itemWidth - itemPadding) / 2.0f;
    }

    private float clampX(float x){
        float tempX = x;
        if (mode == 0) {
            // Only one of the two limits is applied per call, and the max limit is checked first.
            if (maxIndex != -110 && (x > getCenterX(maxIndex) + itemWidth * 1.0f / 2)) {
                x = getCenterX(maxIndex) + itemWidth * 1.0f / 2;
            } else if (minIndex != -110 && (x < getCenterX(minIndex) + itemWidth * 1.0f / 2)) {
                x = getCenterX(minIndex) + itemWidth * 1.0f / 2;
            }
        } else if (mode == 1) {
            if (maxX != -110 && x > maxX) {
                x = maxX;
            } else if (minX != -110 && x < minX) {
                x = minX;
            }
        }

        // 两端的限制按原始的x判断
        if (tempX < getCenterX(0) + itemWidth * 1.0f / 2) {
            x = getCenterX(0) + itemWidth * 1.0f / 2;
        } else if (tempX > getCenterX(count - 1) + itemWidth * 1.0f / 2) {
            x = getCenterX(count - 1) + itemWidth * 1.0f / 2;
        }
        return x;
    }

    /**
     * 根据x横坐标获取对应index
     */
    private void updateIndexFromX(float x) {
        // Picks the first index whose boundary, the item's left edge plus itemPadding +
        // itemSpacing / 2, lies beyond x. If none does, lastIndex keeps its previous value.
        for (int i = 0; i < count; i++) {
            float centerX = getItemX(i) + (itemPadding + itemSpacing / 2);

            if (x < centerX) {
                lastIndex = i;
                return;
            }
        }
    }

    private float getRatevalueX() {
        if (selectedIndex != 0 && rate > 0) {
            // Centres the label across a thumb of width itemWidth; the "+" is measured under the
            // same condition that onDraw uses to print it.
            textX = thumbLeft + (itemWidth - paint.measureText("+" + rateText)) * 1.0f / 2;
        } else {
            textX = thumbLeft + (itemWidth - paint.measureText("" + rateText)) * 1.0f / 2;
        }
        return textX;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return true;
        }
        // Every action below works on the clamped x.
        float x = clampX(event.getX());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                moving = false;
                if (mode == 0) {
                    updateIndexFromX(x);
                    thumbLeft = x - itemWidth * 1.0f / 2;
                    // The rate is the whole-step distance from the selected item; for example,
                    // lastIndex 3 with selectedIndex 1 gives "2", which onDraw shows as "+2".
                    rate = lastIndex - selectedIndex;
                    rateText = (int) rate + "";

                    textX = getRatevalueX();
                    invalidate();
                } else if (mode == 1) {
                    thumbLeft = x - itemWidth * 1.0f / 2;
                    valueFromX(x);

                    textX = getRatevalueX();
                } else {
                    updateIndexFromX(x);
                    thumbLeft = x - itemWidth * 1.0f / 2;
                    // Adds the fraction of a spacing by which the thumb is past the item; for
                    // example, lastIndex 2, selectedIndex 1, an offset of 15 and itemSpacing 30
                    // give 1.5.
                    rate = (lastIndex - selectedIndex) + (thumbLeft - getCenterX(lastIndex)) / itemSpacing;

                    rate = ImageUtils2.roundFloat(rate, 1);

                    if (rate == 0.0) {
                        rateText = "0";
                    } else {
                        rateText = rate + "";
                    }

                    textX = getRatevalueX();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_OUTSIDE:
                moving = false;
                // Only mode 0 snaps on release, moving the thumb to getCenterX(lastIndex); other
                // modes leave the thumb where the finger lifted.
                if (mode == 0) {
                    updateIndexFromX(x);
                    rate = lastIndex - selectedIndex;
                    rateText = (int) rate + "";

                    thumbLeft = getCenterX(lastIndex);
                    textX = getRatevalueX();
                    invalidate();
                }
                break;
            // A cancel only clears moving, and the thumb and label stay where they were.
            case MotionEvent.ACTION_CANCEL:
                moving = false;
                break;
            case MotionEvent.ACTION_MOVE:
                moving = true;
                if (mode == 0) {
                    updateIndexFromX(x);
                    thumbLeft = x - itemWidth * 1.0f / 2;
                    rate = lastIndex - selectedIndex;
                    rateText = (int) rate + "";

                    textX = getRatevalueX();
                    invalidate();
                } else if (mode == 1) {
                    thumbLeft = x - itemWidth * 1.0f / 2;
                    valueFromX(x);

                    textX = getRatevalueX();
                    invalidate();
                } else {
                    updateIndexFromX(x);
                    thumbLeft = x - itemWidth * 1.0f / 2;
                    rate = (lastIndex - selectedIndex) + (thumbLeft - getCenterX(lastIndex)) / itemSpacing;

                    rate = ImageUtils2.roundFloat(rate, 1);
                    if (rate == 0.0) {
                        rateText = "0";
                    } else {
                        rateText = rate + "";
                    }

                    textX = getRatevalueX();
                    invalidate();
                }
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The filter turns on anti-aliasing and bitmap filtering for every bitmap and text drawn
        // in this pass.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        for (int i = 0; i < count; i++) {
            if (i != selectedIndex) {
                canvas.drawBitmap(normalBitmap, getItemX(i), barY, null);
            } else {
                canvas.drawBitmap(selectedBitmap, getItemX(i), barY, null);
            }
        }
        if (selectedIndex != 0 && rate > 0) {
            canvas.drawText("+" + rateText, textX, textY, paint);
        } else {
            canvas.drawText("" + rateText, textX, textY, paint);
        }
        // The thumb is drawn last so it sits above the bars and the label.
        canvas.drawBitmap(thumb, thumbLeft, thumbTop, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure specs are ignored, and the stored size is always used.
        setMeasuredDimension(viewWidth, viewHeight);
    }

    public void setIsMoveCallback(boolean isMoveCallback) {
        moveCallback = isMoveCallback;
    }

    public void setMaxX(float maxX) {
        if (maxX != -110) {
            // Maps a fraction to pixels as the inverse of valueFromX; for example, viewWidth 400,
            // a last item ending at 380 and maxX 0.5 give (380 - 200) * 0.5 + 200 = 290. The thumb
            // and label also move to that point.
            this.maxX = (getCenterX(count - 1) + itemWidth * 1.0f / 2 - 1.0f * viewWidth / 2) * maxX + 1.0f * viewWidth / 2;
            thumbLeft = this.maxX - itemWidth * 1.0f / 2;
            valueFromX(this.maxX);
            textX = getRatevalueX();
        } else {
            this.maxX = -110;
        }

    }

    public void setMinX(float minX) {
        if (minX != -110) {
            // Works like setMaxX, so whichever of the two is called last sets where the thumb and
            // label are placed.
            this.minX = (getCenterX(count - 1) + itemWidth * 1.0f / 2 - 1.0f * viewWidth / 2) * minX + 1.0f * viewWidth / 2;
            thumbLeft = this.minX - itemWidth * 1.0f / 2;
            valueFromX(this.minX);
            textX = getRatevalueX();
        } else {
            this.minX = -110;
        }
    }

    /**
     * These index limits are used only by clampX in mode 0; -110 switches a limit off.
     */
    public void setMin(int min) {
        minIndex = min;
    }

    public void setMax(int max) {
        maxIndex = max;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setOnLineListener(OnLineListener onLineListener) {

    }

    public void setUILock(boolean uiLock) {
        locked = uiLock;
    }

    public interface OnLineListener {
    }

    public void setOnChangeListener(OnChangeListener l) {
    }

    public interface OnChangeListener {
    }
}
