package mrface;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;

import com.elnenor.facedetect.FaceEngine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands for the native face engine library (mr_face): nothing is loaded, the engine opens with a
 * dummy handle and every detection finds no face.
 */
@Implements(value = FaceEngine.class, isInAndroidSdk = false)
public class ShadowFaceEngine {
    /**
     * Robolectric runs this empty body instead of FaceEngine's own static initializer, so none of
     * that initializer's code runs and the fields it would set keep Java defaults.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected boolean initEngine(long[] handlePoint, Context context, AssetManager mgr, String modelPath, int detectMode) {
        handlePoint[0] = 1;
        return true;
    }

    @Implementation
    protected boolean releaseEngine(long handle) {
        return true;
    }

    @Implementation
    protected boolean resetDetect(long handle) {
        return true;
    }

    @Implementation
    protected int sequencesDetect(long handle, byte[] nv21, int width, int height, int format, int rotate, float[] pose, int[] ids, float[] rects, float[] facial, int index, float[] euler, float[] center, float[] score, boolean flip) {
        ids[0] = 0;
        return 0;
    }

    @Implementation
    protected int stillWithRotateDetect(long handle, Bitmap src, int rotate, float[] pose, int[] ids, float[] facial, int index, float[] euler, float[] center, float[] score, boolean downSampling) {
        ids[0] = 0;
        return 0;
    }
}
