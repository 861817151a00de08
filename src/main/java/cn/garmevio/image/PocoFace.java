/*
 * Face data whose copy constructor makes a full copy and whose crop, flip and rotate calls hand
 * the face to FaceTransforms along with the opposite of updateSelf, returning whatever it returns.
 */
package cn.garmevio.image;

import com.elnenor.face.AbsFace;
import com.elnenor.face.FaceActionInfo;
import com.elnenor.face.IFace;

import face.geometry.FaceTransforms;

/** A tracked face; crop, flip and rotate remap it through FaceTransforms (in place when updateSelf). */
public class PocoFace extends AbsFace<PocoFaceInfo, FaceActionInfo> {

    public PocoFace() {
    }

    /** A deep copy, so remapping the copy leaves the original as it was. */
    public PocoFace(PocoFace other) {
        // Nested info objects are copied through their own copy constructors; a null stays null.
        faceInfo = other.faceInfo != null ? new PocoFaceInfo(other.faceInfo) : null;
        faceActionInfo = other.faceActionInfo != null ? new FaceActionInfo(other.faceActionInfo) : null;
        pointsCount3D = other.pointsCount3D;
        // Each point array is cloned, so changing the copy's points never reaches the original.
        points3D = copy(other.points3D);
        points66 = copy(other.points66);
        visibilityArray = copy(other.visibilityArray);
        eyeBallCenter = copy(other.eyeBallCenter);
        eyeBallCounter = copy(other.eyeBallCounter);
        extraPoints = copy(other.extraPoints);
    }

    /**
     * Returns null for null; for primitive floats a clone is a full copy.
     */
    private static float[] copy(float[] a) {
        return a != null ? a.clone() : null;
    }

    @Override
    public IFace cropFace(boolean updateSelf, float rate) {
        return FaceTransforms.cropFace(this, !updateSelf, rate);
    }

    @Override
    public IFace flipFace(boolean updateSelf, int flipType) {
        return FaceTransforms.flipFace(this, !updateSelf, flipType);
    }

    @Override
    public IFace rotateFace(boolean updateSelf, int rotation) {
        return FaceTransforms.rotateFace(this, !updateSelf, rotation);
    }
}
