/*
 * Shows a bitmap scaled to fit the view and lets the user mark a horizontal band on it with two
 * draggable lines, then stretch or shrink that band vertically. The picture is handled as three
 * slices (above, inside and below the band), each with a source rect in bitmap pixels and a screen
 * rect. updateDrag sets a pending pixel offset that pushes the outer slices apart. On touch
 * release the pending offset is rendered into a new cached bitmap, which becomes the base for the
 * next edit. Each committed stretch is recorded as a HeightenBean of band ratios and a stretch
 * factor, which setBitmapAndBeans replays on a freshly laid-out bitmap.
 */
package com.elnenor.edit.widget.heighten;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.elnenor.imgedit.data.HeightenBean;
import com.elnenor.mancameramini.R;
import com.elnenor.utils.MediaUtils2;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.utils.ViewAnimations;

import java.util.ArrayList;

import util2.ScreenUtils;

/**
 * 拉长图像控件视图
 */
public class HeightenView extends View {
    private final float maxStretchRatio = 0.2f;//图片最大可拉伸为原图的1.2倍
    private final float stepRatio = 0.1f;
    /**
     * Also taken twice from the screen width in computeScale when fitting the image horizontally.
     */
    private final int handleMargin = ScreenAdapter.scaleH1080(56);//调节按钮距离边框的距离

    private Context context;
    private Bitmap sourceBitmap;//原图像
    private Bitmap cachedBitmap;//处理之后的图像
    /**
     * Fixed size given by the constructor and returned unchanged by onMeasure.
     */
    int viewWidth, viewHeight;
    private int bitmapWidth;//原图像宽度
    private int bitmapHeight;//原图像高度

    private int barWidth;//画框宽
    private int scaledHeight;//原图像像显示在控件上高度
    private int initHeight;
    private int lineGap;//选择框的高度

    private float minHeight;//图像在控件上可拉伸到的最小高度
    private float maxHeight;//图像在控件上可拉伸到的最大高度
    private float snapState = 0;
    private static final int SIZE_NORMAL = 0;
    private static final int SIZE_SMALL = 1;
    private static final int SIZE_BIG = 2;
    /**
     * Screen pixels per unit of updateDrag input, set to a tenth of the band height by
     * updateSnapState; while it is zero, updateDrag does nothing.
     */
    private float dragThreshold;
    /**
     * Which limit the last updateDrag hit; it is passed to the listener during band drags and read
     * by getSnapDistance.
     */
    private int dragState = SIZE_NORMAL;
    /**
     * When set, the next release saves a bean and renders the pending offset into cachedBitmap;
     * applyPendingReset clears it.
     */
    private boolean needReset = false;//是否需要更新选择框参数
    private boolean previewMode = false;
    private boolean pressingTop = false;
    private boolean pressingMiddle = false;
    private boolean pressingBottom = false;
    /**
     * Pending extra band height in screen pixels from updateDrag or a replayed bean; it is
     * negative when shrinking and reset to zero once rendered.
     */
    private float scaleOffset = 0;
    /**
     * The pointer Y and both line positions at ACTION_DOWN; a band drag moves both lines by the
     * pointer's offset from these, and release compares against them to detect a tap.
     */
    private float touchDownY;
    private int touchDownTopY;
    private int touchDownBottomY;
    /**
     * Slice edges as laid out by updateRects with no offset; layoutBars always derives the shifted
     * rects from these, so repeated updateDrag calls do not add up.
     */
    private int topBarTopBase;
    private int topBarBottomBase;
    private int middleBarTopBase;
    private int middleBarBottomBase;
    private int bottomBarTopBase;
    private int bottomBarBottomBase;
    private int barLeft;//画框的左边
    /**
     * layoutBars moves this up by half the offset, so the image grows about its centre.
     */
    private int originY;//图片像在控件上的原始Y坐标
    private Rect initRect;//初始图像位置
    private Rect srcTopRect;//原图截取上部分
    private Rect srcMiddleRect;//原图截取中部分
    private Rect srcBottomRect;//原图截取下部分
    private Rect topRect;//屏幕确定上部分图像位置
    private Rect middleRect;//屏幕确定中部分图像位置
    private Rect bottomRect;//屏幕确定下部分图像位置
    /**
     * Snapshot of middleRect taken at the last updateRects; getOutData compares against it to find
     * an uncommitted offset.
     */
    private Rect middleRectCopy;//屏幕确定中部分图像备份
    private int topLineY;//选择框上边线Y坐标
    private int bottomLineY;//选择框下边线Y坐标
    private Paint linePaint;//选择框画笔
    private Paint bitmapPaint;//绘制图像画笔
    private Paint fillPaint;//选择框选中后填充画笔
    private Bitmap adjustIcon;//调节按钮
    private int handleX;//调节按钮X坐标
    private int handleY; //调节按钮Y坐标
    private ArrayList<HeightenBean> beanList;//每次增加或减少的数据存在这里
    private ArrayList<HeightenBean> inputBeans;
    private OnStateChangeListener changeListener;
    private boolean uiLocked = false;//UI是否锁定

