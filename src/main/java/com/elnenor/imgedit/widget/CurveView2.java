/*
 * Extends the curve view for the adjust panel. setCurveSize rebuilds the four channels and their
 * ControlInfo holders, so any holder fetched earlier no longer reaches the live channels. The
 * panel fills controlPoints on the holders and calls refreshCurves, which copies them into the
 * channels and rebuilds their paths. getCurveInfoList reads the channels back in master, red,
 * green, blue order, together with the current view size. setPointPosition and setModified feed
 * the coordinate label that onDraw prints over the curve.
 */
package com.elnenor.imgedit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import java.util.ArrayList;

/**
 * The adjust panel's curve view: its size is set after construction, the four channels are read
 * and written as CurveInfo (view-space control points plus the view size), and the selected
 * point's 0-255 position is shown.
 */
public class CurveView2 extends CurveView {

    /** Control points of one channel in view coordinates (y down) and the size they refer to. */
    public static class CurveInfo implements Cloneable {
        public ArrayList<PointF> m_ctrlPoints = new ArrayList<>();
        public float m_viewSize;

        @Override
        public CurveInfo clone() {
            CurveInfo info = new CurveInfo();
            // Each PointF is copied, so moving a point in the clone never moves the original's
            // point.
            for (PointF p : m_ctrlPoints) info.m_ctrlPoints.add(new PointF(p.x, p.y));
            info.m_viewSize = m_viewSize;
            return info;
        }
    }

    /** Holder whose points refreshCurves writes into its channel. */
    public static class ControlInfo {
        public ArrayList<PointF> controlPoints;
        /**
         * Fixed at construction; initCurves makes new holders each time the channels are rebuilt.
         */
        final CurveChannel channel;

        ControlInfo(CurveChannel channel) {
            this.channel = channel;
        }
    }

    private ControlInfo rgbInfo, redInfo, greenInfo, blueInfo;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int pointX, pointY;
    private boolean modified;

    /** Starts at the screen width; the panel sets its size with setCurveSize. */
    public CurveView2(Context context) {
        super(context, context.getResources().getDisplayMetrics().widthPixels);
        textPaint.setColor(0xFFFFFFFF);
        // The text height is twice the point radius, so the label scales with the drawn control
        // points.
        textPaint.setTextSize(pointRadius * 2);
    }

    public void setCurveSize(int size) {
        viewSize = size;
        // viewSize is set first so initCurves builds the channels for the new size; requestLayout
        // then asks for a new measurement.
        initCurves();
        requestLayout();
        invalidate();
    }

    @Override
    protected void initCurves() {
        super.initCurves();
        // Each holder binds to the channel object that super.initCurves has just created, and its
        // controlPoints starts out null.
        rgbInfo = new ControlInfo(masterCurve);
        redInfo = new ControlInfo(redCurve);
        greenInfo = new ControlInfo(greenCurve);
        blueInfo = new ControlInfo(blueCurve);
    }

    public ControlInfo getRgbControlInfo() {
        return rgbInfo;
    }

    public ControlInfo getRedControlInfo() {
        return redInfo;
    }

    public ControlInfo getGreenControlInfo() {
        return greenInfo;
    }

    public ControlInfo getBlueControlInfo() {
        return blueInfo;
    }

    /** Puts the points set on the control infos into their channels. */
    public synchronized void refreshCurves() {
        for (ControlInfo info : new ControlInfo[]{rgbInfo, redInfo, greenInfo, blueInfo}) {
            // A holder left null, or with fewer than two points, leaves its channel unchanged. For
            // example, a single red point skips red while the other channels still update.
            if (info.controlPoints != null && info.controlPoints.size() >= 2) {
                info.channel.points.clear();
                // The channel takes the same PointF objects the holder's list holds, not copies.
                info.channel.points.addAll(info.controlPoints);
                rebuildPath(info.channel);
            }
        }
        // Clearing the selection keeps a stale index from pointing past the end of a shorter new
        // point list.
        selectedIndex = -1;
        invalidate();
    }

    public void resetCurves(boolean notify) {
        resetAll(notify);
    }

    /** RGB, red, green, blue. */
    public synchronized ArrayList<CurveInfo> getCurveInfoList() {
        ArrayList<CurveInfo> list = new ArrayList<>();
        for (CurveChannel channel : new CurveChannel[]{masterCurve, redCurve, greenCurve, blueCurve}) {
            CurveInfo info = new CurveInfo();
            // The points are shared rather than copied, so an independent snapshot needs
            // CurveInfo.clone.
            info.m_ctrlPoints.addAll(channel.points);
            info.m_viewSize = viewSize;
            list.add(info);
        }
        return list;
    }

    public int getCurveType() {
        return curveType;
    }

    public void setPointPosition(int x, int y) {
        pointX = x;
        pointY = y;
        invalidate();
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (modified) {
            // The label sits one radius right of and three radii below the curve area's offset.
            canvas.drawText(pointX + ", " + pointY, offsetX + pointRadius, offsetY + pointRadius * 3, textPaint);
        }
    }
}
