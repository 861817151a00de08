/*
 * Holds the state of an image editing canvas: a mutable copy of the base image, a template overlay
 * decoded from assets for non-original ratios, and the current watermark, while leaving layout and
 * drawing to the hooks onOriginalRatioLayout, onCustomRatioLayout and drawContent.
 * updateLayoutBounds sets the content area and calls the layout hook that matches isOriginalRatio;
 * size changes, bottom offsets, reloads and blends all go through it. Render work is sent as
 * message 4 to a WatermarkHandler, with only the newest request kept in the queue. setImage must
 * come before blending or rendering, and loadSource before applyBottomBarState or rendering,
 * because these read baseBitmap, messageHandler and mediaInfo.
 */
package com.elnenor.edit.customView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.Nullable;

import com.elnenor.utils.MediaUtils2;

import template.TemplateItem;

import java.io.IOException;
import java.io.InputStream;

import album2.ImageUtils2;
import app.cache2.PrefCache;
import app.watermark.WatermarkHandler;
import util2.FileUtil;

/**
 * 白底控件
 */

public class WhiteSpaceView extends View implements Handler.Callback {
    //底图
    protected Bitmap baseBitmap;
    //从assets加载的模板图片
    protected Bitmap overlayBitmap;
    //水印的bitmap
    protected Bitmap watermarkBitmap;
    protected Bitmap maskBitmap;

    /**
     * Created in initView with this view as its callback, so messages on it reach handleMessage.
     */
    protected Handler handler;
    //水印渲染消息处理
    protected WatermarkHandler messageHandler;
    protected Context context;
    protected int offset ;
    protected GestureListener gestureListener;

    //bitmap宽高
    protected int bitmapWidth;
    protected int bitmapHeight;

    //控件宽高
    protected int viewWidth;
    protected int viewHeight;
    //view区域
    protected RectF viewRect = new RectF();
    protected RectF tempRect = new RectF();
    protected RectF boundsRect = new RectF();

    //内容区域宽高
    protected int contentWidth;
    protected int contentHeight;
    protected int margin;
    //模板图片区域
    protected RectF contentRect = new RectF();
    //模板图片大小
    protected int sourceWidth;
    protected int sourceHeight;

    protected RectF labelRect = new RectF();
    //底图区域
    protected Rect sourceRect = new Rect();
    protected RectF cropRect = new RectF();
    protected RectF imageRect = new RectF();
    protected RectF clipRect = new RectF();
    protected boolean drawBgGray = false;
    protected boolean dragging = false;
    protected boolean showNoEditBmp ;
    //是否是原比例
    protected boolean isOriginalRatio = true;
    protected boolean showWatermark = false;
    protected RES_RATIO ratio;
    protected int viewMode ;
    protected Paint paint;
    //当前水印设置
    protected String watermarkPath;
    protected boolean waterMarkInLeft = true;

    protected float pivotX;
    protected float pivotY;
    protected int topOffset;
    protected int scrollOffset ;
    protected boolean scaleLocked = false;
    protected boolean longPressed = false ;
    /**
     * Platform long-press delay in milliseconds, read once when the class loads.
     */
    protected static final int LONG_PRESS_TIMEOUT = ViewConfiguration.getLongPressTimeout();
    protected boolean flag = false ;

    //touchSlop 触摸模式判定阈值
    protected int touchSlop;
    protected TemplateItem mediaInfo;
    protected boolean uiEnabled = true;

    /**
     * Gesture callbacks; in this class only onLongPress is called, from handleMessage.
     */
    public interface GestureListener {
        void onLongPress();
        void onTap();
        void onMove();
        void onRatioChanged(boolean ratioChanged);
        void onRelease();
    }

    public WhiteSpaceView(Context context){
        // Each constructor ends in the three-argument one, so initView runs exactly once whichever
        // is used.
        this(context,null);
    }

