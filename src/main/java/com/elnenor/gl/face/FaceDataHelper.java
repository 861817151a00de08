/*
 * Holds the latest detected faces in a lazily created singleton that a face producer fills and
 * render filters read. setFaceData only parks a list and raises a pending flag.
 * checkAndConvertData later adopts that list as the live one, fills in GL coordinates where they
 * are missing, and picks the entry at index 0 as the current face. It also raises a converted
 * flag. The next update or updateFace call spends that flag and replaces the list with remapped
 * faces, so each batch is remapped at most once.
 */
package com.elnenor.gl.face;

import android.graphics.RectF;

import com.elnenor.face.IFace;

import java.util.ArrayList;

public class FaceDataHelper {
    /**
     * Current face: set to the list entry at index 0 by checkAndConvertData, update and
     * updateFace, or to any index by changeFace.
     */
    private IFace face;
    private ArrayList<IFace> faceList;
    private ArrayList<IFace> pendingFaces;
    /**
     * Cached list size; after checkAndConvertData it counts null entries too, while update and
     * updateFace drop nulls before counting.
     */
    private int faceCount;
    private boolean dataPending;
    /**
     * Raised only when a non-empty list is adopted; cleared by the first update or updateFace
     * afterwards, so later calls on the same batch do nothing.
     */
    private boolean converted;
    /**
     * When false, clearAll returns without touching any state.
     */
    private volatile boolean canClear = true;
    private static volatile FaceDataHelper instance;

    /**
     * Euclidean distance, squared in float and rooted in double, e.g. (0,0) to (3,4) gives 5.
     */
    private static float distance(float x1, float y1, float x2, float y2) {
        float dx = x1 - x2;
        float dy = y1 - y2;
        return (float) Math.sqrt((double) (dx * dx + dy * dy));
    }

    /**
     * Returns null for a null source; otherwise edits the object returned by clone(), mapping each
     * x to x*dx+tx and each y to y*dy+ty for both the rect and the points.
     */
    private IFace transformFace(IFace src, float dx, float tx, float dy, float ty) {
        IFace dst;
        if (src == null) {
            dst = null;
        } else {
            dst = src.clone();
            if (dst != null) {
                RectF rectf = dst.getRect();
                if (rectf != null) {
                    rectf.left = rectf.left * dx + tx;
                    rectf.right = rectf.right * dx + tx;
                    rectf.top = rectf.top * dy + ty;
                    rectf.bottom = rectf.bottom * dy + ty;
                }
                float[] points = dst.getPoints();
                if (points != null) {
                    // Points are interleaved x,y pairs; an odd trailing value would be left as is.
                    int count = points.length / 2;
                    for (int i = 0; i < count; i++) {
                        points[i * 2] = points[i * 2] * dx + tx;
                        points[i * 2 + 1] = points[i * 2 + 1] * dy + ty;
                    }
                }
                // 更新成OpenGL坐标
                toGLCoords(dst, rectf, points);
            }
        }
        return dst;
    }

    /**
     * 把脸转换成OpenGL坐标，这样的话，OpenGL的filter里面绘制的时候读取
     */
    private void toGLCoords(IFace face, RectF rect, float[] points) {
        // Maps the 0..1 range to -1..1 with y flipped: x 0.25 becomes -0.5 and y 0.25 becomes 0.5.
        RectF glRect = face.getGLRect();
        if (rect != null && glRect != null) {
            glRect.left = (rect.left - 0.5f) * 2;
            glRect.right = (rect.right - 0.5f) * 2;
            glRect.top = -(rect.top - 0.5f) * 2;
            glRect.bottom = -(rect.bottom - 0.5f) * 2;
        }
        float[] glPoints = face.getGLPoints();
        // The loop count comes from getPointsCount, not from the array lengths, so both arrays
        // must hold at least 2*count values.
        int count = face.getPointsCount();
        if (points != null && glPoints != null && count > 0) {
            for (int i = 0; i < count; i++) {
                glPoints[i * 2] = (points[i * 2] - 0.5f) * 2;
                glPoints[i * 2 + 1] = -(points[i * 2 + 1] - 0.5f) * 2;
            }
        }
    }

