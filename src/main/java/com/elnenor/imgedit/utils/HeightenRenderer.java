/*
 * Lays out a bitmap on screen in three horizontal bands and stretches the middle band, baking each
 * stretch into a new bitmap. process fits the source to the screen (computeSizes), centers it with
 * a default band (reset), then for each HeightenBean in list order sets the band from its ratios,
 * moves the screen rects (computeRects, layoutRects) and renders the stretched result
 * (commitHeighten, renderResult). These steps share mutable fields: topOffset and scaledHeight
 * place the image on screen, sourceHeight is the current bitmap's height, and heightenTop and
 * heightenBottom bound the band, so each step reads what the previous one left.
 */
package com.elnenor.imgedit.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.elnenor.imgedit.data.HeightenBean;
import com.elnenor.imgedit.page.ImgBeautifyPage;
import com.elnenor.utils.ScreenAdapter;

import java.util.ArrayList;

import util2.ScreenUtils;

public class HeightenRenderer
{

    private int topEdge;
    private int bottomEdge;
    private int leftMargin;
    private int topOffset;

    private Rect cropRect;
    private int scaledHeight;
    private int sourceHeight;
    private int sourceWidth;
    private int itemWidth;

    private final boolean clipped = false;
    private float heightenDelta;
    private final boolean enabledFlag = false;
    private boolean inHeightenLoop = false;
    private boolean pendingUpdate = false;
    public boolean heightenApplied = false;
    private int selectedIndex;

    int screenWidth;
    int screenHeight;

    private int heightenTop;
    private int heightenHeight;
    private int heightenBottom;

    private ArrayList<HeightenBean> heightenBeans;
    private int baseHeight;
    private final boolean locked = false;

    private Rect srcTopRect;
    private Rect srcMidRect;
    private Rect srcBottomRect;

    private Rect dstTopRect;
    private Rect dstMidRect;
    private Rect dstBottomRect;
    private Paint paint;
    private int middleTop, middleBottom;
    private int lowerTop, lowerBottom;
    private final boolean flipped = false;
    private final int margin = ScreenAdapter.toWidthPx(56);
    private final float minRatio = 0.2f;
    private final float stepRatio = 0.1f;
    private final float offsetRatio = 0;
    private Bitmap sourceBitmap;
    private Bitmap resultBitmap;
    private float availHeight;
    private float stepHeight;

    /**
     * Private, so instances come from newInstance; the screen height is read from
     * ImgBeautifyPage.transformHeight once, at creation, and not refreshed.
     */
    private HeightenRenderer()
    {
        screenWidth = ScreenUtils.getScreenWidth();
        screenHeight = ImgBeautifyPage.transformHeight;
        initObjects();
    }

    // Stretches the middle part by heightenDelta, pushing the top and bottom parts apart
    private void layoutRects()
    {
        // Half the delta goes each way: with heightenDelta 150, offset is 75, so the top part
        // rises 75, the middle grows by 150 and the bottom part drops 75; an odd delta loses a
        // pixel to the int cast. The base edges are the ones stored by the last computeRects call.
        int offset = (int) (heightenDelta / 2f);
        dstTopRect.top = topEdge - offset;
        dstTopRect.bottom = bottomEdge - offset;

        dstMidRect.top = middleTop - offset;
        dstMidRect.bottom = middleBottom + offset;

        dstBottomRect.top = lowerTop + offset;
        dstBottomRect.bottom = lowerBottom + offset;
        heightenTop = dstMidRect.top;
        heightenBottom = dstMidRect.bottom;
        topOffset = dstTopRect.top;
        heightenHeight = heightenBottom - heightenTop;
    }

