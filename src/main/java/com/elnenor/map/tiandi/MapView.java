/*
 * Shows one bitmap scaled to cover the view, lets the user drag it with one or two fingers and
 * pinch-zoom it, and draws a marker icon at a fractional point of the image. Touch events go to
 * TGestureDetector for panning and to ScaleGestureDetector for zoom; both push proposed values
 * into selectImgInfo, which clamps them, rebuilds its matrix in refresh() and yields the on-screen
 * rectangle that onDraw uses. Position is kept as the fraction of the viewport where the image
 * centre lands, plus a scale factor. On finger release, resetAnimator eases position and scale to
 * an edge-aligned target over 200 ms. ImageInfo needs setViewPort, then calcInitScale, then
 * refresh, which is the order onLayout uses.
 */
package com.elnenor.map.tiandi;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elnenor.map.R;

public class MapView extends FrameLayout {

  //------------------一些绘制用到的相关变量 Start---------------------

  // 画线宽
  private float lineWidth = 10;
  // gesture灵敏度判定
  private float touchSlop = 0;
  // 图片操作信息 包含坐标 缩放等信息
  private ImageInfo selectImgInfo = new ImageInfo();

  //------------------一些绘制用到的相关变量 End---------------------

  public MapView(@NonNull Context context) {
    super(context);
    // Every constructor funnels into init so detectors, paint and marker icon exist before the
    // first touch or draw.
    init(context);
  }

