/*
 * Turns one- and two-finger gestures into move, rotate and scale changes on a CanvasItem, measured
 * against values saved when the gesture starts. beginTransform or updateRotateScale must run
 * first: they save the finger midpoint, the item position, the angle and distance between the two
 * points, and the item's rotation and scale. transformPendant and rotateAndScale then compare the
 * current points with those saved values and write the new position, degree and scale into the
 * item. Moves snap to the centre of boundsRect and rotations snap to right angles, with haptic
 * feedback each time the item newly lands on a snap value.
 */
package com.elnenor.edit.widget.text.transofrm;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.HapticFeedbackConstants;

import cn.garmevio.graphics.CanvasItem;

public abstract class BaseTransformView extends BaseTouchView {

    /**
     * Static, so every instance shares it, and each initView call rewrites it with the same value
     * of 3 degrees.
     */
    private static float angleTolerance;
    /**
     * Static like angleTolerance; set to 5dp converted to pixels in initView.
     */
    private static float snapThreshold;
    /**
     * Finger point saved at gesture start; movePendant measures the drag from here.
     */
    protected float x, y;
    protected float startPendantX, startPendantY;
    protected float startRotation;
    protected float startWidth, startHeight;
    /**
     * Angle in degrees from point 1 to point 2 at gesture start, in the range -90 to 270.
     */
    protected float touchAngle;
    protected float startTouchDistance;
    public CanvasItem viewRect;
    public CanvasItem boundsRect;
    public CanvasItem originalRect;

    public BaseTransformView(Context context) {
        this(context, null);
    }

    public BaseTransformView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseTransformView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void hapticFeedback() {
        this.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
    }

    @Override
    protected void initView() {
        super.initView();
        angleTolerance = 3;
        snapThreshold = dpToPx(5f);
    }

    /**
     * The midpoint is used so that a two-finger drag moves the item by the same amount as the
     * centre between the fingers.
     */
    protected void beginTransform(CanvasItem item, float x1, float y1, float x2, float y2) {
        // 以两点的中点作为初始x和y
        saveStartPosition(item, (x1 + x2) / 2f, (y1 + y2) / 2f);

        updateTouchAngle(item, x1, y1, x2, y2);
        updateTouchDistance(item, x1, y1, x2, y2);
    }

    protected void saveStartPosition(CanvasItem item, float x, float y) {
        this.x = x;
        this.y = y;
        this.startPendantX = item.x;
        this.startPendantY = item.y;
    }

    protected void updateRotateScale(CanvasItem item, float x1, float y1, float x2, float y2) {
        updateTouchAngle(item, x1, y1, x2, y2);
        updateTouchDistance(item, x1, y1, x2, y2);
    }

    /**
     * atan only covers -90 to 90 degrees, so 180 is added when point 2 lies left of point 1. For
     * example, (0,0) to (-1,1) gives atan(-1) = -45, then 135. Vertical and horizontal pairs are
     * handled apart so that atan never divides by zero. The item's current degree is stored with
     * the angle, so rotatePendant can add the change.
     */
    protected void updateTouchAngle(CanvasItem item, float x1, float y1, float x2, float y2) {
        float deltaX = x1 - x2, deltaY = y1 - y2;
        if (deltaX == 0) {
            if(y2 > y1) {
                touchAngle = 90;
            } else {
                touchAngle = -90;
            }
        } else if (deltaY != 0) {
            touchAngle = (float) Math.toDegrees(Math.atan((double) (y2 - y1) / (x2 - x1)));
            if (x1 > x2) {
                touchAngle = touchAngle + 180;
            }
        } else if(x2 > x1) {
            touchAngle = 0;
        } else {
            touchAngle = 180;
        }

        startRotation = item.degree;
    }

    protected void updateTouchDistance(CanvasItem item, float x1, float y1, float x2, float y2) {
        startTouchDistance = distance(x1 - x2, y1 - y2);
        startWidth = item.scaleX;
        startHeight = item.scaleY;
    }

    /**
     * Requires boundsRect to be set. The new position is the saved item position plus the finger's
     * offset from the saved point. On each axis where the item centre comes within snapThreshold
     * of the bounds centre, the item is aligned exactly to that centre, and the finger position is
     * ignored for that axis.
     */
    protected void movePendant(CanvasItem item, float x1, float y1) {
        int boundsX = (int) (boundsRect.x + boundsRect.centerX);
        int boundsY = (int) (boundsRect.y + boundsRect.centerY);

        float difX = x1 - x, deltaY = y1 - y;
        float newX = startPendantX + difX, newY = startPendantY + deltaY;

        boolean snapX = false, snapY = false;
        if(Math.abs(newX + item.centerX - boundsX) < snapThreshold) { // x方向接近中心时吸附
            float adjustedX = boundsX - item.centerX;
            // Vibrates only on the first frame of a snap, not while the item stays snapped.
            if(item.x != adjustedX) {
                item.x = adjustedX;
                hapticFeedback();
            }

            snapX = true;
        }
        if(Math.abs(newY + item.centerY - boundsY) < snapThreshold) { // y方向接近中心时吸附
            float adjustedY = boundsY - item.centerY;
            if(item.y != adjustedY) {
                item.y = adjustedY;
                hapticFeedback();
            }
            snapY = true;
        }

        if(!snapX) {
            item.x = newX;
        }
        if(!snapY) {
            item.y = newY;
        }
    }

