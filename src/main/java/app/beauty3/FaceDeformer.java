package app.beauty3;

import android.graphics.Bitmap;

import cn.garmevio.image.PocoFaceInfo;

import com.elnenor.image.PocoNativeFilter;

/**
 * Warps face regions of a bitmap in place through a native deformation handle, driven by each
 * face's landmarks and makeup features.
 */
public class FaceDeformer {

    public static class DeformParams {
        public float smileLevel;
        public float smileWidth;
        public float chinLevel;
        public float faceSlim;
        public float eyeEnlarge;
        public float rotation;
        public float jawSlim;
        public float foreheadLevel;
        public float cheekSlim;
        public float noseSlim;
        public float noseLength;
        public float eyeDistance;
        public float eyeTilt;
        public float browLift;
        public float mouthSize;
        public float lipSize;
        public float neckSlim;
        public float shoulderSlim;
        public float bodyWidth;
        public float waistSlim;
        public float hipSlim;
        public float legSlim;
        public float armSlim;
        public float bodyHeight;
    }

    /**
     * Returns the same bitmap it was given, either unchanged or modified in place. Only ARGB_8888
     * input is processed; any other config is returned untouched.
     */
    public static Bitmap deform(Bitmap bitmap, PocoFaceInfo[] faceInfo, DeformParams paramClass) {
        if (bitmap == null || bitmap.getConfig() != Bitmap.Config.ARGB_8888) return bitmap;
        if (faceInfo == null || faceInfo.length < 0) return bitmap;
        if (paramClass == null) return bitmap;

        // Only smileWidth, faceSlim and rotation switch the warp on. If none of them is positive,
        // the native handle is never created.
        if (paramClass.smileWidth <= 0.0f && paramClass.faceSlim <= 0.0f && paramClass.rotation <= 0.0f) {
            return bitmap;
        }

        int bmpW = bitmap.getWidth();
        int bmpH = bitmap.getHeight();

        // The handle gathers every face's shape changes and must be released after
        // CrazyShapeBitmap.
        long handle = PocoNativeFilter.CrazyDeformationInit(bmpW, bmpH);
        // Each face gets a slot of 106 points times 2 coordinates. Faces without points or
        // features are skipped, so the faces that are kept sit next to each other in the array.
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

                    // The 4 extra ints hold two x,y pairs. Their writes at 86..89 assume mk has
                    // exactly 86 values, which is 43 points.
                    int[] pm = new int[mk.length + 4];
                    for (int i =0; i< mk.length/2; i++) {
                        // Normalized coordinates become pixels, e.g. 0.5 on a 1080-wide bitmap
                        // gives 540.
                        pm[2*i] = (int) (mk[2*i] * bmpW);
                        pm[2*i + 1] = (int) (mk[2*i + 1] * bmpH);
                    }

                    // two extra face landmarks appended after the makeup features
                    pm[86] = scaledPts[2];
                    pm[87] = scaledPts[3];
                    // scaledPts[2k] and scaledPts[2k+1] are point k, so this appends points 1 and
                    // 31.
                    pm[88] = scaledPts[62];
                    pm[89] = scaledPts[63];


                    float smileWidth = paramClass.smileWidth;
                    float faceSlim = paramClass.faceSlim;
                    float rotation = paramClass.rotation;
                    if (smileWidth > 0.0f || faceSlim > 0.0f || rotation > 0.0f) {
                        // smileLevel 50 gives fEye 25. speciEyeSmile is 72 at eyeEnlarge 0 and
                        // falls to 0 at eyeEnlarge 50.
                        float fEye = 15.0f + paramClass.smileLevel * 0.2f;
                        float fSmile = smileWidth * 0.35f;
                        float fFace = 15.0f + paramClass.chinLevel * 0.15f;
                        float fChin = faceSlim * 0.35f;
                        float speciEyeSmile = (50.0f - paramClass.eyeEnlarge) * 0.4f * 180.0f / 50.0f;
                        PocoNativeFilter.crazyEyeSmileShape(
                                handle,
                                pm,
                                bmpW, bmpH, fEye, fSmile, fFace, fChin, speciEyeSmile, rotation
                        );
                    }
                }
            }
        }

        // Applies all faces' accumulated deformations to the bitmap in one pass.
        PocoNativeFilter.CrazyShapeBitmap(bitmap, handle);
        PocoNativeFilter.releaseDeformation(handle);

        return bitmap;
    }

}
