/*
 * Base face model that holds tracker output (a FaceInfo, a FaceActionInfo and raw point arrays)
 * and converts the 2D landmarks and face box into OpenGL coordinates on demand. Geometry getters
 * read through faceInfo and fall back to 0 or null when it is absent. The GL conversion is cached:
 * calculateOpenGLPoints fills glRect and glPoints once, then returns early until resetGLPoints is
 * called, so callers must reset after faceInfo changes. Crop, flip and rotate return null here.
 */
package com.elnenor.face;

import android.graphics.RectF;

import segment.SegmentInfo;

public abstract class AbsFace<FACE_INFO extends FaceInfo, ACTION_INFO extends FaceActionInfo> implements IFace {
    public ACTION_INFO faceActionInfo;
    public FACE_INFO faceInfo;

    /**
     * Count of 3D points, not of coordinates in points3D.
     */
    public int pointsCount3D;
    public float[] points3D;

    public float[] points66;
    public float[] visibilityArray;

    public float[] eyeBallCenter;
    public float[] eyeBallCounter;
    public float[] extraPoints;

    private boolean glPointsValid;
    private RectF glRect;
    private float[] glPoints;

    private float[] sourcePoints;
    private RectF sourceRect;

    @Override
    public void calculateOpenGLPoints() {
        // Needs both a face box and landmarks. Otherwise nothing is computed and the cached GL
        // values stay as they were.
        if (getRect() != null && getPoints() != null) {
            if (glPointsValid) {
                return;
            }

            if (glRect == null) {
                glRect = new RectF();
            }

            sourceRect = getRect();

            // 将[0,1]归一化坐标转换为OpenGL坐标[-1,1]，y轴翻转
            glRect.left = (sourceRect.left - 0.5f) * 2.0f;
            glRect.right = (sourceRect.right - 0.5f) * 2.0f;
            // Example: a top of 0.25 gives -(0.25-0.5)*2 = 0.5, so rows near the image top land at
            // positive GL y. x works the same without the sign flip, so 0.25 gives -0.5.
            glRect.top = -(sourceRect.top - 0.5f) * 2.0f;
            glRect.bottom = -(sourceRect.bottom - 0.5f) * 2.0f;
            sourceRect = null;

            int pointsCount = getPointsCount();
            if (pointsCount > 0) {
                // The buffer is reused when its size matches and reallocated otherwise. Points are
                // interleaved x,y pairs, so the source array must hold at least 2 × count values.
                if (glPoints == null || glPoints.length != pointsCount * 2) {
                    glPoints = new float[pointsCount * 2];
                }
            }

            sourcePoints = getPoints();
            for (int i = 0; i < pointsCount; i++) {
                glPoints[i * 2] = (sourcePoints[i * 2] - 0.5f) * 2.0f;
                glPoints[i * 2 + 1] = -(sourcePoints[i * 2 + 1] - 0.5f) * 2.0f;
            }

            sourcePoints = null;

            // Stays true until resetGLPoints. glRect is the same object across calls, and so is
            // glPoints unless the count changes, so anyone holding them sees each update.
            glPointsValid = true;
        }
    }

    @Override
    public IFace cropFace(boolean updateSelf, float rate) {
        return null;
    }

    @Override
    public IFace flipFace(boolean updateSelf, int flipType) {
        return null;
    }

    @Override
    public float[] get3DPoints() {
        return points3D;
    }

    @Override
    public int get3DPointsCount() {
        return pointsCount3D;
    }

    @Override
    public float[] get66Points() {
        return points66;
    }

    @Override
    public float[] getExtraPoints() {
        return extraPoints;
    }

    @Override
    public float[] getEyeballCenter() {
        return eyeBallCenter;
    }

    @Override
    public float[] getEyeballContour() {
        return eyeBallCounter;
    }

    @Override
    public boolean getFaceAction(int action) {
        return faceActionInfo != null && faceActionInfo.hasAction(action);
    }

    public ACTION_INFO getFaceActionInfo() {
        return faceActionInfo;
    }

    public FACE_INFO getFaceInfo() {
        return faceInfo;
    }

    @Override
    public float[] getGLPoints() {
        return glPoints;
    }

    @Override
    public RectF getGLRect() {
        return glRect;
    }

    @Override
    public int getGender() {
        return faceInfo != null ? faceInfo.getGender() : 0;
    }

    @Override
    public float getPitch() {
        return faceInfo != null ? faceInfo.getPitch() : 0;
    }

    @Override
    public float[] getPoints() {
        return faceInfo != null ? faceInfo.getPoints() : null;
    }

    @Override
    public int getPointsCount() {
        return faceInfo != null ? faceInfo.getPointsCount() : 0;
    }

    @Override
    public RectF getRect() {
        return faceInfo != null ? faceInfo.getRect() : null;
    }

    @Override
    public float getRoll() {
        return faceInfo != null ? faceInfo.getRoll() : 0;
    }

    @Override
    public SegmentInfo getSegmentInfo() {
        return null;
    }

    @Override
    public float getYaw() {
        return faceInfo != null ? faceInfo.getYaw() : 0;
    }

    public void resetGLPoints() {
        glPointsValid = false;
    }

    @Override
    public IFace rotateFace(boolean updateSelf, int rotation) {
        return null;
    }

    @Override
    public IFace updateFace(float rate) {
        // Delegates with updateSelf true, so it returns null unless a subclass overrides cropFace.
        return cropFace(true, rate);
    }

    @Override
    public IFace updateRotateFace(int rotation) {
        return rotateFace(true, rotation);
    }

    @Override
    public IFace clone() {
        try {
            // Shallow copy through Object.clone: the copy shares the point arrays, glRect and info
            // objects with the original.
            return (IFace) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }
}
