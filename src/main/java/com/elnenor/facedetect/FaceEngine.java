/*
 * Wraps a native face-detection library as a lazily created singleton that owns one opaque native
 * engine handle. init loads a model from the app's assets through initEngine, stores the handle
 * and builds one shared LandmarkBuffers; release frees the handle, and reset asks the native side
 * to restart detection. The detect methods forward camera frames or bitmaps to the native
 * detectors only while the engine is initialized with a nonzero handle, and return -1 otherwise.
 * The ...Result variants pass the arrays of that shared buffer to the native call and return the
 * same object, so each call overwrites the previous result.
 */
package com.elnenor.facedetect;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;

import app.face2.LandmarkBuffers;

public class FaceEngine {
    /**
     * Created by the first getInstance call and never replaced afterwards.
     */
    private static FaceEngine instance;

    /**
     * Opaque native pointer copied from the out-array that initEngine fills; 0 means there is no
     * engine, and every public entry point checks it together with initialized.
     */
    private long nativeHandle;
    private boolean initialized;
    private LandmarkBuffers lastResult;

    /**
     * Written only by init while the engine is not initialized, so a live engine keeps the mode it
     * was started with.
     */
    private static int detectMode = 1;

    private FaceEngine() {
    }

    public static FaceEngine getInstance() {
        // The outer check skips locking once the instance exists; the inner check, made under the
        // class lock, stops two racing threads from each creating one.
        if (instance == null) {
            synchronized (FaceEngine.class) {
                if (instance == null)
                    instance = new FaceEngine();
            }
        }
        return instance;
    }

    static {
        // Runs once when the class is initialized, before any native method can be called; if the
        // library cannot be found, loadLibrary throws UnsatisfiedLinkError and class
        // initialization fails.
        System.loadLibrary("mr_face");
    }

    /**
     * handlePoint is a one-element out array because the method returns only the success flag;
     * init reads the handle from index 0.
     */
    public native boolean initEngine(long[] handlePoint, Context context, AssetManager mgr, String model_path, int detect_mode);

    public native boolean releaseEngine(long handle);

    //重置模型
    public native boolean resetDetect(long handle);


    //检测一帧
    public native int sequencesDetect(long handle, byte[] nv21, int width, int height, int format, int rotate, float[] det_pose, int[] det_ID, float[] det_rects, float[] det_facial, int det_save_index, float[] det_euler, float[] det_center, float[] det_score, boolean flip);


    public native int stillWithRotateDetect(long handle, Bitmap srcBitmap, int nrotate, float[] det_pose, int[] det_id, float[] det_facial, int det_save_index, float[] det_euler, float[] det_center, float[] det_score, boolean is_down_sampling);

    // 未初始化时返回 -1
    public int detectSequence(byte[] nv21,
                              int width,
                              int height,
                              int format,
                              int rotate,
                              float[] det_pose,
                              int[] det_ID,
                              float[] det_rects,
                              float[] det_facial,
                              int det_save_index,
                              float[] det_euler,
                              float[] det_center,
                              float[] det_score,
                              boolean flip) {
        if (!initialized || nativeHandle == 0) {
            return -1;
        } else {
            return sequencesDetect(nativeHandle,
                    nv21,
                    width,
                    height,
                    format,
                    rotate,
                    det_pose,
                    det_ID,
                    det_rects,
                    det_facial,
                    det_save_index,
                    det_euler,
                    det_center,
                    det_score, flip);
        }
    }

    public LandmarkBuffers detectSequenceResult(byte[] nv21, int width, int height, int format, int rotate, boolean flip) {

        // The status code is discarded, so when the engine is not ready, lastResult comes back
        // with whatever the previous call left in it. lastResult exists only after init has run.
        detectSequence(nv21, width, height, format, rotate, lastResult.getPoseData(),
                lastResult.getFaceIds(), lastResult.getFaceBoxes(), lastResult.getLandmarkPoints(),
                lastResult.getPointCount(), lastResult.getEulerAngles(),
                lastResult.getCenters(), lastResult.getScores(), flip);

        return lastResult;
    }

    /**
     * 初始化
     *
     * @param context     上下文
     * @param detect_mode 检测模式
     */
    public boolean init(Context context, int detect_mode) {
        // A second call while initialized changes nothing, not even the mode; after a failure or a
        // release it builds a fresh LandmarkBuffers and tries again.
        if (!initialized) {
            FaceEngine.detectMode = detect_mode;
            lastResult = new LandmarkBuffers(detect_mode);
            try {
                long[] handles = new long[1];
                initialized = this.initEngine(handles, context, context.getAssets(), "model/mrface_stage2_gender_20230515142736.model", detectMode);
                if (initialized) {
                    nativeHandle = handles[0];
                }
            } catch (RuntimeException e) {
                initialized = false;
                nativeHandle = 0;
                e.printStackTrace();
            }
        }
        return initialized;
    }

    /**
     * 释放引擎
     */
    public boolean release() {
        if (initialized && nativeHandle != 0) {
            boolean res = releaseEngine(nativeHandle);
            // The handle and flag are cleared even when the native release returns false, so no
            // later call reuses a handle that has already been passed to releaseEngine.
            nativeHandle = 0;
            initialized = false;
            return res;
        }
        return false;
    }

    public boolean reset() {
        if (initialized && nativeHandle != 0) {
            return resetDetect(nativeHandle);
        }
        return false;
    }

    /**
     * 检测
     *
     * @param bitmap       原始图片
     * @param rotate       图片纠正角度
     * @param det_pose     pose评分(头部姿态)
     * @param det_id       人脸ID
     * @param det_facial   坐标点
     * @param det_save_idx 数据长度
     * @param det_euler    欧拉角数组
     * @param det_center   中心点
     * @param det_score    分数
     * @param is_flip      传给 is_down_sampling
     * @return 检测结果, 未初始化时为 -1
     */
    public int detectStill(Bitmap bitmap,
                           int rotate,
                           float[] det_pose,
                           int[] det_id,
                           float[] det_facial,
                           int det_save_idx,
                           float[] det_euler,
                           float[] det_center,
                           float[] det_score,
                           boolean is_flip) {
        if (!initialized || nativeHandle == 0) {
            return -1;
        } else {
            return stillWithRotateDetect(nativeHandle, bitmap, rotate, det_pose, det_id, det_facial, det_save_idx, det_euler, det_center, det_score, is_flip);
        }
    }

    public LandmarkBuffers detectStillResult(Bitmap bitmap, int rotate) {
        // No face-box array is passed because the still detector takes none; is_down_sampling is
        // fixed to false and the status code is ignored.
        detectStill(bitmap, rotate, lastResult.getPoseData(),
                lastResult.getFaceIds(), lastResult.getLandmarkPoints(),
                lastResult.getPointCount(), lastResult.getEulerAngles(),
                lastResult.getCenters(), lastResult.getScores(), false);
        return lastResult;
    }
}
