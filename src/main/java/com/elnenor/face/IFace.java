/*
 * Contract for one tracked face: box, landmarks, pose angles, action flags and OpenGL-space copies
 * of the geometry.
 */
package com.elnenor.face;

import android.graphics.RectF;

import segment.SegmentInfo;

public interface IFace extends Cloneable {
    void calculateOpenGLPoints();

    /**
     * Narrows Object.clone to IFace so callers need no cast.
     */
    IFace clone();

    IFace cropFace(boolean updateSelf, float rate);

    IFace flipFace(boolean updateSelf, int flipType);

    /**
     * 获取3D空间点坐标数组
     *
     * @return 3D空间点坐标数组
     * @see #get3DPointsCount()
     */
    float[] get3DPoints();

    /**
     * 获取3D空间点的个数，并非3D空间点坐标个数
     *
     * @return 3D空间点的个数
     */
    int get3DPointsCount();

    float[] get66Points();

    float[] getExtraPoints();

    float[] getEyeballCenter();

    float[] getEyeballContour();

    /**
     * In AbsFace the code goes to FaceActionInfo.hasAction, which knows codes 1 to 10.
     */
    boolean getFaceAction(int actionType);

    /**
     * Filled by calculateOpenGLPoints; in AbsFace it is null before the first calculation.
     */
    float[] getGLPoints();

    RectF getGLRect();

    int getGender();

    float getPitch();

    float[] getPoints();

    int getPointsCount();

    RectF getRect();

    float getRoll();

    /**
     * 获取静态分割信息
     */
    SegmentInfo getSegmentInfo();

    float getYaw();

    IFace rotateFace(boolean updateSelf, int rotation);

    /**
     * 裁剪人脸，注意！！！，直接修改当前对象，并非返回副本
     */
    @Deprecated
    IFace updateFace(float rate);

    /**
     * 旋转人脸
     * 注意！！！，直接修改当前对象，并非返回副本
     *
     * @param rotation 人脸旋转角度
     */
    @Deprecated
    IFace updateRotateFace(int rotation);
}