    /**
     * Double-checked locking on the volatile field; after clearAll nulls the field, the next call
     * builds a fresh helper with empty state.
     */
    public static FaceDataHelper getInstance() {
        if (instance == null) {
            synchronized (FaceDataHelper.class) {
                if (instance == null) {
                    instance = new FaceDataHelper();
                }
            }
        }
        return instance;
    }

    private FaceDataHelper() {

    }

    /**
     * 传数据，如果需要数据转换，不会立马转换，在高帧率输入的时候，可以减少计算量
     * @param pendingData 源数据
     */
    public void setFaceData(ArrayList<IFace> pendingData) {
        // Only the reference is stored; a second call before checkAndConvertData replaces the
        // first list unseen.
        pendingFaces = pendingData;
        dataPending = true;
    }

    /**
     * Empties the lists in place, which also empties the caller's list handed to setFaceData,
     * since only its reference was kept.
     */
    public void clearAll() {
        if (!canClear) {
            return;
        }
        if (pendingFaces != null) {
            pendingFaces.clear();
            pendingFaces = null;
        }
        dataPending = false;
        if (faceList != null) {
            faceList.clear();
            faceList = null;
        }
        faceCount = 0;
        face = null;

        // Drops the singleton, so getInstance afterwards returns a new object while old references
        // keep this emptied one.
        instance = null;
    }

    /**
     * Returns the static instance rather than this. Example: pending [null, A, B] leaves the
     * current face null, because only index 0 is considered, while faceCount becomes 3.
     */
    public FaceDataHelper checkAndConvertData() {
        if (!dataPending) {
            return instance;
        }
        dataPending = false;
        ArrayList<IFace> pendingData = pendingFaces;
        faceList = pendingData;
        pendingFaces = null;
        face = null;
        // An empty or null batch leaves converted unraised, so the next update or updateFace has
        // nothing to remap.
        if (pendingData == null || pendingData.isEmpty()) {
            faceCount = 0;
            return instance;
        }
        for (int i = 0; i < faceList.size(); i++) {
            IFace face = faceList.get(i);
            if (face != null) {
                // GL data is computed only when the rect or the points are missing.
                if (face.getGLRect() == null || face.getGLPoints() == null) {
                    face.calculateOpenGLPoints();
                }
                if (i == 0) {
                    this.face = face;
                }
            }
        }
        faceCount = faceList.size();
        converted = true;
        return instance;
    }

    /**
     * Only the upper bound is checked; a negative index reaches ArrayList.get, which throws
     * IndexOutOfBoundsException.
     */
    public IFace getFace(int index) {
        if (faceList != null && index < faceList.size()) {
            return faceList.get(index);
        }
        return null;
    }

    public IFace getFace() {
        return face;
    }

    /**
     * Returns the live list, which update and updateFace replace with a new list rather than edit.
     */
    public ArrayList<IFace> getFaceList() {
        return faceList;
    }

    public int getFaceSize() {
        return faceCount;
    }

    /**
     * Example: view width 1080, adjusted width 1440 and offsetX -180 give dx 0.75 and tx -0.125,
     * so x 0.5 maps to 0.5*0.75-0.125 = 0.25.
     */
    public void update(float viewWidth, float viewHeight, float adjustedWidth, float adjustedHeight, float offsetX, float offsetY) {
        if (!converted) {
            return;
        }
        // The flag is spent before the null check, so a missing list still consumes the
        // conversion.
        converted = false;
        if (faceList == null) {
            return;
        }
        float dx = viewWidth / adjustedWidth;
        float tx = offsetX / adjustedWidth;

        float dy = viewHeight / adjustedHeight;
        float ty = offsetY / adjustedHeight;
        ArrayList<IFace> fList = new ArrayList<>(faceList.size());
        for (IFace face : faceList) {
            if (face != null) {
                fList.add(transformFace(face, dx, tx, dy, ty));
            }
        }
        // Clearing the old list also empties the list the producer passed to setFaceData.
        faceList.clear();
        faceList = fList;
        faceCount = faceList.size();
        this.face = faceCount > 0 ? faceList.get(0) : null;
    }