  public MapView(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public MapView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  /**
   * 关闭动画
   */
  private void cancelAnimation() {
    // Cancelling fires onAnimationCancel below, which snaps selectImgInfo to that animation's end
    // values.
    if (valueAnimator != null) {
      valueAnimator.cancel();
    }
  }

  private Paint paint;

  private void init(Context context) {
    // Move limit is disabled so a two-finger drag still pans when the fingers travel unequal
    // distances.
    gestureDetector = new TGestureDetector(getContext(), onGestureListener);
    gestureDetector.disableMoveLimit();
    scaleGestureDetector = new ScaleGestureDetector(getContext(), onScaleGestureListener);
    // Quick scale is off, so zoom comes only from a two-finger pinch, not from
    // double-tap-and-drag.
    scaleGestureDetector.setQuickScaleEnabled(false);

    setClickable(true);
    // FrameLayout skips onDraw by default; this makes the view draw its own content.
    setWillNotDraw(false);
    paint = new Paint();
    paint.setColor(Color.RED);
    paint.setStrokeWidth(lineWidth);
    paint.setAntiAlias(true);
    paint.setStyle(Paint.Style.STROKE);
    touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

    // Marker icon is decoded once here and drawn on every frame in onDraw.
    blueBp = BitmapFactory.decodeResource(getResources(), R.drawable.map_point_blue2d);
  }

  private ScaleGestureDetector scaleGestureDetector;
  // 手势缩放回调
  private final ScaleGestureDetector.OnScaleGestureListener onScaleGestureListener = new ScaleGestureDetector.OnScaleGestureListener() {
    @Override
    public boolean onScale(ScaleGestureDetector detector) {
      // Scale factors compound per event, e.g. base 3 times 1.1 gives 3.3, then the proposal is
      // clamped.
      moveScale *= detector.getScaleFactor();
      selectImgInfo.notifyTransScale(moveScale);
      // Reading the clamped value back means the next factor multiplies the limited scale, not an
      // overshoot.
      moveScale = selectImgInfo.transScale;
      return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
      // Starts each pinch from the current real scale so it continues smoothly from where the last
      // gesture or animation left it.
      moveScale = selectImgInfo.transScale;
      return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {

    }
  };
  /**
   * Working copies that gestures accumulate into; they are resynced from selectImgInfo on touch
   * down, layout and new image.
   */
  private float moveScale = 0;
  private float moveCenterX = 0;
  private float moveCenterY = 0;
  private TGestureDetector gestureDetector;
  private RectF viewPortRect = new RectF();

  // 手势回调
  private final TGestureDetector.OnGestureDetector onGestureListener = new TGestureDetector.OnGestureDetector() {
    @Override
    public void onClick(float x, float y) {
    }

    @Override
    public void onScroll(float distanceX, float distanceY) {
      // Pixel deltas become viewport fractions: an 80 px drag on an 800 px wide view adds 0.1 to
      // the centre fraction.
      moveCenterX += distanceX / viewPortRect.width();
      moveCenterY += distanceY / viewPortRect.height();
      selectImgInfo.notifyTransXY(moveCenterX, moveCenterY);
      // Taking back the clamped centre stops further dragging past the edge from building up
      // hidden offset.
      moveCenterX = selectImgInfo.transCenterX;
      moveCenterY = selectImgInfo.transCenterY;
    }
  };

  private void updateViewPort(int width, int height) {
    // Viewport sits at the view origin, so its size equals the laid-out view size.
    viewPortRect.set(0, 0, width, height);
  }

  private RectF drawBpRect = new RectF();
  // 定位点图标
  private Bitmap blueBp;

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (selectImgInfo.bitmap != null) {
      paint.reset();
      drawBpRect.set(selectImgInfo.drawRect);
      // Whole bitmap is stretched into drawRect, which refresh() computes from the current matrix.
      canvas.drawBitmap(selectImgInfo.bitmap, selectImgInfo.rect, selectImgInfo.drawRect, paint);

      // 显示定位点
      paint.reset();
      paint.setAntiAlias(true);
      paint.setStrokeWidth(lineWidth);
      // 显示圆点
      paint.setColor(Color.BLACK);
      paint.setStyle(Paint.Style.FILL);
      if (blueBp != null) {
        // Icon is centred horizontally on the mapped point with its bottom edge 5 px below it, so
        // the pin tip marks the spot.
        canvas.drawBitmap(blueBp, selectImgInfo.getXPoint() - blueBp.getWidth() / 2f, selectImgInfo.getYPoint() - blueBp.getHeight() + 5, paint);
      }

    }
  }

  @Override
  public void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    // 修改目标位置采用的viewport区域
    updateViewPort(right - left, bottom - top);
    // 这里必须传入一个 viewport 和 允许移动的最小区域
    selectImgInfo.setViewPort(viewPortRect, touchSlop / 2);
    // setViewPort 之后就可以计算适配缩放
    selectImgInfo.calcInitScale();
    // 更新图片的位置
    selectImgInfo.refresh();
    // calcInitScale has just reset transScale to the fit scale, so each layout pass returns zoom
    // to that value while keeping the centre.
    moveScale = selectImgInfo.transScale;
    moveCenterX = selectImgInfo.transCenterX;
    moveCenterY = selectImgInfo.transCenterY;
  }

  @Override
  @SuppressLint("ClickableViewAccessibility")
  public boolean onTouchEvent(MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      // 按下取消动画
      cancelAnimation();
      // Read after cancelAnimation, because its cancel callback has just written the animation's
      // end values.
      moveCenterX = selectImgInfo.transCenterX;
      moveCenterY = selectImgInfo.transCenterY;
      moveScale = selectImgInfo.transScale;
    }
    // 先传递简单的手势, 如果这个判断非单纯的单击 则分发各种变换 比如移动 双指缩放
    gestureDetector.disableOnlyClick();
    // Both detectors see every event, so one move can both pan and zoom; onlyClick is cleared each
    // time so scrolls are delivered.
    gestureDetector.onTouchEvent(event);
    scaleGestureDetector.onTouchEvent(event);
    // 因为(内部会控制比例及位置)操作过程中实时更新图片信息,确保不越界 - 非单击操作
    selectImgInfo.refresh();

    if (event.getAction() == MotionEvent.ACTION_UP) {
      // 而到了最后的UP需要重置到一个目标位置 不能再越界了
      resetAnimator();
    }

