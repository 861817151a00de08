/*
 * Draws a horizontal row of count item bitmaps and a draggable selector, turning touch positions
 * into an item index and an offset from selectedIndex. onTouchEvent clamps the finger's x to the
 * centres of the first and last items, updateIndex maps it to currentIndex, and rateValue becomes
 * currentIndex minus selectedIndex. On release the selector snaps onto the chosen item. The
 * geometry fields startX, itemWidth, itemGap and itemSize are shared by computeItemX, getItemLeft
 * and updateIndex, so they must describe the same layout. When colorPaint and pointColors are both
 * set, the items and selector are tinted from pointColors and the offset text is not drawn.
 */
package com.elnenor.camera.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.elnenor.edit.resBean.PointColor;
import com.elnenor.utils.ScreenAdapter;

import java.util.ArrayList;

public class RateView3 extends View {
    private Bitmap normalBitmap;

    private  Bitmap dotBitmap;
    private Bitmap selectedBitmap;
    private Bitmap selectorBitmap;
    private int downIndex;
    /**
     * While true, onTouchEvent consumes every event without moving the selector.
     */
    private boolean uiLocked;
    private boolean moveCallback;

    private Paint textPaint;

    private int touchSlop;

    private float downRawX;
    private float lastItemX;
    /**
     * Number of items; onTouchEvent reads getItemLeft(count - 1), so it must be at least 1 before
     * touches arrive.
     */
    public int count;
    /**
     * Reference item: rateValue is measured from it, and onDraw paints it with selectedBitmap
     * instead of a dot.
     */
    public int selectedIndex;
    private int itemSize;
    private int itemGap;
    private int startX;
    private float drawY;
    private float rateTextX;
    private float rateTextY;
    private float selectorY;
    private float itemWidth;
    private int currentIndex;
    private float selectorX;
    /**
     * Signed offset currentIndex - selectedIndex; for example, selectedIndex 2 and currentIndex 4
     * give 2, which is shown as "+2".
     */
    private int rateValue;
    private int viewWidth;
    private int viewHeight;
    /**
     * Colours are read at index i-1, so item i uses pointColors.get(i-1) and at least count-1
     * entries are needed.
     */
    private ArrayList<PointColor>pointColors;
    private Paint colorPaint;

    public interface OnChangeListener {
    }

    public RateView3(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Gives the x of item i's bitmap and also caches it in lastItemX; for example, startX 10,
     * itemWidth 20 and itemGap 8 give 10 + 2*28 = 66 for i = 2.
     */
    private float computeItemX(int i) {
        lastItemX = startX + i * (itemWidth + itemGap);
        return lastItemX;
    }

    /**
     * Gives the left edge of the selector over item index, the item x shifted back by (itemSize -
     * itemGap)/2 so a wider selector sits centred on it; with itemSize 30 and itemGap 8 the shift
     * is 11.
     */
    private float getItemLeft(int index) {
        return startX + index * (itemWidth + itemGap) - (itemSize - itemGap) / 2f;
    }

    /**
     * Picks the first item whose threshold (item x + half width + gap) exceeds currentX; with the
     * numbers above, item 0 ends at 28 and item 1 at 56, so x 40 gives index 1. If x passes every
     * threshold, currentIndex keeps its old value.
     */
    private void updateIndex(float currentX) {
        for (int i = 0; i < count; i++) {
            if (currentX < computeItemX(i) + itemWidth / 2 + itemGap) {
                currentIndex = i;

                return;
            }
        }
    }

    public RateView3(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Centre x of the selector; itemSize/2 is integer division.
     */
    private float getColorSelLeft(){
        return selectorX+itemSize/2;
    }

    private float getColorSelTop(){
        return selectorY+itemSize/2-itemGap/2+ ScreenAdapter.scaleH1080(4) ;
    }

    /**
     * Centres the offset text over the selector, measuring the same string onDraw draws, with "+"
     * only when selectedIndex isn't 0 and rateValue is positive; itemSize 30 and a 12-pixel string
     * give selectorX + 9. The result is also stored in rateTextX.
     */
    private float getRatevalueX(){
        if (selectedIndex==0||rateValue<=0){
            rateTextX=selectorX + (itemSize - textPaint.measureText(rateValue + "")) / 2;
        }else{
            rateTextX=selectorX + (itemSize - textPaint.measureText("+"+rateValue )) / 2;
        }

        return rateTextX;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Enables anti-aliasing and bitmap filtering for everything drawn on this canvas.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        //绘制每个档位
        for (int i = 0; i < count; i++) {
            if (i != selectedIndex) {
                // Plain dots are drawn unless both colorPaint and pointColors are set; in the
                // tinted branch item 0 is not drawn.
                if(colorPaint==null||pointColors==null) {
                    canvas.drawBitmap(dotBitmap, computeItemX(i), drawY, null);
                }else{
                    if (i!=0) {
                        // SRC_IN keeps the dot's shape and replaces its pixels with the item
                        // colour.
                        colorPaint.setColorFilter(new PorterDuffColorFilter(pointColors.get(i-1).getDrawColor(), PorterDuff.Mode.SRC_IN));
                        canvas.drawBitmap(dotBitmap, computeItemX(i), drawY, colorPaint);
                    }
                }
            } else {
                canvas.drawBitmap(selectedBitmap, computeItemX(i), drawY, null);
            }
        }
        //判断 colorPaint是否等于空 和 pointColors是否等于空
        if (colorPaint==null&&pointColors==null) {
            if (selectedIndex == 0 || rateValue <= 0) {
                canvas.drawText(rateValue + "", rateTextX, rateTextY, textPaint);
            } else {
                canvas.drawText("+" + rateValue, rateTextX, rateTextY, textPaint);
            }
        }
        if (colorPaint!=null) {
            //绘制选中背景
            if (currentIndex==0) {
                colorPaint.setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN));
            }else{
                colorPaint.setColorFilter(new PorterDuffColorFilter(pointColors.get(currentIndex-1).getDrawColor(), PorterDuff.Mode.SRC_IN));

            }
            canvas.drawCircle(getColorSelLeft(), getColorSelTop(), ScreenAdapter.scaleH1080(20), colorPaint);
            canvas.drawBitmap(selectorBitmap, selectorX-itemGap/2+ ScreenAdapter.scaleH1080(10), selectorY-itemGap/2+ ScreenAdapter.scaleH1080(4), null);
        }else {
            //绘制 选中滑块
            canvas.drawBitmap(normalBitmap, selectorX, selectorY, null);
        }


    }

