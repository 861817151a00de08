/*
 * Shows a bitmap scaled to fit and centred in the view, keeping a circular region (mode 0) or a
 * straight band (mode 1) sharp while the rest is blurred; mode 2 shows the picture unblurred.
 * setBitmap and setMode start a background thread that blurs the whole source once into
 * blurredBitmap (prepareBlurCache). applyCircleBlur or applyLinearBlur then masks a copy of that
 * and paints it over the source into outputBitmap. onDraw derives the on-screen image rectangle,
 * converts the stored CalneVexBlur fractions into view pixels on the first draw, and paints a
 * fading white overlay marking the sharp area. Touch drags move the circle or band, two fingers
 * resize or rotate it, and lifting the last finger re-runs the mask on a new thread. The blur
 * methods are synchronized on the view, so they run one at a time, while the geometry fields are
 * shared between the UI thread and those threads.
 */
package my.CalneVex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.elnenor.blur.GaussBlur2019;

import util2.ScreenUtils;

public class CalneVexViewV2 extends View {
    /**
     * ====================================================================================
     *  状态 - 图片缓存
     * ====================================================================================
     */
    private Bitmap sourceBitmap = null;  // 原图
    /**
     * Full-frame blurred copy of sourceBitmap, rebuilt only when the source or blurRadius changes;
     * the apply methods copy it before masking so it can be reused for every new focus position.
     */
    private Bitmap blurredBitmap = null; // 整图模糊后的画面
    /**
     * What onDraw paints while no gesture is active; while it is null onDraw returns at once, so
     * nothing appears until the first result exists.
     */
    private Bitmap outputBitmap = null;  // 模糊结果的输出

    /**
     * Blur strength; prepareBlurCache and refreshBlurResult scale it by the longer bitmap side
     * over 480, e.g. 3 on a 1920-pixel image becomes a radius of 12.
     */
    private int blurRadius = 3;
    private int touchDownX = 0, touchDownY = 0;
    /**
     * Circle geometry in view pixels, including offsetX/offsetY: circleRadius is the sharp inner
     * radius and featherWidth the width of the ring over which the blur fades in.
     */
    private int centerX = 0, centerY = 0, circleRadius = 0, featherWidth = 0;
    /**
     * Band geometry in view pixels: pointX/pointY is the band's centre point,
     * lastPointX/lastPointY the free handle position that follows the finger before it is
     * projected, lineWidth the full sharp width and lineFeather the ramp width on each side.
     */
    private int pointX = 0, pointY = 0, lastPointX = 0, lastPointY = 0, lineWidth = 0, lineFeather = 0;
    /**
     * Band orientation in radians; the band's normal is (sin angle, cos angle) in screen
     * coordinates, so 0 gives a horizontal band that moves up and down.
     */
    private float angle = 0.0f;

    // 图片在视图中的显示区域
    private int displayWidth = 0, displayHeight = 0, offsetX = 0, offsetY = 0;
    /**
     * Cached by setBitmap and used to turn view-pixel sizes into bitmap pixels.
     */
    private int bitmapWidth = 0, bitmapHeight = 0;  // 原图的宽高

    /**
     * Overlay opacity restored by every interaction; the fade takes 3 per tick, so it reaches 0
     * after 77 ticks.
     */
    private final int defaultAlpha = 230;

    /**
     * Maximum band width allowed during a pinch. It builds a box centred on the displayed image
     * with half-width displayHeight/2·tan(angle) and half-height displayWidth/2·tan(π/2 − angle),
     * clips it to the image, and returns its diagonal. Example: a 1000×600 display at angle π/4
     * gives v=300 and h=500, so x runs 200..800 and y is clipped to 0..600, giving
     * sqrt(600²+600²)=848.
     */
    private int getRange() {
        int v = (int) (displayHeight / 2.0 * Math.tan(angle));
        int h = (int) (displayWidth / 2.0 * Math.tan(1.5707963 - angle));

        int x1 = (displayWidth / 2 - v < 0) ? 0 : (displayWidth / 2 - v);
        int x2 = (displayWidth / 2 + v > displayWidth) ? displayWidth : (displayWidth / 2 + v);
        int y1 = (displayHeight / 2 - h < 0) ? 0 : (displayHeight / 2 - h);
        int y2 = (displayHeight / 2 + h > displayHeight) ? displayHeight : (displayHeight / 2 + h);
        return (int) Math.sqrt(((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2)));
    }