    /**
     * Draws from resultBitmap, which still holds the previous bitmap when renderResult calls this;
     * parts with zero height are skipped.
     */
    private void drawParts(Canvas canvas)
    {
        if (resultBitmap == null)
        {
            return;
        }
        if (dstTopRect.height() != 0)
        {
            canvas.drawBitmap(resultBitmap, srcTopRect, dstTopRect, paint);
        }

        if (dstMidRect.height() != 0)
        {
            canvas.drawBitmap(resultBitmap, srcMidRect, dstMidRect, paint);
        }
        if (dstBottomRect.height() != 0)
        {
            canvas.drawBitmap(resultBitmap, srcBottomRect, dstBottomRect, paint);
        }
    }

    private void initObjects()
    {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);

        srcTopRect = new Rect();
        srcMidRect = new Rect();
        srcBottomRect = new Rect();
        dstTopRect = new Rect();
        dstMidRect = new Rect();
        dstBottomRect = new Rect();
    }

    // Maps the on-screen split lines to source bitmap rows for the three parts
    private void computeRects()
    {
        int width = sourceWidth;
        // Screen rows map to source rows by (y - topOffset) / scaledHeight * sourceHeight: with
        // topOffset 200, scaledHeight 1000 and sourceHeight 2000, a band from 625 to 775 covers
        // source rows 850 to 1150.
        int part = (int) ((heightenTop - topOffset) * 1f / scaledHeight * sourceHeight);
        srcTopRect.set(0, 0, width, part);
        dstTopRect.set(leftMargin, topEdge = topOffset, leftMargin + itemWidth, bottomEdge = heightenTop);
        int top = heightenTop;
        int offset = topOffset;
        int height = scaledHeight;
        int heightenBottom = this.heightenBottom;
        int yPos = (int) ((heightenBottom - offset) * 1f / height * sourceHeight);
        srcMidRect.set(0, (int) ((top - offset) * 1f / height * sourceHeight), sourceWidth, yPos);
        dstMidRect.set(leftMargin, middleTop = heightenTop, leftMargin + itemWidth, middleBottom = this.heightenBottom);
        float bottomFraction = (heightenBottom - topOffset) * 1f / scaledHeight;
        int bottomSrcTop = (int) (bottomFraction * sourceHeight);
        srcBottomRect.set(0, bottomSrcTop, sourceWidth, sourceHeight);
        dstBottomRect.set(leftMargin, lowerTop = this.heightenBottom, leftMargin + itemWidth, lowerBottom = topOffset + scaledHeight);
    }

    private void computeSizes()
    {
        // The fitted height limit is the usable height divided by 1.2: with 1200 px usable, count
        // is 1000 and stepHeight 100.
        int count = (int) ((availHeight = screenHeight - ScreenUtils.dpToPx(100f)) * 1f / (1.0F + minRatio));

        stepHeight = count * stepRatio;

        float scaleWidth = sourceBitmap.getWidth() * 1f / (ScreenUtils.widthPixels - margin * 2);
        float scaleHeight = sourceBitmap.getHeight() * 1f / count;

        // Taking the larger ratio keeps both sides within their limits: a 1000 x 2000 bitmap with
        // 900 px of width and count 1000 gives ratios 1.11 and 2, so it shows at 500 x 1000.
        float scale = (scaleWidth > scaleHeight) ? scaleWidth : scaleHeight;
        itemWidth = (int) (sourceBitmap.getWidth() / scale + 0.5);
        scaledHeight = baseHeight = (int) (sourceBitmap.getHeight() / scale + 0.5);
    }

    public static HeightenRenderer newInstance()
    {
        return new HeightenRenderer();
    }

    private void commitHeighten()
    {
        if (!pendingUpdate)
        {
            return;
        }

        // Order matters: renderResult must run while sourceHeight, scaledHeight and heightenDelta
        // still describe the unstretched image; only afterwards do they switch to the new bitmap,
        // which is scaledHeight + delta tall on screen.
        pendingUpdate = false;
        resultBitmap = renderResult();
        sourceHeight = resultBitmap.getHeight();
        scaledHeight += heightenDelta;
        heightenDelta = 0;
        heightenApplied = true;
    }

    private void applyHeightenBeans()
    {
        if (heightenBeans != null && heightenBeans.size() > 0)
        {
            inHeightenLoop = true;
            for (HeightenBean heightenBean : heightenBeans)
            {
                pendingUpdate = true;
                // Bean ratios are fractions of the current on-screen image height: topRatio 0.4,
                // bottomRatio 0.6, scaledHeight 1000 and topOffset 200 give a band from 600 to
                // 800, and scale 0.5 adds 100 px.
                heightenTop = (int) (heightenBean.getTopRatio() * scaledHeight + topOffset);
                heightenBottom = (int) (heightenBean.getBottomRatio() * scaledHeight + topOffset);
                heightenHeight = Math.abs(heightenBottom - heightenTop);
                heightenDelta = (heightenBottom - heightenTop) * heightenBean.getScale();
                // computeRects sets the base rects, layoutRects shifts them and moves topOffset up
                // by half the delta so the image stays centered, commitHeighten bakes the result,
                // and the second computeRects rebuilds the screen rects that renderResult
                // overwrote.
                computeRects();
                layoutRects();
                commitHeighten();
                computeRects();
            }

            inHeightenLoop = false;
        }
    }

    public Bitmap renderResult()
    {
        // Output height grows by the same fraction as the screen stretch: heightenDelta 150 on
        // scaledHeight 1000 over a 2000-row bitmap gives 2300 rows.
        float height = heightenDelta * 1f / scaledHeight * sourceHeight + sourceHeight;
        Bitmap bitmap = Bitmap.createBitmap(sourceWidth, (int) height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The dst rects are reused in source-pixel space here, replacing their screen values: top
        // rows copy unchanged, middle rows are stretched down by the extra height, and the bottom
        // part fills the rest.
        dstTopRect.set(srcTopRect);
        dstMidRect.left = srcMidRect.left;
        dstMidRect.right = srcMidRect.right;
        dstMidRect.top = srcMidRect.top;
        dstMidRect.bottom = (int) (srcMidRect.bottom + (heightenDelta * 1f / scaledHeight) * sourceHeight);
        dstBottomRect.left = srcBottomRect.left;
        dstBottomRect.right = srcBottomRect.right;
        dstBottomRect.top = dstMidRect.bottom;
        dstBottomRect.bottom = bitmap.getHeight();
        drawParts(canvas);
        return bitmap;
    }

    public Bitmap process(Bitmap bitmap, ArrayList<HeightenBean> heightenBeans)
    {
        this.heightenBeans = heightenBeans;
        sourceBitmap = bitmap;
        computeSizes();
        reset();
        applyHeightenBeans();
        return resultBitmap;
    }

    public void reset()
    {
        if (sourceBitmap == null)
        {
            return;
        }

        // With no beans to apply, process returns the source bitmap itself as the result.
        resultBitmap = sourceBitmap;
        sourceWidth = sourceBitmap.getWidth();
        sourceHeight = sourceBitmap.getHeight();
        // cropRect is created only on an instance's first reset, so on later resets and process
        // calls its height overrides the scaledHeight from computeSizes.
        if (cropRect != null)
        {
            scaledHeight = cropRect.height();
        }
        int height = ScreenAdapter.toHeightPx(150);
        heightenHeight = height;
        leftMargin = (int) ((screenWidth - itemWidth) * 1f / 2f);
        // Centers the image and the band: screenHeight 1400 and scaledHeight 1000 give topOffset
        // 200, and a converted band height of 150 runs from 625 to 775.
        topOffset = (int) ((screenHeight - scaledHeight) * 1f / 2f);
        heightenTop = (int) (topOffset + (scaledHeight - height) / 2f);
        heightenBottom = heightenTop + height;
        if (cropRect == null)
        {
            cropRect = new Rect(leftMargin, topOffset, leftMargin + itemWidth, topOffset + scaledHeight);
        }
        computeRects();
        heightenDelta = 0;
        heightenApplied = false;
        selectedIndex = 0;
    }
}