    /**
     * Ignores the measure specs; the size is always viewWidth by viewHeight.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = viewWidth;
        int h = viewHeight;
        setMeasuredDimension(w, h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes the event, so a locked view still takes the whole gesture.
        if (uiLocked) {
            return true;
        }
        float curRawX = event.getRawX();
        float currentX = event.getX();
        // Clamps x to the centres of the first and last selector positions so the selector cannot
        // leave the row; this needs count >= 1.
        if (currentX < getItemLeft(0) + itemSize / 2f) {
            currentX = getItemLeft(0) + itemSize / 2f;
        } else if (currentX > getItemLeft(count - 1) + itemSize / 2f) {
            currentX = getItemLeft(count - 1) + itemSize / 2f;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downIndex = currentIndex;
                updateIndex(currentX);
                // While pressed, the selector follows the finger, centred under it, instead of
                // snapping.
                selectorX = currentX - itemSize / 2f;
                rateValue = currentIndex - selectedIndex;
                rateTextX = getRatevalueX();
                invalidate();

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_OUTSIDE:
                updateIndex(currentX);
                rateValue = currentIndex - selectedIndex;
                // On release the selector snaps to the chosen item's left edge.
                selectorX = getItemLeft(currentIndex);
                rateTextX = getRatevalueX();
                Log.d("RateView", "onTouchEvent: "+currentIndex);
                invalidate();
                if (Math.abs(currentX - downRawX) >= touchSlop) {

                } else {

                }
                break;
            case MotionEvent.ACTION_MOVE:
                Log.d("RateView", "onTouchEvent: "+ Math.abs(curRawX - downRawX)+" "+touchSlop);
                // Raw screen movement shorter than touchSlop from the down point is ignored, so a
                // tap does not jitter the selector.
                if (Math.abs(curRawX - downRawX) >= touchSlop) {
                    updateIndex(currentX);
                    selectorX = currentX - itemSize / 2f;
                    rateValue = currentIndex - selectedIndex;
                    rateTextX = getRatevalueX();
                    invalidate();

                }
                break;
        }

        // Always consumed so this view keeps receiving MOVE and UP for the gesture.
        return true;
    }

    public void setOnChangeLitener(RateView3.OnChangeListener listener) {

    }

    public void setUILock(boolean uILock) {
        this.uiLocked = uILock;
    }

    public void setIsMoveCallback(boolean isMoveCallback) {
        this.moveCallback = isMoveCallback;
    }
}