    public WhiteSpaceView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }


    public WhiteSpaceView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void setIsDrawBgGray(boolean isLight){
        drawBgGray = isLight;
        // When the argument is true gray is always drawn; when it is false gray is drawn only for
        // a custom ratio.
        if (!isLight) {
            drawBgGray = !isOriginalRatio;
        }
        invalidate();
    }

    public void onEditStateChanged(boolean isInEditMode){}

    public void applyBottomBarState(boolean shown){
        setIsDrawBgGray(shown);
        setBottomBarStatus(shown);
        // Needs mediaInfo from loadSource; only the original ratio changes watermark visibility
        // and layout here, and it shows the watermark while the bar is hidden.
        if (mediaInfo.getRatio() == RES_RATIO.RATIO_ORIGINAL) {
            if (shown) {
                showWatermark = false ;
            } else {
                showWatermark = true ;
            }
            updateLayoutBounds();
        }
    }

    protected void setBottomBarStatus(boolean isShowBottomBar) {
        bottomBarShown = isShowBottomBar;
    }

    protected boolean bottomBarShown ;
    /**
     * Called on every onDraw; draws nothing at this level.
     */
    protected void drawContent(Canvas canvas) {
    }

    public void loadSource(TemplateItem mediaInfo, RES_RATIO resRatio) {
        this.mediaInfo = mediaInfo;
        this.ratio = resRatio;
        // Original mode comes from the item's own ratio, not from the resRatio argument.
        int startRatio = mediaInfo.getRatio() == RES_RATIO.RATIO_ORIGINAL ? 1 : 0;
        isOriginalRatio = (startRatio == 1);
        // The watermark shows only for the original ratio with the bottom bar hidden.
        if (isOriginalRatio && !bottomBarShown) {
            showWatermark = true ;
        } else {
            showWatermark = false ;
        }
        if (!isOriginalRatio) {
            //从assets加载模板图片
            InputStream is = null;
            try {
                is = context.getAssets().open(this.mediaInfo.getPath());
                byte[] data = FileUtil.readBytes(0, is);
                overlayBitmap = MediaUtils2.decodeImage(context, data, 0, -1.0F, -1, -1);
                sourceWidth = overlayBitmap.getWidth();
                sourceHeight = overlayBitmap.getHeight();
                contentRect.set(0, 0, sourceWidth, sourceHeight);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The stream is closed whether decoding succeeded or not.
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    //初始化画笔和触摸参数
    protected void initView() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setFilterBitmap(true);
        // Handler bound to the looper of the thread that builds the view.
        handler = new Handler(this);
        setClickable(true);
        ViewConfiguration vc = ViewConfiguration.get(getContext());
        // Smallest movement in pixels that the platform treats as a drag.
        touchSlop = vc.getScaledTouchSlop();
    }

    public void setIsShowNoEditBmp(boolean showNoEditBmp) {
        this.showNoEditBmp = showNoEditBmp;
        invalidate();
    }


    public void setImage(Bitmap image, Bitmap mask, WatermarkHandler watermarkHandler) {
        this.maskBitmap = mask;
        // Copies into a mutable ARGB_8888 bitmap so blendBitmaps can draw into it without changing
        // the caller's image.
        baseBitmap = image.copy(Bitmap.Config.ARGB_8888, true);
        this.messageHandler = watermarkHandler;
        //bitmap的宽高
        bitmapWidth = baseBitmap.getWidth();
        bitmapHeight = baseBitmap.getHeight();

        sourceRect.set(0, 0, bitmapWidth, bitmapHeight);

        //设置绘制水印的属性等
        watermarkPath = PrefCache.getString(context,"cmr_watermark");
        watermarkBitmap = ImageUtils2.getWatermark(context);
    }

    public void setUiEnable(boolean enabled) {
        this.uiEnabled = enabled;
    }

    /**
     * 发送水印渲染消息
     */
    protected void sendRenderMessage() {
        Message msg = Message.obtain();
        msg.what = 4;
        // 水印的消息体
        WatermarkHandler.RenderTask task = new WatermarkHandler.RenderTask();
        // The watermark is skipped for the original category or an item of size zero.
        task.skipWatermark = mediaInfo.category.equals("original_catogary") || mediaInfo.getSize() == 0.0F;
        task.scale = mediaInfo.scale;
        // The task holds this view's own bitmap and rect objects, so later changes to them are
        // seen by the handler.
        task.watermark = baseBitmap;
        task.image = overlayBitmap;
        task.watermarkRect = contentRect;
        msg.obj = task;
        //移除未处理的渲染消息
        if (messageHandler.hasMessages(4)) {
            messageHandler.removeMessages(4);
        }
        messageHandler.sendMessage(msg);
    }

    //水印设置变更时调用
    protected void onWatermarkChanged() {

    }

    @Override
    public boolean handleMessage(Message msg) {
        // Message 1 marks a long press and tells the gesture listener; every message is reported
        // as handled.
        if (msg.what == 1) {
            this.longPressed = true;
            if (gestureListener != null) {
                gestureListener.onLongPress();
            }
        }
        return true;
    }

    public void updateLayoutBounds() {
        // The content area starts at the origin and uses contentHeight, which a bottom offset may
        // shorten.
        viewRect.set(0, 0, contentWidth, contentHeight);
        if (isOriginalRatio) {
            onOriginalRatioLayout();
        } else {
            onCustomRatioLayout();
        }
        invalidate();
    }


    public void reloadImage(TemplateItem mediaInfo, RES_RATIO ratio) {
        // Clears the image and clip rects so the layout hook works them out again for the new
        // item.
        imageRect.setEmpty();
        clipRect.setEmpty();
        // The source must load before layout so isOriginalRatio and contentRect match the new
        // item.
        loadSource(mediaInfo, ratio);
        updateLayoutBounds();
        sendRenderMessage();
    }


    protected void onOriginalRatioLayout() {

    }

    protected void onCustomRatioLayout() {

    }

    //把两张图按透明度百分比叠加到底图上
    public void blendBitmaps(Bitmap bottom, Bitmap top, int alphaPercent) {
        Canvas canvas = new Canvas(baseBitmap);
        // Adds anti-aliasing and bitmap filtering to every draw on this canvas.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Paint blendPaint = new Paint();
        blendPaint.setAntiAlias(true);
        canvas.drawBitmap(bottom, 0.0F, 0.0F, blendPaint);
        // Percent to 0 to 255: 40 gives 102, 100 gives 255.
        blendPaint.setAlpha((int) (alphaPercent * 255 / 100.0F));
        canvas.drawBitmap(top, 0.0F, 0.0F, blendPaint);
        // The base image now holds bottom with top drawn over it, so layout and render are
        // refreshed to show it.
        updateLayoutBounds();
        sendRenderMessage();
    }

    public boolean checkWatermarkChanged(){
        String s = PrefCache.getString(context,"cmr_watermark");
        // Counts as unchanged only when the stored value is non-empty and equal to the remembered
        // one; an empty setting is always treated as a change and reloads the watermark.
        if (!TextUtils.isEmpty(s) && s.equals(watermarkPath)) {
            return false;
        }
        watermarkBitmap = ImageUtils2.getWatermark(context);
        onWatermarkChanged();
        watermarkPath = s;
        invalidate();
        return true;
    }


    public void setBottomOffset(int margin) {
        // Shortens the content area from the last known view height: 2000 px with a margin of 300
        // leaves 1700. A later size change resets it to the full height.
        contentHeight = viewHeight - margin ;
        updateLayoutBounds();
    }

    public void setIsWaterMarkInLeft(boolean isWaterMarkInLeft) {
        this.waterMarkInLeft = isWaterMarkInLeft;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawContent(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // The content area takes the full view size until setBottomOffset trims it.
        contentWidth = w ;
        contentHeight = h;
        updateLayoutBounds();
    }

    public void setGestureListener(GestureListener gestureListener) {
        this.gestureListener = gestureListener;
    }

    /**
     * Aspect ratios as width over height, each with a string tag; the original ratio uses 0.
     */
    public enum RES_RATIO {
        RATIO_ORIGINAL(0.0F, "origin"),
        RATIO_1_1(1.0F, "1_1"),
        RATIO_3_4(0.75F, "3_4"),
        RATIO_4_3(1.3333334F, "4_3"),
        RATIO_9_16(0.5625F, "9_16"),
        RATIO_16_9(1.7777778F, "16_9"),
        /**
         * The full screen ratios are 1:2 and 2:1.
         */
        RATIO_FULL_VERTICAL(0.5F, "9_18"),
        RATIO_FULL_HORIZONTAL(2.0F, "18_9");

        private float mRatio;
        private String mStr;

        RES_RATIO(float mRatio, String mStr) {
            this.mRatio = mRatio;
            this.mStr = mStr;
        }

        public float getRatio() {
            return mRatio;
        }

        public String getStr() {
            return mStr;
        }
    }
}
