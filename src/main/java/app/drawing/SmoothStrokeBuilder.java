/*
 * Turns raw touch points into a smoothed stroke. Each smoothTo call takes one input point and
 * returns points on a quadratic Bézier that runs from the previous midpoint, using the previous
 * raw point as control, to the midpoint of the previous and current raw points. Returned points
 * are spaced roughly minDistance apart. The first call after construction or clear returns the raw
 * point itself. Returned points also go to recordedPoints between beginRecording and
 * clearRecording, and raw inputs go to allPoints when it is non-null.
 */
package app.drawing;

import android.graphics.PointF;

import java.util.ArrayList;

import util2.GeometryUtil;

/**
 * 涂抹路径生成器基类
 *
 */
public class SmoothStrokeBuilder
{
    protected float minDistance;
    protected ArrayList<PointF> smoothedPoints = new ArrayList<PointF>();
    protected float startX;
    protected float startY;
    protected float lastRawX;
    protected float lastRawY;
    protected float midX;
    protected float midY;
    protected ArrayList<PointF> recordedPoints; //记录点的路径
    protected ArrayList<PointF> allPoints;
    protected boolean first;

    public SmoothStrokeBuilder()
    {
        setMinDistance(2);
        first = true;
    }

    /**
     * Quadratic Bézier (1-t)²p0 + 2t(1-t)p1 + t²p2. For example, t = 0.5 with 0, 10 and 20 gives 0
     * + 5 + 5 = 10.
     */
    public static float quadraticPoint(float p0, float p1, float p2, float t)
    {
        float temp = 1 - t;
        return (temp * temp * p0 + 2 * t * temp * p1 + t * t * p2);
    }

    protected void addPoint(float x, float y)
    {
        PointF p = new PointF(x, y);
        if(recordedPoints != null) recordedPoints.add(p);
        smoothedPoints.add(p);
    }

    /**
     * 出入新的点坐标
     * @param curX 坐标x
     * @param curY 坐标y
     */
    public ArrayList<PointF> smoothTo(float curX, float curY)
    {
        // The same list object is cleared and returned on every call, so callers must copy it
        // before the next call.
        smoothedPoints.clear();
        if (!first)
        {
            //中点
            float pX = (lastRawX + curX) / 2;
            float pY = (lastRawY + curY) / 2;

            //点与起点的距离
            float distance = GeometryUtil.distance(pX - startX, pY - startY);
            //点的数量
            int segCount = (int) (distance / minDistance + 0.5f);
            //去除一些等距离的点
            if (segCount < 1)
            {
                return smoothedPoints;
            }

            midX = pX;
            midY = pY;
            //插入点
            if (segCount > 1)
            {
                // segCount > 1 implies distance ≥ 1.5·minDistance ≥ 1.5, so nextPCount ≥ 1 and
                // delta is finite. That gives about one sample per unit of distance, and samples
                // closer than minDistance to the last kept point are skipped.
                int nextPCount = (int) distance;
                float delta = 1f / nextPCount;
                float lastPbiaoX = startX;
                float lastPbiaoY = startY;

                //贝塞尔曲线插入点
                for (int i = 1; i < nextPCount; ++i)
                {
                    float t = i * delta;

                    float bx = quadraticPoint(startX, lastRawX, midX, t);
                    float by = quadraticPoint(startY, lastRawY, midY, t);

                    float curDistance = GeometryUtil.distance(lastPbiaoX - bx, lastPbiaoY - by);

                    if (curDistance >= minDistance)
                    {
                        addPoint(bx, by);
                        lastPbiaoX = bx;
                        lastPbiaoY = by;
                    }
                }

                //控制最后一个平滑点距离
                float lastSegLen = GeometryUtil.distance(lastPbiaoX - midX, lastPbiaoY - midY);
                // Drops the last interpolated point when it lies within minDistance/2 of the
                // midpoint that is appended next, which avoids a near-duplicate. addPoint writes
                // to both lists, so the recorded copy is removed too.
                if (lastSegLen < minDistance / 2 && smoothedPoints.size() > 0)
                {
                    if(recordedPoints != null) recordedPoints.remove(recordedPoints.size() - 1);
                    smoothedPoints.remove(smoothedPoints.size() - 1);
                }

            }
            // The midpoint is always appended, so this segment ends exactly where the next one
            // starts.
            addPoint(midX, midY);
        }
        else
        {
            first = false;
            midX = curX;
            midY = curY;
            addPoint(curX, curY);
        }
        lastRawX = curX;
        lastRawY = curY;

        // The next curve starts at this midpoint and uses the current raw point as its control.
        startX = midX;
        startY = midY;

        if(allPoints != null)
        {
            allPoints.add(new PointF(curX, curY));
        }

        return smoothedPoints;
    }

    /**
     * 开始记录点信息
     */
    public void beginRecording()
    {
        // Starting again drops any earlier recording.
        clearRecording();
        recordedPoints = new ArrayList<PointF>();
    }

    /**
     * 清除记录的点信息
     */
    public void clearRecording()
    {
        if(recordedPoints != null)
        {
            recordedPoints.clear();
            recordedPoints = null;
        }
    }

    /**
     * 返回记录的点信息
     * @return 记录的点信息
     */
    public ArrayList<PointF> getRecordedPoints()
    {
        return recordedPoints;
    }

    /**
     * 清除记录的点信息，并且产生的平滑路径结果
     */
    public void clear()
    {
        // Unlike clearRecording, this empties recordedPoints but keeps recording on, and it resets
        // first so the next point starts a new stroke.
        if(recordedPoints != null) recordedPoints.clear();
        if(allPoints != null) allPoints.clear();
        smoothedPoints.clear();
        first = true;
    }

    /**
     * 设置点之间至少距离minDistance
     * <p>
     * @param minDistance
     *            有两个用途： 1.用于插入贝尔塞曲线上的中间点； 2.去除距离小于minDistance的点
     */
    public void setMinDistance(float minDistance)
    {
        this.minDistance = minDistance;
        // Values below 1 are raised to 1, so 0.3 becomes 1.
        if (this.minDistance < 1)
        {
            this.minDistance = 1;
        }
    }
}