    public HeightenView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HeightenView(Context context, int viewWidth,int viewHeight) {
        super(context);
        this.context = context;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        initPaints();
    }

    /**
     * 更新snapState
     */
    private void updateSnapState() {
        dragThreshold = lineGap * stepRatio;
        // Example: a 150px band gives a 15px threshold, so with minHeight 108 and maxHeight 1300
        // the state turns SIZE_BIG once scaledHeight exceeds 1285.
        if (scaledHeight - dragThreshold < minHeight) {
            snapState = SIZE_SMALL;
        } else if (scaledHeight + dragThreshold > maxHeight) {
            snapState = SIZE_BIG;
        } else {
            snapState = SIZE_NORMAL;
        }
    }
    /**
     * Keeps a line Y within the image's current on-screen span, from the top of the upper slice to
     * the bottom of the lower slice; it is used for both lines.
     */
    private int clampToBounds(int newTop) {
        if (newTop < topRect.top) {
            newTop = topRect.top;
        } else if (newTop > bottomRect.bottom) {
            newTop = bottomRect.bottom;
        }
        return newTop;
    }

    /**
     * Draws the three slices of cachedBitmap into their target rects and skips empty ones; the
     * target rects hold screen coordinates for onDraw, and bitmap coordinates when getOutBmp
     * renders.
     */
    private void drawOutBitmap(Canvas canvas) {
        if (cachedBitmap == null) {
            return;
        }
        if (topRect.height() != 0) {
            canvas.drawBitmap(cachedBitmap, srcTopRect, topRect, bitmapPaint);
        }
        if (middleRect.height() != 0) {
            canvas.drawBitmap(cachedBitmap, srcMiddleRect, middleRect, bitmapPaint);
        }
        if (bottomRect.height() != 0) {
            canvas.drawBitmap(cachedBitmap, srcBottomRect, bottomRect, bitmapPaint);
        }
    }

    /**
     * 绘制图像上的选择框
     */
    private void drawHandles(Canvas canvas) {
        if (adjustIcon == null || uiLocked) {
            return;
        }
        // The lines can cross during a drag and are reordered only on release, so drawing uses the
        // smaller and larger Y.
        int topY = topLineY < bottomLineY ? topLineY : bottomLineY;
        int bottomY = topLineY > bottomLineY ? topLineY : bottomLineY;
        if (pressingMiddle || pressingTop || pressingBottom) {
            canvas.drawRect(barLeft, topY, barLeft + barWidth, bottomY, fillPaint);
        }
        // The icon is centred on the band's right edge and on the upper line; the second icon sits
        // lineGap lower, which is the lower line because lineGap is kept as their distance.
        handleX = (int) (barLeft + barWidth - adjustIcon.getWidth() / 2.0f);
        handleY = (int) (topY - adjustIcon.getHeight() / 2.0f);
        canvas.drawLine(barLeft, topY, barLeft + barWidth, topY, linePaint);
        canvas.drawBitmap(adjustIcon, handleX, handleY, bitmapPaint);
        canvas.drawLine(barLeft, bottomY, barLeft + barWidth, bottomY, linePaint);
        canvas.drawBitmap(adjustIcon, handleX, handleY + lineGap, bitmapPaint);
    }