    // Redraws after every event, because any of the calls above may have changed the draw
    // rectangle.
    invalidate();

    // Returning true keeps the move and up events of this gesture coming to this view.
    return true;
  }

  /**
   * Turns raw events into click and scroll callbacks, tracking one finger or the midpoint of two
   * and ignoring motion until the total travel reaches the slop.
   */
  public static class TGestureDetector {

    // 手指单独按下的的默认值
    private static final int INVALID_POINTER_INDEX = -1;
    /**
     * Accumulated travel must reach this many pixels on one axis before scroll callbacks are sent.
     */
    private float mTouchSlop;
    private OnGestureDetector mListener;

    private float mX = 0;
    private float mY = 0;

    // x/y距离都缓存起来
    private float mDistanceX = 0;
    private float mDistanceY = 0;

    /**
     * mCanMove is set once the slop is crossed; mEnterMode is set on down and cleared on up;
     * mOnlyClick blocks scroll callbacks.
     */
    private boolean mCanMove = false;
    private boolean mEnterMode = false;
    private boolean mOnlyClick = false;
    private boolean mDisableMoveLimit = false;
    private boolean mDown = false;
    /**
     * Pointer indexes of the first and second finger within the current event, or -1 when absent.
     */
    private int mPointerIndex1 = INVALID_POINTER_INDEX;
    private int mPointerIndex2 = INVALID_POINTER_INDEX;
    // 两指移动时 上一次的坐标记录
    private float mMoveX1 = 0;
    private float mMoveY1 = 0;
    private float mMoveX2 = 0;
    private float mMoveY2 = 0;

    public TGestureDetector(Context context, OnGestureDetector listener) {
      mListener = listener;
      mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
      // Falls back to 30 px if the platform reports no usable slop.
      if (mTouchSlop <= 0) {
        mTouchSlop = 30;
      }
    }

    public void disableMoveLimit() {
      mDisableMoveLimit = true;
    }

    public void disableOnlyClick() {
      mOnlyClick = false;
    }

    public void enableMoveLimit() {
      mDisableMoveLimit = false;
    }

    public void enableOnlyClick() {
      mOnlyClick = true;
    }

    public boolean onTouchEvent(@NonNull MotionEvent event) {
      switch (event.getActionMasked()) {
        // 按下
        case MotionEvent.ACTION_DOWN:
          // A new gesture starts from the down point with zero accumulated travel and scrolling
          // not yet allowed.
          mX = event.getX();
          mY = event.getY();
          mDistanceX = 0;
          mDistanceY = 0;
          mCanMove = false;
          mEnterMode = true;
          mDown = true;
          mPointerIndex1 = event.findPointerIndex(event.getPointerId(0));
          break;
        case MotionEvent.ACTION_UP:
          // 当上次没有移动到允许的区域 甚至没有进入mode模式(这里就是没有进行多点的操作)而且没有发现点和点之间产生了移动 认为这次是一个完整的点击
          if (mDown && !mCanMove && (mDistanceX <= mTouchSlop || mDistanceY <= mTouchSlop) && mEnterMode) {
            // Click is reported only under the checks above; the MapView listener currently does
            // nothing with it.
            if (mListener != null) {
              mListener.onClick(event.getX(), event.getY());
            }
          }
          // Per-gesture tracking is cleared so the next ACTION_DOWN starts fresh.
          mDown = true;
          mX = 0;
          mY = 0;
          mDistanceX = 0;
          mDistanceY = 0;
          mCanMove = false;
          mEnterMode = false;
          mPointerIndex1 = INVALID_POINTER_INDEX;
          break;

        case MotionEvent.ACTION_MOVE:
          // 检测当前的move是多点 还是单点
          if (mDown) {
            float distanceX = 0;
            float distanceY = 0;

            // Two-finger mode needs a recorded second index that still exists in this event.
            if (mPointerIndex2 != INVALID_POINTER_INDEX && event.getPointerCount() > mPointerIndex2) {
              // 多点移动 要求移动的点和点之间的相对关系不能太离谱(比如双指发现点和点相互离的越来越远 或者点和点相互越来越近 这就是一个缩放动作而非移动动作)
              float currentX1 = event.getX(mPointerIndex1);
              float currentY1 = event.getY(mPointerIndex1);
              float currentX2 = event.getX(mPointerIndex2);
              float currentY2 = event.getY(mPointerIndex2);

              // Each finger's delta since the previous move, measured from the baselines stored
              // last time.
              float oldDistanceX1 = currentX1 - mMoveX1;
              float oldDistanceY1 = currentY1 - mMoveY1;

              float oldDistanceX2 = currentX2 - mMoveX2;
              float oldDistanceY2 = currentY2 - mMoveY2;

              // 更新中心点
              float x = (currentX2 + currentX1) / 2;
              float y = (currentY2 + currentY1) / 2;

              // 两指各自的移动距离
              float oldDistanceD1 = Math.abs(oldDistanceX1) + Math.abs(oldDistanceY1);
              float oldDistanceD2 = Math.abs(oldDistanceX2) + Math.abs(oldDistanceY2);

              // If either finger did not move, the deltas stay zero; with the limit on, movements
              // of 10 and 13 px give a ratio of 1.3 and are ignored as a pinch.
              if (oldDistanceD1 > 0 && oldDistanceD2 > 0) {
                float min = Math.min(oldDistanceD1, oldDistanceD2);
                float max = Math.max(oldDistanceD1, oldDistanceD2);
                float per = max / min;
                if (per >= 1.2 && !mDisableMoveLimit) {
                  // 两指移动幅度相差过大 认为不是移动
                } else {
                  // Pan distance is how far the midpoint of the two fingers moved.
                  distanceX = x - mX;
                  distanceY = y - mY;
                  mDistanceX += Math.abs(distanceX);
                  mDistanceY += Math.abs(distanceY);
                }
              }

              // Baselines advance even when the move was rejected, so the next delta starts from
              // here.
              mMoveX1 = currentX1;
              mMoveY1 = currentY1;
              mMoveX2 = currentX2;
              mMoveY2 = currentY2;
              mX = x;
              mY = y;
            } else {
              // 单点移动
              distanceX = event.getX() - mX;
              // One finger: delta from the last position, with absolute values summed per axis
              // toward the slop.
              distanceY = event.getY() - mY;
              mDistanceX += Math.abs(distanceX);
              mDistanceY += Math.abs(distanceY);
              mX = event.getX();
              mY = event.getY();
            }

            // Checked before mCanMove is updated, so the move that crosses the slop is not
            // delivered; with slop 30, steps of 20 and 15 px send nothing and the third step
            // scrolls.
            if (mCanMove && mEnterMode && !mOnlyClick) {
              if (mListener != null) {
                mListener.onScroll(distanceX, distanceY);
              }
            }

            // 在x或y轴上累计滑动的距离超过了预设的阈值, 认为是移动
            if (mDistanceX >= mTouchSlop || mDistanceY >= mTouchSlop) {
              // Crossing the slop on either axis enables scroll callbacks for the rest of the
              // gesture.
              mCanMove = true;
            }
          }
          break;

        case MotionEvent.ACTION_POINTER_UP:
          // Lifting a finger re-arms the slop and moves the baseline to the first finger, so
          // panning does not jump from the old midpoint.
          mCanMove = false;
          mPointerIndex2 = INVALID_POINTER_INDEX;
          mX = event.getX(mPointerIndex1);
          mY = event.getY(mPointerIndex1);
          break;
        case MotionEvent.ACTION_POINTER_DOWN:
          // 记录第二根手指的索引
          mPointerIndex2 = event.findPointerIndex(event.getPointerId(event.getActionIndex()));
          // 当前第一个和第二个按下位置的点信息
          float currentX1 = event.getX(mPointerIndex1);
          float currentY1 = event.getY(mPointerIndex1);
          float currentX2 = event.getX(mPointerIndex2);
          float currentY2 = event.getY(mPointerIndex2);
          // Baselines and midpoint are taken at the second finger's down so the first two-finger
          // move starts from zero delta.
          mMoveX1 = currentX1;
          mMoveY1 = currentY1;
          mMoveX2 = currentX2;
          mMoveY2 = currentY2;
          // 取两指的中点
          mX = (currentX2 + currentX1) / 2;
          mY = (currentY2 + currentY1) / 2;
          break;
        default:
          break;
      }
      return true;
    }

    /**
     * Distances are in pixels and positive toward right and down.
     */
    public interface OnGestureDetector {

      void onScroll(float distanceX, float distanceY);

      void onClick(float x, float y);

    }
  }

  // 内部动画变量及属性
  private ImageInfo animatorImageInfo = new ImageInfo();
  /**
   * True between the animator's start and its end or cancel.
   */
  private boolean isRunAnimator = false;
  private ValueAnimator valueAnimator = null;

  /**
   * Computes an in-bounds target into animatorImageInfo and eases selectImgInfo from its current
   * values to it.
   */
  private void resetAnimator() {
    // 计算出最终位置 写入animatorImageInfo 再通过动画过渡过去
    selectImgInfo.resetToWantPositionSize(animatorImageInfo);

    // Start values are captured once; the update listener interpolates from them.
    final float animatorBeginScale = selectImgInfo.transScale;
    final float animatorBeginTransX = selectImgInfo.transCenterX;
    final float animatorBeginTransY = selectImgInfo.transCenterY;

    final float animatorEndScale = animatorImageInfo.transScale;
    final float animatorEndTransX = animatorImageInfo.transCenterX;
    final float animatorEndTransY = animatorImageInfo.transCenterY;

    valueAnimator = new ValueAnimator();
    // Animated value is a 0 to 1 fraction applied to all three quantities over 200 ms.
    valueAnimator.setFloatValues(0f, 1f);
    valueAnimator.setDuration(200);
    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        float f = (Float) animation.getAnimatedValue();
        // 每次都进行改变
        final float currentTransCenterX = animatorBeginTransX + (animatorEndTransX - animatorBeginTransX) * f;
        // Linear blend, e.g. scale from 2.4 to 3 at fraction 0.5 is 2.7.
        final float currentTransCenterY = animatorBeginTransY + (animatorEndTransY - animatorBeginTransY) * f;
        final float currentTransScale = animatorBeginScale + (animatorEndScale - animatorBeginScale) * f;
        // 刷新值
        selectImgInfo.transCenterX = currentTransCenterX;
        selectImgInfo.transCenterY = currentTransCenterY;
        selectImgInfo.transScale = currentTransScale;
        selectImgInfo.refresh();
        invalidate();
      }
    });
    // End and cancel both pin the exact target so no rounding from the last frame remains.
    valueAnimator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationStart(Animator animation) {
        isRunAnimator = true;
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        // 微调到终点
        isRunAnimator = false;
        selectImgInfo.transCenterX = animatorEndTransX;
        selectImgInfo.transCenterY = animatorEndTransY;
        selectImgInfo.transScale = animatorEndScale;
        selectImgInfo.refresh();
        invalidate();
      }

      @Override
      public void onAnimationCancel(Animator animation) {
        // 强制设置
        isRunAnimator = false;
        // Cancel happens on a new touch down; the gesture then resumes from the target values.
        selectImgInfo.transCenterX = animatorEndTransX;
        selectImgInfo.transCenterY = animatorEndTransY;
        selectImgInfo.transScale = animatorEndScale;
        selectImgInfo.refresh();
        invalidate();
      }
    });
    valueAnimator.start();
  }


  /**
   * Holds one image's geometry: source rectangle, transform matrix, mapped draw rectangle, and the
   * marker point in image and screen space.
   */
  class ImageInfo {
    /**
     * rect is the source bitmap area; drawRect is its on-screen rectangle after the matrix.
     */
    Rect rect = new Rect();
    RectF tempRect = new RectF();
    RectF drawRect = new RectF();
    Matrix matrix = new Matrix();
    // 移动的比例
    float transCenterX = 0;
    /**
     * Fraction of the viewport where the image centre is placed, 0.5 meaning centred.
     */
    float transCenterY = 0;
    // 缩放的比例
    float transScale = 1f;
    // 最小/最大缩放
    float minScale = 0.01f;
    /**
     * Defaults hold until calcInitScale sets them from the viewport.
     */
    float maxScale = 10.0f;
    // 适配viewport的初始缩放 最小是初始大小 最大是其1.5倍
    float initScale = 1f;
    // 默认的宽度和高度
    int width = 0;
    /**
     * Bitmap size, kept at least 1 by setSize.
     */
    int height = 0;
    // 目标viewport
    RectF viewPortRect = null;
    // touchSlop
    float touchSlop = 10;
    // bitmap
    Bitmap bitmap = null;
    // 是否允许移动
    boolean enableX = true;
    boolean enableY = true;
    // 用到的临时点的计算用及其计算用的point
    float[] tempPoint = new float[2];
    /**
     * xyPoint is the marker in bitmap pixels; tempPoint is the same point on screen after refresh.
     */
    float[] xyPoint = new float[2];

    private Matrix getTransMatrix() {
      // Without a viewport the matrix stays identity.
      matrix.reset();
      // 计算matrix 供变换计算最终的结果
      if (viewPortRect == null) {
        return matrix;
      }

      // 先以图片中心计算缩放的比例
      matrix.postScale(transScale, transScale, rect.width() * 1f / 2, rect.height() * 1f / 2);

      // 这里的移动是先把中心点移动到锚点位置 在从锚点位置 移动到中心
      float transX = transCenterX * viewPortRect.width() - width / 2f + viewPortRect.left;
      float transY = transCenterY * viewPortRect.height() - height / 2f + viewPortRect.top;

      // With a 400x200 image in an 800x600 viewport and centre 0.5, the shift is (200, 200),
      // moving the image centre (200, 100) to (400, 300).
      matrix.postTranslate(transX, transY);

      return matrix;
    }

    // 计算适配的缩放大小
    void calcInitScale() {
      // Nothing can be fitted before setViewPort has been called.
      if (viewPortRect == null) {
        return;
      }

      // 获取适配之后需要的宽度和高度比例
      float widthScale = viewPortRect.width() * 1f / rect.width();
      // For 400x200 into 800x600 the ratios are 2 and 3; taking the larger, 3, gives a 1200x600
      // image that covers the viewport.
      float heightScale = viewPortRect.height() * 1f / rect.height();

      // 两种情况都选择较大的比例, 使图片填满viewport
      if (widthScale > 1 || heightScale > 1) {
        initScale = Math.max(widthScale, heightScale);
      } else {
        initScale = Math.max(widthScale, heightScale);
      }

      // Current, minimum and maximum scale all follow the fit scale, so zoom ranges from 3 to 4.5
      // in that example.
      transScale = initScale;
      minScale = initScale;
      maxScale = initScale * 1.5f;
    }

    float getXPoint() {
      // Valid only after refresh has mapped xyPoint.
      return tempPoint[0];
    }

    float getYPoint() {
      return tempPoint[1];
    }

    // 通知缩放
    void notifyTransScale(float scale) {
      // Clamps into the range set by calcInitScale.
      if (scale < minScale) {
        transScale = minScale;
      } else if (scale > maxScale) {
        transScale = maxScale;
      } else {
        transScale = scale;
      }
    }

    // 通知位置 大部分都是图片实时尝试改动位置 我们来决定他的最终结果 不能把图片拖拽到边界之外
    void notifyTransXY(float centerX, float centerY) {
      // No viewport means no bounds to apply, so the proposal is dropped.
      if (viewPortRect == null) {
        return;
      }

      // enableX和enableY表示允许移动的状态, 默认允许
      // 由于minScale默认和initScale相等，缩放比例不小于initScale时总是允许移动
      enableX = true;
      // Both axes start free to move.
      enableY = true;

      // 比例小于initScale时, 只有图片超出viewport的方向才允许移动
      if (transScale < initScale) {
        // Below the fit scale an axis may move only if the image still overflows the viewport on
        // it.
        enableX = drawRect.width() > viewPortRect.width();
        enableY = drawRect.height() > viewPortRect.height();
        // 不允许移动 就不操作
        if (!enableX && !enableY) {
          return;
        }
      }

      // 当前图片大小与viewport大小的差值
      float output = drawRect.width() - viewPortRect.width();
      // Uses drawRect from the last refresh, which onTouchEvent calls after every event.
      float height = drawRect.height() - viewPortRect.height();

      // Half the overflow as a viewport fraction: a 1200 px image on an 800 px view gives 0.25, so
      // the centre stays within 0.25 to 0.75 and the image edges never leave the viewport edges.
      float xtransper = ((output) / viewPortRect.width()) * 0.5f;
      float ytransper = ((height) / viewPortRect.height()) * 0.5f;

      // x方向允许的移动边界
      float outScaleX = 0.5f - xtransper;
      float outScaleX2 = 0.5f + xtransper;

      // y方向允许的移动边界
      float outScaleY = 0.5f - ytransper;
      float outScaleY2 = 0.5f + ytransper;

      // 允许移动的方向 才处理移动和其相关的边界
      if (enableX) {
        // Proposals outside the range snap to the nearest bound, the rest are taken as given.
        if (centerX > outScaleX2) {
          this.transCenterX = outScaleX2;
        } else if (centerX < outScaleX) {
          this.transCenterX = outScaleX;
        } else {
          this.transCenterX = centerX;
        }
      }

      if (enableY) {
        if (centerY > outScaleY2) {
          this.transCenterY = outScaleY2;
        } else if (centerY < outScaleY) {
          this.transCenterY = outScaleY;
        } else {
          this.transCenterY = centerY;
        }
      }
    }

    void refresh() {
      // Rebuilds the matrix, then maps the marker point and the source rectangle with it.
      getTransMatrix();
      tempRect.set(rect);
      matrix.mapPoints(tempPoint, xyPoint);
      matrix.mapRect(drawRect, tempRect);
    }

    int resetToWantPositionSize(ImageInfo output) {
      // Returns -1 when nothing has been mapped yet, leaving output untouched.
      if (drawRect.width() == 0 || drawRect.height() == 0) {
        return -1;
      }

      // 默认输出一致
      output.transCenterX = transCenterX;
      // Target starts as the current state; only out-of-bounds parts are changed below.
      output.transCenterY = transCenterY;
      output.transScale = transScale;

      // 微调值 确保越界的图像信息重新拉回适合的位置比例
      if (viewPortRect == null) {
        // Without a viewport the current state is the target.
        return 0;
      }

      // 如果比例比最小比例还小 - 重置到initScale并居中
      if (transScale < initScale) {
        // Below the fit scale the target is the fit scale, centred.
        output.transCenterX = 0.5f;
        output.transCenterY = 0.5f;
        output.transScale = initScale;
      } else {
        // 解决X Y跳到一边的问题
        // 如果图片超出了左边
        if (drawRect.left > viewPortRect.left) {
          // 且图片放大还是超出了viewport大小
          if (drawRect.width() >= viewPortRect.width()) {
            // 恢复到左边相等的绝对位置
            float initXtransper = -(drawRect.left - viewPortRect.left) / viewPortRect.width();
            // A 40 px gap on the left of an 800 px viewport moves the target centre by -0.05 so
            // the left edges meet.
            output.transCenterX += initXtransper;
          } else {
            // ok
            output.transCenterX = 0.5f;
          }
        } else if (drawRect.right < viewPortRect.right) {
          if (drawRect.width() >= viewPortRect.width()) {
            // 恢复到右边相等的绝对位置
            float initXtransper = (viewPortRect.right - drawRect.right) / viewPortRect.width();
            // A gap on the right moves the target centre right by that gap's viewport fraction.
            output.transCenterX += initXtransper;
          } else {
            // ok
            output.transCenterX = 0.5f;
          }
        }

        // 如果图片超出了顶部
        if (drawRect.top > viewPortRect.top) {
          // 且图片放大还是超出了viewport大小
          if (drawRect.height() >= viewPortRect.height()) {
            // 恢复到上边相等的绝对位置
            float initYtransper = -(drawRect.top - viewPortRect.top) / viewPortRect.height();
            // A gap at the top moves the target centre up by that gap's fraction of the viewport
            // height.
            output.transCenterY += initYtransper;
          } else {
            output.transCenterY = 0.5f;
          }
        } else if (drawRect.bottom < viewPortRect.bottom) {
          // 且图片放大还是超出了viewport大小
          if (drawRect.height() >= viewPortRect.height()) {
            // 恢复到下边相等的绝对位置
            float initYtransper = (viewPortRect.bottom - drawRect.bottom) / viewPortRect.height();
            // A gap at the bottom moves the target centre down by that gap's fraction of the
            // height.
            output.transCenterY += initYtransper;
          } else {
            output.transCenterY = 0.5f;
          }
        }

        // 重新按边界调整当前位置
        this.notifyTransXY(transCenterX, transCenterY);

        // Clamps the current centre in place; returns 1 when zoomed past the fit scale and 0 at
        // it.
        return transScale > initScale ? 1 : 0;
      }

      return -1;
    }

    void setSize(int width, int height, float xPer, float yPer) {
      // Sizes below 1 become 1 so later ratios never divide by zero.
      this.width = width > 0 ? width : 1;
      this.height = height > 0 ? height : 1;
      this.rect.set(0, 0, this.width, this.height);
      // Marker fraction in bitmap pixels, e.g. 0.25 of a 400 px width is 100.
      xyPoint[0] = this.width * xPer;
      xyPoint[1] = this.height * yPer;
    }

    void setViewPort(RectF viewPortRect, float touchSlop) {
      // Stores the reference, so later updateViewPort changes to the same RectF are seen here.
      this.viewPortRect = viewPortRect;
      if (touchSlop > 0) {
        this.touchSlop = touchSlop;
      }
    }
  }

  /**
   * Work is posted to the view's message queue, so it runs on the UI thread after the current
   * pass.
   */
  public void setImagePath(Bitmap bitmap, float xPer, float yPer) {
    post(new Runnable() {
      @Override
      public void run() {
        // Marker fractions are clamped to 0..1 so the pin stays inside the image.
        float clampedX = Math.min(1, Math.max(0, xPer));
        float clampedY = Math.min(1, Math.max(0, yPer));
        // 重置选中图片信息，并提供新的图片
        selectImgInfo.bitmap = bitmap;
        // bitmap must be non-null, since its size is read here.
        selectImgInfo.setSize(bitmap.getWidth(), bitmap.getHeight(), clampedX, clampedY);
        // 初始化位置居中 并根据viewport大小计算缩放
        selectImgInfo.transCenterX = 0.5f;
        selectImgInfo.transCenterY = 0.5f;
        // Before the first layout the viewport is still null and fitting waits until onLayout.
        selectImgInfo.calcInitScale();
        selectImgInfo.refresh();
        // Working copies are resynced so the next gesture starts from the new image's state.
        moveScale = selectImgInfo.transScale;
        moveCenterX = selectImgInfo.transCenterX;
        moveCenterY = selectImgInfo.transCenterY;

        // Requests a redraw with the new bitmap and marker.
        invalidate();
      }
    });
  }
}
