/*
 * Holds one face's tracker output in plain mutable fields. The copy constructor is the only way to
 * get an independent instance, because the setters and getters share arrays and rects by
 * reference.
 */
package com.elnenor.face;

import android.graphics.RectF;

/**
 * One tracked face: landmark points as x,y pairs and its rect, both normalized to 0..1 of the
 * image, the head angles in radians and the gender (0 unknown, 1 and 2 as the tracker tells).
 */
public class FaceInfo {
    private int gender;
    private float pitch, roll, yaw;
    private float[] points;
    private int pointsCount;
    private RectF rect;

    public FaceInfo() {
    }

    /** A deep copy: the points and rect are the copy's own. */
    public FaceInfo(FaceInfo other) {
        gender = other.gender;
        pitch = other.pitch;
        roll = other.roll;
        yaw = other.yaw;
        // The array is cloned so that later edits to either face's points leave the other alone; a
        // null array stays null.
        points = other.points != null ? other.points.clone() : null;
        pointsCount = other.pointsCount;
        rect = other.rect != null ? new RectF(other.rect) : null;
    }

    public int getGender() { return gender; }
    public void setGender(int gender) { this.gender = gender; }
    public float getPitch() { return pitch; }
    public void setPitch(float pitch) { this.pitch = pitch; }
    public float getRoll() { return roll; }
    public void setRoll(float roll) { this.roll = roll; }
    public float getYaw() { return yaw; }
    public void setYaw(float yaw) { this.yaw = yaw; }
    /**
     * Returns the stored array itself, so writes through it change this face.
     */
    public float[] getPoints() { return points; }
    public void setPoints(float[] points) { this.points = points; }
    /**
     * This count is kept apart from points, so it need not equal points.length, and nothing here
     * checks the two against each other.
     */
    public int getPointsCount() { return pointsCount; }
    public void setPointsCount(int pointsCount) { this.pointsCount = pointsCount; }
    public RectF getRect() { return rect; }
    public void setRect(RectF rect) { this.rect = rect; }
}