    /**
     * Same one-shot protocol as update, but each face's replacement is whatever
     * IFace.updateFace(ratio) returns.
     */
    public void updateFace(float ratio) {
        if (!converted) {
            return;
        }
        converted = false;
        if (faceList == null) {
            return;
        }

        ArrayList<IFace> fList = new ArrayList<>(faceList.size());
        for (IFace face : faceList) {
            if (face != null) {
                fList.add(face.updateFace(ratio));
            }
        }
        faceList.clear();
        faceList = fList;
        faceCount = faceList.size();
        this.face = faceCount > 0 ? faceList.get(0) : null;
    }

    public void setCanClear(boolean canClear) {
        this.canClear = canClear;
    }

    /**
     * Switches only when more than one face is known; an out-of-range index sets the current face
     * to null.
     */
    public FaceDataHelper changeFace(int index) {
        if (faceCount > 1) {
            face = getFace(index);
        }
        return instance;
    }

    /**
     * 作用：将106个点转为114个点
     */
    public static void points106To114(float[] points) {
        // 新增点：取两点的中点
        points[212] = (points[196] + points[204]) / 2;
        points[213] = (points[197] + points[205]) / 2;
        points[214] = (points[80] + points[140]) / 2;
        points[215] = (points[81] + points[141]) / 2;
        points[216] = (points[70] + points[130]) / 2;
        points[217] = (points[71] + points[131]) / 2;

        // 偏移方向（旋转角度）
        double radian = Math.atan2((points[211] - points[209]), (points[210] - points[208]));
        // 上轮廓线中点
        float pointTopX = (points[208] + points[210]) / 2;
        float pointTopY = (points[209] + points[211]) / 2;
        // 上轮廓线中点到第87个点的距离
        double distance = distance(pointTopX, pointTopY, points[174], points[175]);

        // 左腮偏移
        double offsetLeft = distance(points[0], points[1], points[104], points[105]) / distance / 1.2;
        // 右腮偏移
        double offsetRight = distance(points[64], points[65], points[122], points[123]) / distance / 1.2;
        double maxOffset = 0.4;
        offsetLeft = offsetLeft * maxOffset;
        if (offsetLeft > maxOffset) {
            offsetLeft = maxOffset;
        } else if (offsetLeft < 0.0) {
            offsetLeft = 0.0;
        }
        offsetLeft += 0.7;
        offsetRight = offsetRight * maxOffset;
        if (offsetRight > maxOffset) {
            offsetRight = maxOffset;
        } else if (offsetRight < 0.0) {
            offsetRight = 0.0;
        }
        offsetRight += 0.7;

        // 计算左腮偏移量后的位置
        points[218] = (float) (points[104] + offsetLeft * distance * Math.sin(radian));
        points[219] = (float) (points[105] - offsetLeft * distance * Math.cos(radian));

        // 下鄂偏移量计算后的位置
        double offsetRect = 1.2;
        // Point 110 uses the fixed factor 1.2 and starts from the top midpoint rather than from a
        // contour point.
        points[220] = (float) (pointTopX + offsetRect * distance * Math.sin(radian));
        points[221] = (float) (pointTopY - offsetRect * distance * Math.cos(radian));

        // 右腮偏移量计算后的位置
        points[222] = (float) (points[122] + offsetRight * distance * Math.sin(radian));
        points[223] = (float) (points[123] - offsetRight * distance * Math.cos(radian));

        // 左太阳穴
        points[224] = (points[164] + points[8]) / 2;
        points[225] = (points[165] + points[9]) / 2;
        // 右太阳穴
        points[226] = (points[166] + points[56]) / 2;
        points[227] = (points[167] + points[57]) / 2;
    }