    protected void transformPendant(CanvasItem item, float x1, float y1, float x2, float y2) {
        movePendant(item, (x1 + x2) / 2f, (y1 + y2) / 2f);
        rotatePendant(item, x1, y1, x2, y2);
        scalePendant(item, x1, y1, x2, y2);
    }

    /**
     * The rotation is the saved item degree plus how far the finger angle has turned since the
     * start. For example, start 10, touchAngle 45 and current 127 give 92, which lies within 3 of
     * 90 and snaps to 90. An unsnapped result is stored as newRotation itself, without the 0-360
     * folding.
     */
    protected void rotatePendant(CanvasItem item, float x1, float y1, float x2, float y2) {
        float deltaX = x1 - x2, deltaY = y1 - y2;
        float currentAngle;
        if (deltaX == 0) {
            if(y2 > y1) {
                currentAngle = 90;
            } else {
                currentAngle = -90;
            }
        } else if (deltaY != 0) {
            currentAngle = (float) Math.toDegrees(Math.atan((double) (y2 - y1) / (x2 - x1)));
            if (x1 > x2) {
                currentAngle = currentAngle + 180;
            }
        } else if(x2 > x1) {
            currentAngle = 0;
        } else {
            currentAngle = 180;
        }

        float newRotation = currentAngle + startRotation - touchAngle;
        // Java's % keeps the sign, so -30 stays -30 here and becomes 330 below.
        float normalizedRotation = newRotation % 360;

        // 规整化到0-360度范围
        if(normalizedRotation < 0) {
            normalizedRotation = 360 + normalizedRotation;
        }
        if (normalizedRotation < angleTolerance || ((360 - normalizedRotation) < angleTolerance)) {
            if (item.degree != 0) {
                hapticFeedback();
            }
            item.degree = 0;
        } else if (Math.abs(normalizedRotation - 180) < angleTolerance) {
            // The abs comparison treats a degree of -180 as already being at the snap value, so it
            // gives no vibration.
            if (Math.abs(item.degree) != 180) {
                hapticFeedback();
            }
            item.degree = 180;
        } else if (Math.abs(normalizedRotation - 90) < angleTolerance) {
            if (Math.abs(item.degree) != 90) {
                hapticFeedback();
            }
            item.degree = 90;
        } else if (Math.abs(normalizedRotation - 270) < angleTolerance) {
            if (Math.abs(item.degree) != 270) {
                hapticFeedback();
            }
            item.degree = 270;
        } else {
            item.degree = newRotation;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Bounds are refreshed before super.onMeasure so viewRect matches the size just given.
        updateBounds(width, height);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    protected void rotateAndScale(CanvasItem item, float x1, float y1, float x2, float y2) {
        rotatePendant(item, x1, y1, x2, y2);
        scalePendant(item, x1, y1, x2, y2);
    }

    /**
     * Moves under 10 px between the fingers are ignored, so the factor never comes from a tiny,
     * jittery distance. Each clamp keeps the start aspect ratio. For example, start 1×2, factor 3
     * and maxScale 4 give 3×6; the height is over the limit, so the result becomes 2×4.
     */
    protected void scalePendant(CanvasItem item, float x1, float y1, float x2, float y2) {
        float currentDistance = distance(x1 - x2, y1 - y2);
        if (currentDistance > 10) {
            float scaleFactor = currentDistance / startTouchDistance;
            float newWidth = startWidth * scaleFactor;
            float newHeight = startHeight * scaleFactor;

            // 限制最大缩放，并保持比例
            if (newWidth > item.maxScale) {
                newWidth = item.maxScale;
                newHeight = item.maxScale / startWidth * startHeight;
            }
            if (newHeight > item.maxScale) {
                newHeight = item.maxScale;
                newWidth = item.maxScale / startHeight * startWidth;
            }
            // 限制最小缩放，并保持比例
            if (newWidth < item.minScale) {
                newWidth = item.minScale;
                newHeight = item.minScale / startWidth * startHeight;
            }
            if (newHeight < item.minScale) {
                newHeight = item.minScale;
                newWidth = item.minScale / startHeight * startWidth;
            }

            item.setScale(newWidth, newHeight);
        }
    }

    protected int dpToPx(float dp) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics()) + 0.5f);
    }

    protected float distance(float x, float y) {
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Creates viewRect lazily on first use, then sets its size and its centre at half the width
     * and height.
     */
    public void updateBounds(int width, int height) {
        if (viewRect == null) {
            viewRect = new CanvasItem();
        }
        viewRect.width = width;
        viewRect.height = height;
        viewRect.centerX = width / 2f;
        viewRect.centerY = height / 2f;
    }
}