    /**
     * context must already be assigned, because the adjust icon is decoded with it; initLayout
     * replaces the line positions set here.
     */
    private void initPaints() {
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);
        linePaint = new Paint();
        int lineColor = getResources().getColor(R.color.white_70);
        linePaint.setAntiAlias(true);
        linePaint.setFilterBitmap(true);
        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(ScreenAdapter.scaleH1080(2));
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setFilterBitmap(true);
        fillPaint.setColor(getResources().getColor(R.color.blue_15));//15%透明蓝色
        topLineY = ScreenAdapter.scaleH1920(500);
        bottomLineY = topLineY + ScreenAdapter.scaleH1920(150);
        srcTopRect = new Rect();
        srcMiddleRect = new Rect();
        srcBottomRect = new Rect();
        topRect = new Rect();
        middleRect = new Rect();
        bottomRect = new Rect();
        middleRectCopy = new Rect();
        adjustIcon = MediaUtils2.decodeImage(context, R.drawable.ic_heighten_adjust, 0, -1.0f, -1, -1);
    }
    /**
     * 更新原图与屏幕的图像参数
     */
    private void updateRects() {
        // Maps the lines from screen to bitmap rows by bitmapHeight / scaledHeight and rebuilds
        // all six slice rects with no offset. Example: originY 100, topLineY 500, scaledHeight
        // 1000 and bitmapHeight 4000 put the band's first source row at 1600.
        int srcWidth = bitmapWidth;
        float h1 = 1.0f * (topLineY - originY);
        srcTopRect.set(0, 0, srcWidth,
                (int)(bitmapHeight * (h1 / scaledHeight)));
        topBarTopBase = originY;
        topBarBottomBase = topLineY;
        topRect.set(barLeft, topBarTopBase, barLeft + barWidth, topBarBottomBase);
        int top = (int) ((topLineY - originY) * 1.0f / scaledHeight * bitmapHeight);
        int bottom = (int) ((bottomLineY - originY) * 1.0f / scaledHeight * bitmapHeight);
        srcMiddleRect.set(0, top,srcWidth, bottom);
        middleBarTopBase = topLineY;
        middleBarBottomBase = bottomLineY;
        middleRect.set(barLeft, middleBarTopBase, barLeft + barWidth, middleBarBottomBase);
        middleRectCopy.set(middleRect);
        srcBottomRect.set(0, (int)(bitmapHeight * ((1.0f * (bottomLineY - originY)) / scaledHeight)), srcWidth, bitmapHeight);
        bottomBarTopBase = bottomLineY;
        bottomBarBottomBase = scaledHeight + originY;
        bottomRect.set(barLeft, bottomBarTopBase, barLeft + barWidth, bottomBarBottomBase);
    }

    /**
     * 计算图像在控件上的显示尺寸及可拉伸的最大、最小高度
     */
    private void computeScale() {
        maxHeight = viewHeight - ScreenUtils.dpToPx(100.0f);
        // The unstretched image gets at most maxHeight / 1.2, so a full stretch still fits;
        // minHeight is a tenth of that.
        float baseHeight = (int) (maxHeight * 1.0f / 1.2f);
        minHeight = stepRatio * baseHeight;
        // Example: a 3000x4000 bitmap, 960px of usable width and baseHeight 1083 give 3.125
        // against about 3.69, so the height factor wins and the bar is about 812 by 1083.
        float scale = sourceBitmap.getWidth() * 1.0f / (ScreenUtils.screenWidth - handleMargin * 2);//宽缩放比例
        float fitScale = sourceBitmap.getHeight() * 1.0f / baseHeight;
        // 取较大的缩放比例，保证宽高都能放下
        if (!(scale > fitScale)) {
            scale = fitScale;
        }
        // Adding 0.5 before the int cast rounds to the nearest pixel.
        barWidth = (int)(sourceBitmap.getWidth() / scale + 0.5);
        scaledHeight = (int)(sourceBitmap.getHeight() / scale + 0.5);
        initHeight = scaledHeight;
    }

    /**
     * 根据截取方案重新更新图像
     */
    private void applyPendingReset() {
        // Renders the pending offset into a new cachedBitmap, then folds it into scaledHeight so
        // the new bitmap is shown at its stretched size with no offset left. getOutBmp leaves the
        // slice rects in bitmap coordinates, so callers run updateRects afterwards.
        if (!needReset) {
            return;
        }
        needReset = false;
        cachedBitmap = getOutBmp();
        bitmapHeight = cachedBitmap.getHeight();
        scaledHeight = (int) (scaledHeight + scaleOffset);
        scaleOffset = 0;
        updateSnapState();
    }
    /**
     * 恢复选择框位置信息
     */
    private void restoreBeans() {
        // Replays each saved stretch in order on top of the previous result: the band is placed
        // from its stored ratios of the current height, the offset is rebuilt, and then the result
        // is laid out, rendered and re-mapped. saveBean is not called here, so beanList stays as
        // the replayed list.
        if (beanList != null && beanList.size() > 0) {
            for (HeightenBean bean : beanList) {
                needReset = true;
                topLineY = (int) (bean.getTopRatio() * scaledHeight + originY);
                bottomLineY = (int) (bean.getBottomRatio() * scaledHeight + originY);
                lineGap = Math.abs(bottomLineY - topLineY);
                // This inverts saveBean: a 150px band with factor 0.4 gives a 60px offset.
                scaleOffset = (bottomLineY - topLineY) * bean.getScale();
                updateRects();
                layoutBars();
                applyPendingReset();
                updateRects();
            }
            invalidate();
        }
    }

    /**
     * 保存截取方案参数
     */
    private void saveBean() {
        if (!needReset) {
            return;
        }
        // Stores the band as fractions of the current bitmap height, and the stretch as the offset
        // over the band height before stretching; e.g. a 210px middleRect after a 60px offset
        // gives 60 / 150 = 0.4.
        HeightenBean bean = new HeightenBean();
        bean.setTopRatio(srcMiddleRect.top * 1.0f / bitmapHeight);
        bean.setBottomRatio(srcMiddleRect.bottom * 1.0f / bitmapHeight);
        bean.setScale((scaleOffset * 1.0f) / (middleRect.height() - scaleOffset));
        if (beanList == null) {
            beanList = new ArrayList<>();
        }
        beanList.add(bean);
    }
    /**
     * 渲染画框
     */
    private void layoutBars() {
        // Splits the offset in half, moving the upper slice up and the lower slice down while the
        // band grows both ways; an offset of 60 moves each by 30px. The lines, originY and lineGap
        // then follow the new band.
        int offset = (int) (scaleOffset / 2.0f);
        topRect.top = topBarTopBase - offset;
        topRect.bottom = topBarBottomBase - offset;
        middleRect.top = middleBarTopBase - offset;
        middleRect.bottom = middleBarBottomBase + offset;
        bottomRect.top = bottomBarTopBase + offset;
        bottomRect.bottom = bottomBarBottomBase + offset;
        topLineY = middleRect.top;
        bottomLineY = middleRect.bottom;
        originY = topRect.top;
        lineGap = bottomLineY - topLineY;
        handleX = viewWidth - adjustIcon.getWidth() - handleMargin;
        handleY = (int) (topLineY - adjustIcon.getHeight() / 2.0f);
    }

    /**
     * 拖动更新截取方案
     * @param deltaX 拖动量
     * @return 当前拖动状态
     */
    public int updateDrag(float deltaX) {
        // The offset replaces the previous one rather than adding to it.
        if (dragThreshold == 0) {
            return SIZE_NORMAL;
        }
        // deltaX is counted in thresholds: 4 with a 15px threshold asks for 60px. Past a limit,
        // delta is clamped onto it; if that limit state is already set, the call returns early and
        // keeps the old offset.
        float delta = deltaX * dragThreshold;
        if (delta <= 0 && scaledHeight + delta <= minHeight) {
            delta = minHeight - scaledHeight;
            if (dragState == SIZE_SMALL) {
                return dragState;
            }
            dragState = SIZE_SMALL;
        } else if (delta >= 0 && scaledHeight + delta >= maxHeight) {
            delta = maxHeight - scaledHeight;
            if (dragState == SIZE_BIG) {
                return dragState;
            }
            dragState = SIZE_BIG;
        } else {
            dragState = SIZE_NORMAL;
        }
        scaleOffset = delta;
        layoutBars();
        invalidate();
        return dragState;
    }

    /**
     * 获取离最小或最大值的距离与拖动步长之比
     * @return 未到达边界时返回-110
     */
    public float getSnapDistance() {
        // Gives the updateDrag input that lands exactly on the limit hit; e.g. (1300 - 1240) / 15
        // = 4.
        if (dragState == SIZE_SMALL) {
            return (minHeight - scaledHeight) * 1.0f / dragThreshold;
        }
        if (dragState == SIZE_BIG) {
            return (maxHeight - scaledHeight) * 1.0f / dragThreshold;
        }
        return -110;
    }
    /**
     * 是否发生改变
     * @return true图像有变化
     */
    public boolean hasChange() {
        // True once any stretch has been committed or while a non-zero offset is pending.
        if (beanList != null && beanList.size() > 0) {
            return true;
        }
        else if(scaleOffset==0){
            return false;
        }
        else {
            return true;
        }
    }

    /**
     * 获取处理之后的图像
     */
    public Bitmap getOutBmp() {
        // The output grows by the same fraction as the screen offset: an offset of 60 on a
        // scaledHeight of 1000 over 4000 rows gives 4240 rows. The band's rows are drawn stretched
        // into the taller middle target, and the rows below shift down. The screen rects are
        // overwritten with bitmap coordinates, so updateRects is needed before the next on-screen
        // draw.
        float f = scaleOffset * 1.0f / scaledHeight;
        int outHeight = (int) (bitmapHeight + f * bitmapHeight);
        Bitmap outBitmap = Bitmap.createBitmap(bitmapWidth, outHeight, Bitmap.Config.ARGB_8888);
        Canvas outCanvas = new Canvas(outBitmap);
        topRect.set(srcTopRect);
        middleRect.left = srcMiddleRect.left;
        middleRect.right = srcMiddleRect.right;
        middleRect.top = srcMiddleRect.top;
        middleRect.bottom = (int) (srcMiddleRect.bottom + scaleOffset * 1.0f / scaledHeight * bitmapHeight);
        bottomRect.left = srcBottomRect.left;
        bottomRect.right = srcBottomRect.right;
        bottomRect.top = middleRect.bottom;
        bottomRect.bottom = outBitmap.getHeight();
        drawOutBitmap(outCanvas);
        return outBitmap;
    }
    /**
     * 获取截取方案
     */
    public ArrayList<HeightenBean> getOutData() {
        // layoutBars moves middleRect away from the updateRects snapshot, so a difference means an
        // uncommitted offset; it is saved only if needReset is set, and the returned list may be
        // null.
        if (!middleRectCopy.equals(middleRect)) {
            saveBean();
        }
        return beanList;
    }

    /**
     * 在控件宽度与画框宽度之比和原始大小之间做缩放动画
     * @param full true 从该比例缩放回原始大小，false 从原始大小缩放到该比例
     */
    public void animateScale(boolean full) {
        // Example: a view 1080 wide with a bar 812 wide gives about 1.33.
        float scale = viewWidth * 1.0f / barWidth;
        float startScale = full ? scale : 1;
        float endScale = full ? 1 : scale;
        ViewAnimations.scaleView(this, startScale, endScale, 150L, false, null);
    }

    /**
     * An existing initRect keeps its height as scaledHeight and is not replaced, so preview keeps
     * the first layout. The image and the band are centred, then any offset, beans and limit state
     * are cleared.
     */
    public void initLayout() {
        if (sourceBitmap == null) {
            return;
        }
        cachedBitmap = sourceBitmap;
        bitmapWidth = sourceBitmap.getWidth();
        bitmapHeight = sourceBitmap.getHeight();
        if (initRect != null) {
            scaledHeight = initRect.height();
        }
        lineGap = ScreenAdapter.scaleH1920(150);
        updateSnapState();
        barLeft = (int) ((viewWidth - barWidth) * 1.0f / 2);

        originY = (int) ((viewHeight - scaledHeight) * 1.0f / 2);
        topLineY = (int) (originY + (scaledHeight - lineGap) / 2.0f);
        bottomLineY = topLineY + lineGap;
        if (initRect == null) {
            initRect = new Rect(barLeft, originY, barLeft + barWidth,  originY + scaledHeight);
        }
        updateRects();
        scaleOffset = 0;
        beanList = null;
        dragState = SIZE_NORMAL;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Preview draws the untouched source in its initial rect, with no handles.
        if (previewMode) {
            canvas.drawBitmap(sourceBitmap, null, initRect, bitmapPaint);
        } else {
            drawOutBitmap(canvas);
            drawHandles(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While locked, touches are consumed and change nothing.
        if (uiLocked) {
            return true;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownY = y;
                touchDownTopY = topLineY;
                touchDownBottomY = bottomLineY;
                // A press counts on a line only right of handleX and within a scaled 40px of it; a
                // press between the lines counts as the band. Several can be true at once, and on
                // move the top line takes priority, then the bottom line.
                pressingTop = x > handleX && Math.abs(y - touchDownTopY) < ScreenAdapter.scaleH1920(40);
                pressingBottom = x > handleX && Math.abs(y - touchDownBottomY) < ScreenAdapter.scaleH1920(40);
                pressingMiddle = y > topLineY && y < bottomLineY;
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                if (pressingTop) {
                    int newTop = (int)y;
                    topLineY = clampToBounds(newTop);
                } else if (pressingBottom) {
                    int newBottom = (int)y;
                    bottomLineY = clampToBounds(newBottom);
                } else if (pressingMiddle) {
                    int offsetY = (int)(y - touchDownY);
                    topLineY = clampToBounds(touchDownTopY + offsetY);
                    bottomLineY = clampToBounds(touchDownBottomY + offsetY);
                }
                // The listener fires on every move once the pointer is more than 10px from the
                // down point, with the last updateDrag state.
                if (Math.abs(y - touchDownY) > 10) {
                    if ((pressingMiddle || pressingTop || pressingBottom) && changeListener != null) {
                        changeListener.onStateChanged(dragState);
                    }
                }
                lineGap = Math.abs(bottomLineY - topLineY);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                pressingTop = pressingMiddle = pressingBottom = false;
                // A tap that moved nothing, with no stretch pending, only clears the pressed state.
                if (touchDownTopY == topLineY && touchDownBottomY == bottomLineY && !needReset) {
                    invalidate();
                    break;
                }
                // Dragging one line past the other is undone here, so updateRects sees the top
                // above the bottom.
                if (topLineY > bottomLineY) {
                    int tmp = topLineY;
                    topLineY = bottomLineY;
                    bottomLineY = tmp;
                }
                lineGap = Math.abs(bottomLineY - topLineY);
                // Order matters: the threshold follows the new band, the offset is saved before
                // applyPendingReset clears it, and updateRects maps the new lines onto the
                // replaced bitmap.
                updateSnapState();
                saveBean();
                applyPendingReset();
                updateRects();
                invalidate();
                break;
        }
        return true;
    }

    /**
     * Lays the bitmap out from scratch, then replays a shallow copy of beans, so later stretches
     * are not added to the caller's list.
     */
    public void setBitmapAndBeans(Bitmap bmp, ArrayList<HeightenBean> beans) {
        sourceBitmap = bmp;
        computeScale();
        initLayout();
        inputBeans = beans;
        if (beans != null) {
            beanList = (ArrayList<HeightenBean>) beans.clone();
        }
        restoreBeans();
    }
    public void setPreview(boolean isPreview) {
        previewMode = isPreview;
        invalidate();
    }

    /**
     * Arms the next release to commit a stretch; without it, release only re-maps the band.
     */
    public void setNeedReSetBmp(boolean need) {
        needReset = need;
    }
    public void setOnChangeLitener(OnStateChangeListener litener) {
        this.changeListener = litener;
    }
    /**
     * Hides the band and handles and makes touches inert.
     */
    public void setUILock(boolean uILock) {
        uiLocked = uILock;
    }

    /**
     * Receives the current limit state (normal, small or big) while the band is dragged.
     */
    public interface OnStateChangeListener {
        void onStateChanged(int state);
    }
}
