/*
 * Preallocates flat arrays sized for a maximum number of faces and hands them out directly through
 * its getters, so callers fill and read them in place rather than getting copies. Each face owns a
 * fixed-width slice in each array: 212 landmark floats (106 points with two coordinates each), 4
 * box values, 3 Euler angles, 2 center values, 15 pose values and one score.
 */
package app.face2;

/**
 * 关键点缓冲区数据结构
 */
public class LandmarkBuffers {
    private int[] faceIds;
    private float[] scores;
    private float[] landmarkPoints;
    private float[] eulerAngles;
    private float[] centers;
    private float[] faceBoxes;
    private float[] poseData;
    private final int pointCount;
    private int faceCount;

    /**
     * 构造方法
     * @param faceLimit 最大人脸数量
     */
    public LandmarkBuffers(int faceLimit) {
        this.pointCount = 106;
        // The face count starts at the full limit, not at zero.
        this.faceCount = faceLimit;
        // Holds a single id no matter how many faces the other arrays allow.
        faceIds = new int[1];
        poseData = new float[faceLimit * 15];
        faceBoxes = new float[faceLimit * 4];
        landmarkPoints = new float[faceLimit * 212];
        eulerAngles = new float[faceLimit * 3];
        centers = new float[faceLimit * 2];
        scores = new float[faceLimit];
    }

    public float[] getScores() {
        return scores;
    }

    public float[] getPoseData() {
        return poseData;
    }

    public int[] getFaceIds() {
        return faceIds;
    }

    public int getPointCount() {
        // Returns the literal 106 rather than the field, which holds the same value.
        return 106;
    }

    /**
     * 返回关键点数组
     */
    public float[] getLandmarkPoints() {
        return landmarkPoints;
    }

    public float[] getFaceBoxes() {
        return faceBoxes;
    }

    public float[] getCenters() {
        return centers;
    }

    /**
     * 返回人脸欧拉角
     */
    public float[] getEulerAngles() {
        return eulerAngles;
    }
}
