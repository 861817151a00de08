/*
 * Adds two float arrays, the face rect and face area, to FaceInfo; the copy constructor clones
 * them while the setters and getters hand over the caller's arrays as they are.
 */
package cn.garmevio.image;

import com.elnenor.face.FaceInfo;

/**
 * A face from the face tracker: FaceInfo plus the face rect array (rect x, y, w, h, then key
 * points), the detection area, and the landmarks the makeup effects read.
 */
public class PocoFaceInfo extends FaceInfo {
    private float[] faceRect;
    private float[] faceArea;

    public PocoFaceInfo() {
    }

    /** A deep copy. */
    public PocoFaceInfo(PocoFaceInfo other) {
        super(other);
        faceRect = other.faceRect != null ? other.faceRect.clone() : null;
        faceArea = other.faceArea != null ? other.faceArea.clone() : null;
    }

    public float[] getFaceRect() { return faceRect; }
    /**
     * Keeps the given array itself, so later changes the caller makes show through here.
     */
    public void setFaceRect(float[] faceRect) { this.faceRect = faceRect; }
    public float[] getFaceArea() { return faceArea; }
    public void setFaceArea(float[] faceArea) { this.faceArea = faceArea; }

    /** The makeup effects work on the normalized landmark points. */
    public float[] getMakeUpFeatures() { return getPoints(); }
}