    /**
     * Tells whether the band, centred on pointX/pointY with width lineWidth, has left the
     * displayed image. moveLineHandle uses it to reject a move.
     */
    private boolean isOutofBounds() {
        double a = Math.abs((double) angle);
        // Nearly horizontal (|angle| under 0.005): only the band's vertical extent against the
        // image's top and bottom matters.
        if (a < 0.005) {
            return ((pointY + lineWidth / 2) < offsetY) || ((pointY - lineWidth / 2) > (offsetY + displayHeight));
        } else if (a > 1.56576) {
            return ((pointX + lineWidth / 2) < offsetX) || ((pointX - lineWidth / 2) > (offsetX + displayWidth));
        } else {
            // For other angles the same clipped box as in getRange is built, in display
            // coordinates and then shifted by the offsets.
            int vOffset = (int) (displayHeight / 2.0 * Math.tan(a));
            int h = (int) (displayWidth / 2.0 * Math.tan((float) (Math.PI / 2 - a)));

            int left = 0;
            int right = 0;
            int top = 0;
            int bottom = 0;
            if (angle < 0) {
                left = displayWidth / 2 - vOffset;
                right = displayWidth / 2 + vOffset;
                top = displayHeight / 2 - h;
                bottom = displayHeight / 2 + h;

                if (left < 0) left = 0;
                if (right > displayWidth) right = displayWidth;
                if (top < 0) top = 0;
                if (bottom > displayHeight) bottom = displayHeight;
            } else {
                left = displayWidth / 2 - vOffset;
                right = displayWidth / 2 + vOffset;
                top = displayHeight / 2 - h;
                bottom = displayHeight / 2 + h;

                if (left < 0) left = 0;
                if (right > displayWidth) right = displayWidth;
                if (top < 0) top = 0;
                if (bottom > displayHeight) bottom = displayHeight;
            }

            // 加上偏移量
            left += offsetX;
            right += offsetX;
            top += offsetY;
            bottom += offsetY;

            // Ends of the segment that crosses the band through its centre, half of lineWidth each
            // way along the band's normal; cos is even, so using a or angle gives the same v_line.
            int vOffset_line = (int) (lineWidth / 2 * Math.sin(angle));
            int v_line = (int) (lineWidth / 2 * Math.cos(a));
            int startP = pointX;
            int endP = pointY;
            int line_x1 = startP - vOffset_line;
            int line_y1 = endP - v_line;
            int line_x2 = startP + vOffset_line;
            int line_y2 = endP + v_line;
            // With a non-negative angle the band is outside when its far end lies left of or above
            // the box, or its near end lies right of or below it; a negative angle mirrors the
            // horizontal test.
            if (angle >= 0) {
                if ((line_x2 < left) || (line_y2 < top)) {
                    return true;
                }

                if ((line_x1 > right) || (line_y1 > bottom)) {
                    return true;
                }
            } else {
                if ((line_x2 > right) || (line_y2 < top)) {
                    return true;
                }

                if ((line_x1 < left) || (line_y1 > bottom)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * ====================================================================================
     *  状态 - 手势识别
     * ====================================================================================
     */
    private int pinchStartSpan = 0;
    /**
     * Snapshots taken when a pinch starts. pinchStartLine and pinchStartCircle hold the size plus
     * twice the feather, and the pinch divides by 3, so unchanged fingers keep the size: radius 60
     * with feather 60 stores 180, and 180/3 is 60 again.
     */
    private int pinchStartLine = 0;
    private int pinchStartCircle = 0;
    private float pinchStartAngle = 0.0f;
    /**
     * Band angle at pinch start; during the pinch the new angle is this plus the change in the
     * fingers' angle.
     */
    private float pinchStartRotation = 0.0f;
    /**
     * When the pointer count changes during a move, touchDownX/Y are reset so that drag deltas do
     * not jump.
     */
    private int lastPointerCount = 0;
    /**
     * Handle and centre positions when a drag starts; moves add the finger's offset from
     * touchDownX/Y to these.
     */
    private int startPointX = 0;
    private int startPointY = 0;
    private int startCenterX = 0;
    private int startCenterY = 0;
    /**
     * isPinching and isDragging make onDraw show the unblurred source during a gesture. pendingTap
     * stays true from ACTION_DOWN until the finger moves more than 5 dp or a second finger moves,
     * and on release a tap relocates the circle or band.
     */
    private boolean isPinching = false;
    private boolean isDragging = false;
    private boolean pendingTap = false;

    /**
     * Quadrant of (x, y) around (ox, oy) with screen y pointing down: 1 upper-right, 2 upper-left,
     * 3 lower-left, 4 lower-right. Points on an axis take the first matching case, so (ox, oy)
     * itself is 1.
     */
    int sideOf(int x, int y, int ox, int oy) {
        if (x >= ox && y <= oy) {
            return 1;
        }
        if (x <= ox && y <= oy) {
            return 2;
        }
        if (x <= ox && y >= oy) {
            return 3;
        }
        if (x >= ox && y >= oy) {
            return 4;
        } else {
            return -1;
        }
    }

    /**
     * Direction of the line through two touch points, in radians. When the left point is level
     * with or above the other it is acos(dx/d); otherwise π/2 + acos(dy/d); then π is added when
     * the second point is above the first. Example: (0,0) and (10,−10) give d=14,
     * acos(10/14)≈0.775, then +π ≈ 3.92. Only differences between calls are used.
     */
    private float angleBetween(int x1, int y1, int x2, int y2) {
        int dx = Math.abs(x1 - x2);
        int dy = Math.abs(y1 - y2);
        int distance = (int) Math.sqrt(dx * dx + dy * dy);

        int top, bottom;
        if (x1 < x2) {
            top = y1;
            bottom = y2;
        } else {
            top = y2;
            bottom = y1;
        }

        float angle = 0.0f;
        if (top >= bottom) {
            angle = (float) Math.acos((double) dx / distance);
        } else {
            angle = (float) (Math.PI / 2 + Math.acos((double) dy / distance));
        }
        if (y2 < y1) {
            angle += Math.PI;
        }

        return angle;
    }

    /**
     * Created on the constructing thread; background blur threads post completion callbacks and
     * the fade start through it.
     */
    private final Handler handler = new Handler();
    private final int TIMER_NONE = -1;
    /**
     * Id of the running CalneVexTimer fade, or TIMER_NONE when no fade is running.
     */
    private int timerId = TIMER_NONE;

    /**
     * Posted 300 ms after a release or a mode change. It cancels any timer still held in timerId
     * before starting fadeListener, so only one fade is tracked.
     */
    private final Runnable autoFadeTask = new Runnable() {
        @Override
        public void run() {
            CalneVexTimer.cancelTimer(timerId);
            timerId = CalneVexTimer.startTimer(fadeListener, 5);
        }
    };

    /**
     * ====================================================================================
     *  状态 - 作用范围
     * ====================================================================================
     */
    private boolean initialized = false;
    /**
     * A quarter of the shorter displayed side, set on the first draw; getOuterVal and setOuterVal
     * express the feather width in units of it. For example, a 1000×600 display gives 150, and a
     * rate of 0.5 gives 75 px.
     */
    private int referenceSize = 0;
    private final boolean test = false;
    private int noticeCount = 0;
    /**
     * 0 is the circle, 1 the band, and 2 no blur, where touches get the default handling.
     */
    private int mode = 2;

    /**
     * setBitmap and setMode call onBlurStart before the background work starts; onBlurEnd is
     * delivered through handler after it.
     */
    public interface StatusListener {
        void onBlurStart();
        void onBlurEnd();
    }

    private StatusListener statusListener;

    /**
     * ====================================================================================
     *  状态 - 渐隐
     * ====================================================================================
     */
    private int alpha = defaultAlpha;
    /**
     * Each tick lowers the overlay alpha by 3, clamps it at 0 and redraws; at 0 it cancels its own
     * timer and clears timerId.
     */
    CalneVexTimer.TimerCallback fadeListener = new CalneVexTimer.TimerCallback() {
        @Override
        public void onTick() {
            alpha -= 3;
            if (alpha < 0) {
                alpha = 0;
            }
            invalidate();
            if (alpha <= 0) {
                CalneVexTimer.cancelTimer(timerId);
                timerId = TIMER_NONE;
            }
        }
    };

    /**
     * ====================================================================================
     *  状态 - 模糊处理
     * ====================================================================================
     */
    private synchronized void showOriginal() {
        if (sourceBitmap == null) {
            return;
        }

        // Draws the source into a new ARGB_8888 bitmap, so outputBitmap is a separate bitmap from
        // sourceBitmap; setBitmap uses this for mode 2.
        int width = sourceBitmap.getWidth();
        int height = sourceBitmap.getHeight();
        int[] pix = new int[width * height];
        sourceBitmap.getPixels(pix, 0, width, 0, 0, width, height);
        outputBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(outputBitmap);
        Paint paint = new Paint();
        canvas.drawBitmap(sourceBitmap, 0, 0, paint);
        postInvalidate();
    }

    /**
     * moveX/moveY are the circle centre as fractions (0..1) of the image size; mst_min is the
     * sharp radius and mst_max the feather width, both in bitmap pixels. The method reads
     * blurredBitmap's size, so a prepareBlurCache or refreshBlurResult must have run before it.
     */
    private synchronized void applyCircleBlur(double moveX, double moveY, int mst_min, int mst_max){
        if(null != sourceBitmap){
            int width = blurredBitmap.getWidth();
            int height = blurredBitmap.getHeight();

            Bitmap maskedBlurredBitmap = blurredBitmap.copy(Bitmap.Config.ARGB_8888, true);
            CalneVexBlur.setBlurMode(0);
            CalneVexBlur.setBlurScale(blurRadius);
            float m_short = width < height ? width : height;
            // CalneVexBlur keeps the circle as fractions: the center relative to width and
            // height, and the sizes relative to the shorter side. prepareBlurCache reads them back
            // the same way.
            CalneVexBlur.setCircleParams((float) moveX, (float) moveY, mst_min / m_short, mst_max / m_short);
            // The mask gets the inner radius, the outer radius (inner plus feather) and the centre
            // in bitmap pixels, e.g. moveX 0.25 on a 2000-pixel-wide image puts the centre at
            // x=500.
            GaussBlur2019.circleMask(maskedBlurredBitmap, mst_min, mst_min + mst_max, (int) (width * moveX), (int) (height * moveY));

            outputBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(outputBitmap);
            Paint paint = new Paint();
            canvas.drawBitmap(sourceBitmap, 0, 0, paint);
            // The masked blur is drawn over the sharp source, so wherever the mask leaves the copy
            // transparent the source shows through.
            canvas.drawBitmap(maskedBlurredBitmap, 0, 0, paint);
            postInvalidate();

            // This runs on a background thread, so the listener callback is posted to the
            // handler's thread.
            handler.post(this::onCircleBlurDone);
        }
    }

    private void onCircleBlurDone() {
        if (statusListener != null) {
            statusListener.onBlurEnd();
        }
    }

    /**
     * Same steps as applyCircleBlur for the band; moveX/moveY give the band centre as fractions of
     * the image, and mst_min/mst_max are the feather and the width in bitmap pixels.
     */
    private synchronized void applyLinearBlur(float moveX, float moveY, float angle, int mst_min, int mst_max) {
        if(null != sourceBitmap){
            int width = blurredBitmap.getWidth();
            int height = blurredBitmap.getHeight();

            Bitmap maskedBlurredBitmap = blurredBitmap.copy(Bitmap.Config.ARGB_8888, true);
            CalneVexBlur.setBlurMode(1);
            CalneVexBlur.setBlurScale(blurRadius);
            // Band sizes are stored as fractions of the image height; prepareBlurCache multiplies
            // them by the height again.
            CalneVexBlur.setLinearParams(moveX, moveY, mst_min / (float) height, mst_max / (float) height, this.angle);
            // linearMask takes the width (mst_max) before the feather (mst_min).
            GaussBlur2019.linearMask(maskedBlurredBitmap, mst_max, mst_min, angle, (int) (width * moveX), (int) (height * moveY));

            outputBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(outputBitmap);
            Paint paint = new Paint();
            canvas.drawBitmap(sourceBitmap, 0, 0, paint);
            canvas.drawBitmap(maskedBlurredBitmap, 0, 0, paint);
            postInvalidate();

            // Completion is reported on the handler's thread, as for the circle.
            handler.post(this::onLinearBlurDone);
        }
    }

    private void onLinearBlurDone() {
        if (statusListener != null) {
            statusListener.onBlurEnd();
        }
    }

    /**
     * Re-blurs the whole source and re-applies the mask from the fractions stored in CalneVexBlur
     * rather than from view pixels, so it can run before the view has been laid out. A 1920-pixel
     * image at blurRadius 3 gets 3·1920/480 = 12; the integer division yields 0 when blurRadius
     * times the longer side is under 480.
     */
    private synchronized void prepareBlurCache() {
        if (sourceBitmap == null) {
            return;
        }

        int width = sourceBitmap.getWidth();
        int height = sourceBitmap.getHeight();
        float m_short = width < height ? width : height;
        int mst_min = (int) (CalneVexBlur.circleInnerRatio * m_short);
        int mst_max = (int) (CalneVexBlur.circleOuterRatio * m_short);

        Bitmap blurred = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        // Uses the size cached by setBitmap, which for the current source equals width and height.
        int maxSize = bitmapWidth > bitmapHeight ? bitmapWidth : bitmapHeight;
        GaussBlur2019.blur(blurred, 5.0, blurRadius * maxSize / 480);

        blurredBitmap = blurred;

        if (mode == 0) {
            applyCircleBlur(CalneVexBlur.circleCenterX, CalneVexBlur.circleCenterY, mst_min, mst_max);
        } else if (mode == 1) {
            applyLinearBlur(CalneVexBlur.linearStartX, CalneVexBlur.linearStartY, angle,
                    (int) (CalneVexBlur.linearInnerRadius * height),
                    (int) (CalneVexBlur.linearOuterRadius * height));
        }
    }

    /**
     * Rebuilds the blur after blurRadius changes and re-applies the current on-screen shape,
     * converting view pixels to bitmap pixels; mode 2 has no mask, so it returns at once.
     */
    private synchronized void refreshBlurResult() {
        if (mode == 2) {
            return;
        }

        int width = sourceBitmap.getWidth();
        int height = sourceBitmap.getHeight();

        Bitmap blurred = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        int maxSize = bitmapWidth > bitmapHeight ? bitmapWidth : bitmapHeight;
        GaussBlur2019.blur(blurred, 5.0, blurRadius * maxSize / 480);

        blurredBitmap = blurred;

        if (mode == 0) {
            // Example: centerX 540 with offsetX 0 on a 1080-wide display gives 0.5.
            double moveX = (double) (centerX - offsetX) / (double) displayWidth;
            double moveY = (double) (centerY - offsetY) / (double) displayHeight;
            // Example: circleRadius 100 on a 1080-wide display over a 2000-wide bitmap gives 185
            // bitmap pixels.
            int mst_min = circleRadius * width / displayWidth;
            int mst_max = featherWidth * width / displayWidth;
            applyCircleBlur(moveX, moveY, mst_min, mst_max);
        } else if (mode == 1) {
            float moveX = (float) (pointX - offsetX) / (float) displayWidth;
            float moveY = (float) (pointY - offsetY) / (float) displayHeight;
            // Band sizes scale by the height ratio here; since the display keeps the image's
            // aspect ratio, this matches the width ratio up to rounding.
            int mst_min = lineFeather * height / displayHeight;
            int mst_max = lineWidth * height / displayHeight;
            applyLinearBlur(moveX, moveY, angle, mst_min, mst_max);
        }
    }

    /**
     * Called from every constructor. Being clickable makes the default touch handling consume
     * ACTION_DOWN, so the view keeps receiving the MOVE and UP events of the gesture.
     */
    private void loadDefaults() {
        // 载入默认参数
        blurRadius = CalneVexBlur.blurScale;
        angle = CalneVexBlur.linearAngle;
        mode = CalneVexBlur.blurMode;
        setClickable(true);
    }

    /**
     * The new centre is the drag-start centre plus the finger's offset, clamped so it stays within
     * the displayed image, edges included.
     */
    private void moveCircleCenter(int x, int y) {
        // 移动圆心位置
        centerX = (startCenterX + (x - touchDownX));
        centerY = (startCenterY + (y - touchDownY));

        if (centerX < offsetX) {
            centerX = offsetX;
        }
        if (centerX > offsetX + displayWidth) {
            centerX = offsetX + displayWidth;
        }
        if (centerY < offsetY) {
            centerY = offsetY;
        }
        if (centerY > offsetY + displayHeight) {
            centerY = offsetY + displayHeight;
        }
    }

    /**
     * The handle (lastPointX/Y) follows the finger freely, while the band centre is the projection
     * of the handle onto the line through the image centre along the band's normal, so the band
     * slides only across itself. Example: at angle 0 with the handle 100 px right of and 50 px
     * below the centre, v=111, offsetAngle=acos(50/111)≈1.10, and the projection of about 50 puts
     * the band 50 px below the centre, directly beneath it.
     */
    private void moveLineHandle(int x, int y) {
        // 移动聚光线的手柄
        int bX = lastPointX;
        int bY = lastPointY;
        int bPX = pointX;
        int bPY = pointY;

        lastPointX = (startPointX + (x - touchDownX));
        lastPointY = (startPointY + (y - touchDownY));

        int orient = sideOf(lastPointX, lastPointY, offsetX + displayWidth / 2, offsetY + displayHeight / 2);
        int dx = Math.abs(lastPointX - this.offsetX - this.displayWidth / 2);
        int dy = Math.abs(lastPointY - this.offsetY - this.displayHeight / 2);
        int v = (int) Math.sqrt(dx * dx + dy * dy);
        // With the handle exactly on the centre, v would be 0 and dy/v would divide by zero.
        if (v == 0) {
            v = 1;
        }
        float bias = 0.0f; // 用于纠正角度偏差
        // Angle between the handle vector and the vertical; bias is the angle between that vector
        // and the band's normal, so v·cos(bias) is the signed distance along the normal.
        float offsetAngle = (float) Math.acos((double) dy / v);

        switch (orient) {
            case 1:
                bias = (float) (Math.PI - angle) - offsetAngle;
                break;
            case 2:
                bias = angle - offsetAngle;
                break;
            case 3:
                bias = (float) (Math.PI - angle) - offsetAngle;
                break;
            case 4:
                bias = angle - offsetAngle;
                break;
        }

        int projDis1 = (int) (v * Math.cos((bias)));

        switch (orient) {
            case 1:
                pointX = (int) (offsetX + displayWidth / 2 + projDis1 * Math.sin(angle));
                pointY = (int) (offsetY + displayHeight / 2 + projDis1 * Math.cos(angle));
                break;
            case 2:
                pointX = (int) (offsetX + displayWidth / 2 - projDis1 * Math.sin(angle));
                pointY = (int) (offsetY + displayHeight / 2 - projDis1 * Math.cos(angle));
                break;
            case 3:
                pointX = (int) (offsetX + displayWidth / 2 - projDis1 * Math.sin(angle));
                pointY = (int) (offsetY + displayHeight / 2 - projDis1 * Math.cos(angle));
                break;
            case 4:
                pointX = (int) (offsetX + displayWidth / 2 + projDis1 * Math.sin(angle));
                pointY = (int) (offsetY + displayHeight / 2 + projDis1 * Math.cos(angle));
                break;
        }

        // 超出边界则不再改变
        if (isOutofBounds()) {
            // All four values are restored, so the band stays at its last position inside the
            // image; the drag still measures from startPointX/Y, so the band follows again once
            // the finger comes back.
            lastPointX = bX;
            lastPointY = bY;
            pointX = bPX;
            pointY = bPY;
        }
    }

    /**
     * ====================================================================================
     *  生命周期
     * ====================================================================================
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until a result bitmap exists.
        if (outputBitmap == null) return;

        Paint paint = new Paint();
        int viewWidth = getMeasuredWidth();
        int viewHeight = getMeasuredHeight();
        int imageWidth = outputBitmap.getWidth();
        int imageHeight = outputBitmap.getHeight();
        // Fits the image inside the view without cropping. Example: a 4000×3000 image (1.33) in a
        // 1080×1920 view (0.56) is fitted by width to 1080×810 with offsetY (1920−810)/2 = 555.
        double imageRatio = (double)imageWidth / (double)imageHeight;
        double viewRatio = (double)viewWidth / (double)viewHeight;
        // The display rectangle is recomputed on every draw; touch handling and the blur threads
        // read it, so the mapping is valid only after a draw has happened.
        displayWidth = imageWidth;
        displayHeight = imageHeight;

        if (imageRatio < viewRatio) {
            // 高度优先
            displayHeight = viewHeight;
            displayWidth = (int)((double)viewHeight * imageRatio);
        } else {
            // 宽度优先
            displayWidth = viewWidth;
            displayHeight = (int)((double)viewWidth / imageRatio);
        }

        // 居中偏移
        offsetX = (viewWidth - displayWidth) / 2;
        offsetY = (viewHeight - displayHeight) / 2;

        // 抗锯齿与位图过滤
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        // 拖动或捏合时显示原图
        if ((isDragging || isPinching) && sourceBitmap != null) {
            canvas.drawBitmap(sourceBitmap,
                    new Rect(0, 0, imageWidth, imageHeight),
                    new Rect(offsetX, offsetY, offsetX + displayWidth, offsetY + displayHeight),
                    paint);
        } else {
            canvas.drawBitmap(outputBitmap,
                    new Rect(0, 0, imageWidth, imageHeight),
                    new Rect(offsetX, offsetY, offsetX + displayWidth, offsetY + displayHeight),
                    paint);
        }

        // On the first draw after setBitmap, the fractional parameters in CalneVexBlur are turned
        // into view pixels. Touches are ignored until this runs. Example: with a shorter side of
        // 810, referenceSize becomes 202.
        if (!initialized) {
            initialized = true;
            int minSlide = displayHeight < displayWidth ? displayHeight : displayWidth;
            referenceSize = minSlide / 4;
            circleRadius = (int) (minSlide * CalneVexBlur.circleInnerRatio);
            featherWidth = (int) (minSlide * CalneVexBlur.circleOuterRatio);
            centerX = offsetX + (int)((float) displayWidth * CalneVexBlur.circleCenterX);
            centerY = offsetY + (int)((float) displayHeight * CalneVexBlur.circleCenterY);
            pointX = offsetX + (int)((float) displayWidth * CalneVexBlur.linearStartX);
            pointY = offsetY + (int)((float) displayHeight * CalneVexBlur.linearStartY);
            lastPointX = pointX;
            lastPointY = pointY;
            lineFeather = (int) ((float) displayHeight * CalneVexBlur.linearInnerRadius);
            lineWidth = (int) ((float) displayHeight * CalneVexBlur.linearOuterRadius);
        }

        // The shader supplies the colour while the paint's alpha still scales it, so lowering
        // alpha fades the whole overlay.
        if (alpha > 0) {
            paint.setColor(Color.LTGRAY);
            paint.setAlpha(alpha);
            if (mode == 0) {
                int startColor = 0x00FFFFFF; // ARGB
                int endColor = 0xFFFFFFFF; // ARGB
                int[] colors = new int[2];
                colors[0] = startColor;
                colors[1] = endColor;

                // The overlay is transparent inside circleRadius and ramps to white at radius plus
                // feather, and CLAMP keeps everything beyond that white. Example: radius 100 and
                // feather 50 put the ramp start at 100/150 = 0.667.
                float relativeRadius = (float) circleRadius / (circleRadius + featherWidth);
                float[] position = {relativeRadius, 1.0f};

                RadialGradient gradient = new RadialGradient(centerX, centerY,
                        circleRadius + featherWidth, colors, position, Shader.TileMode.CLAMP);
                paint.setShader(gradient);
                canvas.drawRect(new Rect(offsetX, offsetY, offsetX + displayWidth,
                        offsetY + displayHeight), paint);
            } else if (1 == mode) {
                drawLinearGradient(canvas, paint, offsetX, offsetY, displayWidth, displayHeight);
            }
        }
    }

    /**
     * ====================================================================================
     *  事件 - 触摸
     * ====================================================================================
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // getAction is compared without masking, so secondary-pointer down and up events, which
        // carry a pointer index, never equal ACTION_DOWN or ACTION_UP here.
        int action = event.getAction();
        // Before the first draw, or in mode 2, there is no geometry to edit, so events take the
        // default path.
        if (!initialized || mode == 2) {
            return super.dispatchTouchEvent(event);
        }
        if (action == MotionEvent.ACTION_DOWN) {
            touchDownX = (int) event.getX();
            touchDownY = (int) event.getY();
            isPinching = false;
            isDragging = false;
            pendingTap = true;
        }

        int pointerCount = event.getPointerCount();
        int curX = (int) event.getX();
        int curY = (int) event.getY();

        // 释放
        if (action == MotionEvent.ACTION_UP && pointerCount == 1) {
            // Removing before posting keeps a single pending fade start, 300 ms after the latest
            // release.
            handler.removeCallbacks(autoFadeTask);
            handler.postDelayed(autoFadeTask, 300L);

            if (mode == 0) {
                // 释放圆心
                if (pendingTap) { // 正常的点击一次设定一个圆心
                    alpha = defaultAlpha;
                    centerX = curX;
                    centerY = curY;
                    CalneVexTimer.cancelTimer(timerId);
                    timerId = TIMER_NONE;
                }
                invalidate();
                // The centre as fractions of the display and the sizes in bitmap pixels, as
                // refreshBlurResult computes them.
                double moveX = (double) (centerX - offsetX) / (double) displayWidth;
                double moveY = (double) (centerY - offsetY) / (double) displayHeight;
                int mst_min = circleRadius * bitmapWidth / displayWidth;
                int mst_max = featherWidth * bitmapWidth / displayWidth;

                // The blur runs off the UI thread; the synchronized apply method serialises it
                // with any other blur work on this view.
                new Thread(() -> applyCircleBlur(moveX, moveY, mst_min, mst_max)).start();
            } else if (mode == 1) {
                // 释放聚光线, 点击则把线移到点击处
                if (pendingTap) {
                    alpha = defaultAlpha;
                    pointX = lastPointX = curX;
                    pointY = lastPointY = curY;
                    CalneVexTimer.cancelTimer(timerId);
                    timerId = TIMER_NONE;
                }

                invalidate();

                float moveX = (float) (pointX - offsetX) / (float) displayWidth;
                float moveY = (float) (pointY - offsetY) / (float) displayHeight;
                int mst_min = lineFeather * bitmapHeight / displayHeight;
                // The feather scales by height and the width by the width ratio; the fitted
                // display keeps the aspect ratio, so both ratios agree up to rounding.
                int mst_max = lineWidth * bitmapWidth / displayWidth;

                // The angle is copied before the thread starts, so the mask uses the angle at
                // release time.
                final float curAngle = angle;
                new Thread(() -> applyLinearBlur(moveX, moveY, curAngle, mst_min, mst_max)).start();
            }

            // Clears the gesture flags so onDraw shows outputBitmap again.
            isPinching = false;
            isDragging = false;
            touchDownX = (int) event.getX();
            touchDownY = (int) event.getY();
        }


        if (action == MotionEvent.ACTION_MOVE) {
            // When a finger is added or lifted mid-gesture, the reference point is reset so that
            // the remaining finger does not cause a jump.
            if (lastPointerCount != pointerCount) {
                touchDownX = (int) event.getX();
                touchDownY = (int) event.getY();
            }
            lastPointerCount = pointerCount;

            if (pointerCount >= 2) {
                // ============================================================================ 双指手势
                pendingTap = false; // 禁止点击事件
                int p0x = (int) event.getX(0);
                int p0y = (int) event.getY(0);
                int p1x = (int) event.getX(1);
                int p1y = (int) event.getY(1);
                int distX = Math.abs(p0x - p1x);
                int distY = Math.abs(p0y - p1y);
                // The span is the larger of the horizontal and vertical gaps, not the straight
                // distance: (0,0) and (30,40) give 40.
                int spanLength = distX;
                if (distX <= distY) {
                    spanLength = distY;
                }
                float angle_offset = angleBetween(p0x, p0y, p1x, p1y);
                if (isPinching) {
                    // 参数纠正
                    if (mode == 0) { // ==================================== 圆形模式
                        // 修改模式两点距离表现在圆的效果上
                        circleRadius = pinchStartCircle + (spanLength - pinchStartSpan);
                        // Example: a start total of 180 and fingers spreading by 90 give
                        // (180+90)/3 = 90.
                        circleRadius /= 3;

                        // 做一定极限, 不用特别推算了
                        int limit_dst = 0;
                        // The radius is kept between 20 and half the longer displayed side.
                        if (displayWidth > displayHeight) {
                            limit_dst = displayWidth / 2;
                        } else {
                            limit_dst = displayHeight / 2;
                        }
                        if (circleRadius > limit_dst) {
                            circleRadius = limit_dst;
                        }
                        // 最小不能小于20
                        if (circleRadius < 20) {
                            circleRadius = 20;
                        }
                        featherWidth = circleRadius; // 只有一个圆滑度系数
                    } else if (mode == 1) { // ============================= 线性模式
                        // 修改模式两点距离表现在线段外沿界限效果上
                        lineWidth = pinchStartLine + (spanLength - pinchStartSpan);
                        lineWidth /= 3;

                        // 宽度不超过可用范围
                        int limit_dst = getRange();
                        if (lineWidth > limit_dst) {
                            lineWidth = limit_dst;
                        }
                        // 最小不能小于20
                        if (lineWidth < 20) {
                            lineWidth = 20;
                        }
                        // 双指旋转改变聚光线角度
                        angle = (float) ((pinchStartRotation + (angle_offset - pinchStartAngle)) % (2 * Math.PI));
                        // The angle was just set to the start angle plus the turn of the fingers,
                        // modulo 2π; e.g. a start of 0.3 with the fingers turning by 0.2 gives
                        // 0.5.
                        lineFeather = lineWidth; // 应用单一fine值
                    }
                }
                // 首次多指触发逻辑
                if (!isPinching) {
                    isPinching = true;

                    alpha = defaultAlpha;
                    handler.removeCallbacks(autoFadeTask);
                    CalneVexTimer.cancelTimer(timerId);
                    timerId = TIMER_NONE;

                    // Size plus twice the feather, matching the divide-by-3 in the update so the
                    // first update keeps the current size when featherWidth equals circleRadius.
                    pinchStartCircle = circleRadius + featherWidth * 2; // 记录初始手势
                    pinchStartSpan = spanLength;
                    pinchStartAngle = angle_offset;
                    pinchStartRotation = angle;
                    pinchStartLine = lineWidth + lineFeather * 2;
                }
            } else {
                // ============================================================================ 单指拖动
                if (Math.abs(curX - touchDownX) > ScreenUtils.dpToPx(5.0f)
                    || Math.abs(curY - touchDownY) > ScreenUtils.dpToPx(5.0f)) {
                    // Moving more than 5 dp on either axis turns the touch into a drag, and the
                    // release no longer counts as a tap.
                    pendingTap = false;
                    // When a drag starts, touchDownX/Y move to the current point, so the shape
                    // moves from here rather than jumping by the 5 dp threshold.
                    if (!isDragging) {
                        isDragging = true;
                        alpha = defaultAlpha;

                        handler.removeCallbacks(autoFadeTask);

                        CalneVexTimer.cancelTimer(timerId);
                        timerId = TIMER_NONE;

                        // 以当前点作为拖动起点
                        touchDownX = curX;
                        touchDownY = curY;

                        // 记录初始值
                        startPointX = lastPointX;
                        startPointY = lastPointY;
                        startCenterX = centerX;
                        startCenterY = centerY;
                    }
                }

                if (isDragging) {
                    if (mode == 0) { // 移动圆形
                        moveCircleCenter(curX, curY);
                    } else if (mode == 1) { // 移动聚光线手柄
                        moveLineHandle(curX, curY);
                    }
                }
            }

            invalidate();
        }
        // The default handling consumes the events because the view is clickable.
        return super.dispatchTouchEvent(event);
    }

    /**
     * ====================================================================================
     *  绘制 - 聚光线
     * ====================================================================================
     */
    private void drawLinearGradient(Canvas canvas, Paint paint, int left, int top, int width, int height) {
        // The gradient axis runs along the band's normal, lineWidth/2 + lineFeather to each side
        // of the centre point.
        int vOffset = (int) (((double) ((lineWidth / 2 + lineFeather))) * Math.sin(angle));
        int v = (int) (((double) ((lineWidth / 2 + lineFeather))) * Math.cos(angle));
        int startP = pointX;
        int endP = pointY;
        int startX = startP - vOffset;
        int startY = endP - v;
        int endX = startP + vOffset;
        int endY = endP + v;

        int startColor = 0xFFFFFFFF;
        int endColor = 0x00FFFFFF;
        int[] colors = new int[4];
        colors[0] = startColor;
        colors[1] = endColor;
        colors[2] = endColor;
        colors[3] = startColor;

        // Opaque white at both ends, transparent in the middle. Example: lineWidth 200 and
        // lineFeather 100 give an axis of 400 with stops at 0.25 and 0.75, so the clear part is
        // the 200-pixel band with a 100-pixel ramp on each side.
        float relativeRadius = (float) lineFeather / (float) (lineWidth + lineFeather * 2);
        float[] position = {0.0f, relativeRadius, 1.0f - relativeRadius, 1.0f};
        LinearGradient gradient = new LinearGradient(startX, startY, endX, endY, colors,
                position, Shader.TileMode.CLAMP);
        paint.setShader(gradient);
        canvas.drawRect(new Rect(left, top, left + width, top + height), paint);
    }

    /**
     * ====================================================================================
     * 功能 - 模糊参数
     * ====================================================================================
     */
    /** 获取外圈羽化宽度与参考尺寸的比值. */
    public float getOuterVal() {
        switch (mode) {
            case 0:
                // Before the first draw referenceSize is 0, and the float division gives Infinity,
                // or NaN when the feather is also 0.
                return ((float) featherWidth / referenceSize);

            case 1:
                return ((float) lineFeather / referenceSize);

            default:
                return 0.0f;
        }
    }

    /** 按参考尺寸的比例设置外圈羽化宽度. */
    public void setOuterVal(float rate) {
        // Only the overlay geometry changes here; the blurred image picks up the new feather at
        // the next release, setBlurVal or setMode.
        int lineVal = (int) ((float) referenceSize * rate);
        switch (mode) {
            case 0:
                featherWidth = lineVal;
                break;

            case 1:
                lineFeather = lineVal;
                break;
        }
        alpha = defaultAlpha;
        invalidate();
    }

    /** 获取模糊强度. */
    public int getBlurVal() {
        return blurRadius;
    }

    /** 设置模糊强度, 并在后台重新生成模糊结果. */
    public void setBlurVal(int val) {
        blurRadius = val;
        // Before the first draw the view-pixel geometry does not exist, so only the value is
        // stored; setBitmap will blur with it later.
        if (!initialized) {
            return;
        }
        if (sourceBitmap == null) {
            return;
        }
        // Re-blurring the whole image is slow, so it runs on a new thread.
        new Thread(new Runnable() { @Override public void run() { refreshBlurResult(); } }).start();
    }

    /** 外界获取当前模式. */
    public int getMode() {
        return mode;
    }

    /** 设置待处理的图片. */
    public void setBitmap(Bitmap val) {
        // Resets radius, angle and mode from CalneVexBlur, replacing anything set earlier
        // through setBlurVal or setMode.
        blurRadius = CalneVexBlur.blurScale;
        angle = CalneVexBlur.linearAngle;
        mode = CalneVexBlur.blurMode;
        sourceBitmap = val;
        if (val == null) return;
        bitmapWidth = val.getWidth();
        bitmapHeight = val.getHeight();
        // The next draw rebuilds the view geometry for the new image, and touches are ignored
        // until then.
        initialized = false;

        if ((mode == 0) || (mode == 1)) {
            if (statusListener != null) {
                statusListener.onBlurStart();
            }
        }
        // The full blur runs on a background thread; afterwards the handler's thread reports the
        // end and schedules the fade if the overlay is visible.
        if (mode != 2) {
            new Thread(new Runnable() {
                @Override public void run() {
                        prepareBlurCache();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if ((mode == 0) || (mode == 1)) {
                                    if (statusListener != null) {
                                        statusListener.onBlurEnd();
                                    }
                                }
                                if (alpha > 0) {
                                    handler.removeCallbacks(autoFadeTask);
                                    handler.postDelayed(autoFadeTask, 300L);
                                }
                            }
                        });
                    }
            }).start();
        } else {
            // Mode 2 copies the source on the calling thread instead of blurring.
            showOriginal();
        }
    }

    /** 设置模糊模式. */
    public void setMode(int mode) {
        // Every mode change shows the overlay again and restarts the fade countdown.
        alpha = defaultAlpha;
        handler.removeCallbacks(autoFadeTask);
        handler.postDelayed(autoFadeTask, 300L);

        this.mode = mode;

        if (sourceBitmap == null) {
            return;
        }
        // Mode 2 resets the stored blur parameters and shows the source bitmap itself as the
        // output.
        if (mode == 2) {
            CalneVexBlur.resetDefaults();
            outputBitmap = sourceBitmap;
            postInvalidate();
        } else if (mode == 0) {
            if (statusListener != null) {
                statusListener.onBlurStart();
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    prepareBlurCache();
                    // Without a draw the display size is 0; prepareBlurCache has already applied
                    // the stored fractions, so the view-based pass is skipped.
                    if ((displayWidth == 0) || (displayHeight == 0)) {
                        return;
                    }
                    double moveX = (double) (centerX - offsetX) / (double) displayWidth;
                    double moveY = (double) (centerY - offsetY) / (double) displayHeight;
                    // After prepareBlurCache, the mask is applied again from the current on-screen
                    // circle, and that result replaces the previous output.
                    int mst_min = circleRadius * bitmapWidth / displayWidth;
                    int mst_max = featherWidth * bitmapWidth / displayWidth;
                    applyCircleBlur(moveX, moveY, mst_min, mst_max);
                }
            }).start();
        } else if (mode == 1) {
            if (statusListener != null) {
                statusListener.onBlurStart();
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    prepareBlurCache();
                    if ((displayWidth == 0) || (displayHeight == 0)) {
                        return;
                    }
                    float moveX = (float) (pointX - offsetX) / (float) displayWidth;
                    float moveY = (float) (pointY - offsetY) / (float) displayHeight;
                    // Same conversions as the release path in dispatchTouchEvent.
                    int mst_min = lineFeather * bitmapHeight / displayHeight;
                    int mst_max = lineWidth * bitmapWidth / displayWidth;
                    applyLinearBlur(moveX, moveY, angle, mst_min, mst_max);
                }
            }).start();
        }
    }

    /** 外界设置模糊状态监听器. */
    public void setStatusListener(StatusListener listener) {
        statusListener = listener;
    }

    /**
     * ====================================================================================
     *  构造函数
     * ====================================================================================
     */
    public CalneVexViewV2(Context context, AttributeSet attrs, int defStyleAttr) {
        // Every constructor ends in loadDefaults, so blurRadius, angle and mode start from
        // CalneVexBlur's current values whichever constructor is used.
        super(context, attrs, defStyleAttr);
        loadDefaults();
    }

    public CalneVexViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadDefaults();
    }

    public CalneVexViewV2(Context context) {
        super(context);
        loadDefaults();
    }
}