    /**
     * Same construction for GL-space input: each coordinate used is taken back to 0..1 with
     * x*0.5+0.5 and y*-0.5+0.5, and each result is returned with *2-1 and *-2+1. Midpoints need no
     * round trip because the mapping is linear.
     */
    public static void glPoints106To114(float[] points) {
        // 新增点：取两点的中点
        points[212] = (points[196] + points[204]) / 2;
        points[213] = (points[197] + points[205]) / 2;
        points[214] = (points[80] + points[140]) / 2;
        points[215] = (points[81] + points[141]) / 2;
        points[216] = (points[70] + points[130]) / 2;
        points[217] = (points[71] + points[131]) / 2;

        // 偏移方向（旋转角度）
        double radian = Math.atan2((points[211] * -0.5f + 0.5f - (points[209] * -0.5f + 0.5f)), (points[210] * 0.5f + 0.5f - (points[208] * 0.5f + 0.5f)));
        // 上轮廓线中点
        float pointTopX = (points[208] * 0.5f + 0.5f + points[210] * 0.5f + 0.5f) / 2;
        float pointTopY = (points[209] * -0.5f + 0.5f + points[211] * -0.5f + 0.5f) / 2;
        // 上轮廓线中点到第87个点的距离
        double distance = distance(pointTopX, pointTopY, points[174] * 0.5f + 0.5f, points[175] * -0.5f + 0.5f);

        // 左腮偏移
        double offsetLeft = distance(points[0] * 0.5f + 0.5f, points[1] * -0.5f + 0.5f, points[104] * 0.5f + 0.5f, points[105] * -0.5f + 0.5f) / distance / 1.2;
        // 右腮偏移
        double offsetRight = distance(points[64] * 0.5f + 0.5f, points[65] * -0.5f + 0.5f, points[122] * 0.5f + 0.5f, points[123] * -0.5f + 0.5f) / distance / 1.2;
        double maxOffset = 0.4;
        offsetLeft = offsetLeft * maxOffset;
        if (offsetLeft > maxOffset) {
            offsetLeft = maxOffset;
        } else if (offsetLeft < 0.0) {
            offsetLeft = 0.0;
        }
        offsetLeft += 0.7;
        offsetRight = offsetRight * maxOffset;
        if (offsetRight > maxOffset) {
            offsetRight = maxOffset;
        } else if (offsetRight < 0.0) {
            offsetRight = 0.0;
        }
        offsetRight += 0.7;

        // 计算左腮偏移量后的位置
        points[218] = (float) (points[104] * 0.5f + 0.5f + offsetLeft * distance * Math.sin(radian)) * 2 - 1;
        // For example, GL y 0.5 becomes 0.25, and 0.25*-2+1 gives 0.5 again, matching toGLCoords.
        points[219] = (float) (points[105] * -0.5f + 0.5f - offsetLeft * distance * Math.cos(radian)) * -2 + 1;

        // 下鄂偏移量计算后的位置
        double offsetRect = 1.2;
        points[220] = (float) (pointTopX + offsetRect * distance * Math.sin(radian)) * 2 - 1;
        points[221] = (float) (pointTopY - offsetRect * distance * Math.cos(radian)) * -2 + 1;

        // 右腮偏移量计算后的位置
        points[222] = (float) (points[122] * 0.5f + 0.5f + offsetRight * distance * Math.sin(radian)) * 2 - 1;
        points[223] = (float) (points[123] * -0.5f + 0.5f - offsetRight * distance * Math.cos(radian)) * -2 + 1;

        // 左太阳穴
        points[224] = (points[164] + points[8]) / 2;
        points[225] = (points[165] + points[9]) / 2;
        // 右太阳穴
        points[226] = (points[166] + points[56]) / 2;
        points[227] = (points[167] + points[57]) / 2;
    }
}
