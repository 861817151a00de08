/*
 * Keeps a process-wide copy of the face rectangles from the last detection result, four floats per
 * face, replaced as a whole on each set. The setter is synchronized, while the getters read the
 * field without locking.
 */
package app.face;

import cn.garmevio.image.PocoFaceInfo;

public class FaceRects {

    private static float[][] faceRects;

    public static synchronized void setFaceInfos(PocoFaceInfo[] retArray) {
        // A null array clears the stored rectangles, so getFaceCount returns 0 and getFaceRects
        // returns null.
        if (retArray != null) {
            faceRects = new float[retArray.length][4];
            for (int i = 0; i < retArray.length; i++) {
                // Only the first four values of each face rect are copied into the fresh array.
                float[] rect = retArray[i].getFaceRect();
                faceRects[i][0] = rect[0];
                faceRects[i][1] = rect[1];
                faceRects[i][2] = rect[2];
                faceRects[i][3] = rect[3];
            }
        } else {
            faceRects = null;
        }
    }

    public static int getFaceCount() {
        // Reads the field once so the null check and the length use the same array even if
        // setFaceInfos replaces it meanwhile.
        float[][] rects = faceRects;
        if (rects != null) {
            return rects.length;
        }
        return 0;
    }

    public static float[][] getFaceRects() {
        // Returns the stored array itself, so callers share the same data.
        return faceRects;
    }
}
