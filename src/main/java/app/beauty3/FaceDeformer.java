/*
 * Warps faces in an ARGB_8888 bitmap in place through a native deformation handle. deform checks
 * its inputs and creates a handle sized to the bitmap. For each face that has both landmark points
 * and makeup features, it converts them to pixel coordinates and passes eye, smile, face and chin
 * strengths to crazyEyeSmileShape. After the loop, CrazyShapeBitmap applies the handle to the
 * bitmap and the handle is released. Of the DeformParams fields, only roundBigEye, smile,
 * ovalBigEye, ovalBigEyeRadius, roundBigEyeRadius and smileRadius are read here.
 */
package app.beauty3;

import android.graphics.Bitmap;

import cn.garmevio.image.PocoFaceInfo;

import com.elnenor.image.PocoNativeFilter;

public class FaceDeformer {

    public static class DeformParams {
        public float roundBigEye;
        public float smile;
        public float ovalBigEye;
        public float ovalBigEyeRadius;
        public float roundBigEyeRadius;
        public float smileRadius;
        public float thinFaceRadius;
        public float littleFaceRadius;
        public float thinFace;
        public float shavedFaceRadius;
        public float mouthHeight;
        public float littleFace;
        public float mouth;
        public float canthus;
        public float shavedFace;
        public float eyeSpan;
        public float forehead;
        public float cheekBonesRadius;
        public float chin;
        public float cheekBones;
        public float shrinkNose;
        public float noseWing;
        public float noseHeight;
        public float chinRadius;
    }

    public static Bitmap deform(Bitmap bitmap, PocoFaceInfo[] faceInfo, DeformParams paramClass) {
        if (bitmap == null || bitmap.getConfig() != Bitmap.Config.ARGB_8888) return bitmap;
        if (faceInfo == null || faceInfo.length < 0) return bitmap;
        if (paramClass == null) return bitmap;

        // Only smile, ovalBigEyeRadius and smileRadius switch the warp on. If none of them is
        // positive, the native handle is never created.
        if (paramClass.smile <= 0.0f && paramClass.ovalBigEyeRadius <= 0.0f && paramClass.smileRadius <= 0.0f) {
            return bitmap;
        }

        int bmpW = bitmap.getWidth();
        int bmpH = bitmap.getHeight();

        // Every early return comes before this point, so each handle that is created reaches
        // releaseDeformation below.
        long handle = PocoNativeFilter.CrazyDeformationInit(bmpW, bmpH);
        // Each face gets 106 landmarks as x,y pairs, so two faces give 424 ints, with face k's
        // block starting at k*212. count only advances for faces that have data, so the blocks
        // stay packed from the start.
        int[] facePoints = new int[106 * 2 * faceInfo.length];
        int count = 0;
        for (int k=0; k< faceInfo.length; k++) {
            if (faceInfo[k] != null) {
                float[] pts = faceInfo[k].getPoints();
                float[] mk = faceInfo[k].getMakeUpFeatures();
                if (pts != null && mk != null) {
                    int pointLen = pts.length;
                    int[] scaledPts = new int[pointLen];
                    ImageFilters.scalePoints(bmpW, bmpH, scaledPts, pts, pointLen);
                    System.arraycopy(scaledPts, 0, facePoints, count * 106 * 2, pointLen);
                    count++;

                    // Makeup features are normalized x,y pairs, scaled by width and height and
                    // truncated: with bmpW 1000, an x of 0.25 becomes 250. The 4 extra slots hold
                    // the two landmarks written below.
                    int[] pm = new int[mk.length + 4];
                    for (int i =0; i< mk.length/2; i++) {
                        pm[2*i] = (int) (mk[2*i] * bmpW);
                        pm[2*i + 1] = (int) (mk[2*i + 1] * bmpH);
                    }

                    // two extra face landmarks appended after the makeup features
                    pm[86] = scaledPts[2];
                    // Indices 2,3 and 62,63 are the x,y of landmarks 1 and 31. They land right
                    // after the features when getMakeUpFeatures returns 86 values.
                    pm[87] = scaledPts[3];
                    pm[88] = scaledPts[62];
                    pm[89] = scaledPts[63];


                    float smile = paramClass.smile;
                    float ovalBigEyeRadius = paramClass.ovalBigEyeRadius;
                    float smileRadius = paramClass.smileRadius;
                    // The parameters do not change inside the loop and the early return above
                    // already required this test, so it holds for every face.
                    if (smile > 0.0f || ovalBigEyeRadius > 0.0f || smileRadius > 0.0f) {
                        // roundBigEye 50 gives fEye 25. speciEyeSmile is 72 at roundBigEyeRadius 0
                        // and falls to 0 at roundBigEyeRadius 50.
                        float fEye = 15.0f + paramClass.roundBigEye * 0.2f;
                        // smile 100 gives fSmile 35, ovalBigEye 100 gives fFace 30, and
                        // ovalBigEyeRadius 100 gives fChin 35.
                        float fSmile = smile * 0.35f;
                        float fFace = 15.0f + paramClass.ovalBigEye * 0.15f;
                        float fChin = ovalBigEyeRadius * 0.35f;
                        float speciEyeSmile = (50.0f - paramClass.roundBigEyeRadius) * 0.4f * 180.0f / 50.0f;
                        PocoNativeFilter.crazyEyeSmileShape(
                                handle,
                                pm,
                                bmpW, bmpH, fEye, fSmile, fFace, fChin, speciEyeSmile, smileRadius
                        );
                    }
                }
            }
        }

        // This runs once after all faces, even when no face had data. It writes into bitmap
        // itself, which is also what is returned.
        PocoNativeFilter.CrazyShapeBitmap(bitmap, handle);
        PocoNativeFilter.releaseDeformation(handle);

        return bitmap;
    }

}
