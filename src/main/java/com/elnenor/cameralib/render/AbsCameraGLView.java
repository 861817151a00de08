/*
 * Shows a camera preview in a GLSurfaceView and hands copies of raw preview frames to a
 * face-tracking data source, with an optional read-back of the rendered surface. Construction and
 * onResume start a camera controller thread, open the camera and bind a SurfaceTexture backed by
 * an external OES texture; onPause and surfaceDestroyed close the camera and unbind it. Frames
 * arrive through onVideoData, which copies them under a lock into a shared buffer. onDrawFrame, on
 * the GL thread, copies that buffer again, runs detectFaces, latches the newest camera image into
 * the texture and clears the screen. Preview size and rotation are recomputed from frame length
 * and device rotation in updatePreviewSize and onRegionChanged.
 */
package com.elnenor.cameralib.render;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;

import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Map;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import callbacks.AutoFocusControl;
import callbacks.RegionListener;
import callbacks.VideoFrameListener;

import app.video.RenderListener;
import app.stream.IntBufferConsumer;
import app.stream.TrackDataSource;

import camera.CameraController;
import camera.CameraHandler;
import camera.CameraHandlerThread;
import camera.CameraSize;
import camera.PreviewSurface;

/**
 * Subclasses supply createCameraRenderer, which onSurfaceCreated calls once per GL surface with
 * the application context; its return value is not kept here.
 */
public abstract class AbsCameraGLView extends GLSurfaceView implements GLSurfaceView.Renderer, SurfaceTexture.OnFrameAvailableListener, VideoFrameListener, AutoFocusControl, RegionListener {
    public AbsCameraGLView(Context context) {
        this(context, null);
    }

    private String mTag = "CameraGLView";
    private boolean mIsDebug = false;
    private SurfaceTexture mSurfaceTexture;
    //识别预览分辨率长边
    private int mPreWidth;
    private int mPreHeight;
    /**
     * Frame byte length expected for the current preview size, 1.5 times its area; it stays 0
     * until updatePreviewSize succeeds, and 0 disables the length check in detectFaces.
     */
    private long mPreviewExpectedLength;
    private int mOrientation;
    private int mSurfaceWidth;
    private int mSurfaceHeight;
    /**
     * Last height/width ratio seen by onSurfaceChanged; a differing value sets isRatioChanged.
     */
    private float mRatio;
    /**
     * Set by onSurfaceChanged and cleared by the next onFrameAvailable; while it is set,
     * onVideoData stores no frames and clears mHasFrameData.
     */
    private boolean isRatioChanged;//全屏比例改变
    /**
     * True once a PreviewSurface wrapping mSurfaceTexture has been handed to the camera handler;
     * reset when the camera thread stops, so the surface callbacks bind again.
     */
    private boolean surfaceIsBinded;
    /**
     * Guards releaseResources against running twice; onSurfaceChanged clears it.
     */
    private boolean mIsDestroyed;
    /**
     * Passed to cameraHandler.close; set by releaseResources and cleared in onSurfaceChanged.
     */
    private boolean mIsNeedClose;
    private boolean mIsCameraStopped;
    private boolean mIsDetect;
    /**
     * Set by setAutoFocus(true) to force updatePreviewSize on the next frame; cleared only when
     * that update finds a matching size.
     */
    private boolean mIsChanged;
    //是否有待识别的预览数据
    private boolean mHasFrameData;
    /**
     * Frame length the preview size was last derived from; 0 forces an update on the next frame,
     * and initCameraThread resets it to 0.
     */
    private int mLastFrameDataLength;
    /**
     * Requests a seek on the track data source before the next parse.
     */
    private boolean needResetTrackData;

    /**
     * Column-major 4x4 matrices from android.opengl.Matrix, allocated in initParams;
     * mTextureMatrix receives the SurfaceTexture transform on each frame.
     */
    private float[] mProjectionMatrix;
    private float[] mViewMatrix;
    private float[] mMVPMatrix;
    private float[] mTextureMatrix;
    private CameraController mCameraController;

    private boolean isFinished;
    //保存的摄像头状态
    private int mCameraId = -1;
    /**
     * Default size passed to both setPictureSize and setPreviewSize when a camera is reopened.
     */
    private int mWidth = 1440;
    private int mHeight = 1080;
    private int mPictureSizeParam;
    //设备旋转入参
    private int mDeviceRotation = 90;
    //设备旋转预览，人脸裁切（需要适配前后摄像头）
    private int mPreviewRotation = 3;
    private float mScaleX = 1;
    private float mScaleY = 1;
    private int mOesTextureId;
    /**
     * Created lazily by onVideoData before the first copy into mPreviewBuffer, so onDrawFrame can
     * lock it whenever mPreviewBuffer is non-null.
     */
    private Object mFrameLock;
    //预览数据
    private byte[] mPreviewBuffer;
    /**
     * GL-thread copy of mPreviewBuffer, so parsing runs outside the lock while new frames keep
     * arriving.
     */
    private byte[] mTrackData;
    //人脸裁切需要的image格式
    private int mTrackOrientation = 1;
    /**
     * A value of 2 asks onDrawFrame to read back the surface; it returns to 0 only after a
     * successful read.
     */
    private int mRenderState = 0;
    private TrackDataSource mFaceDetectCallback;
    /**
     * Pixel buffer for read-back, dropped after each screenshot and reallocated on the next one.
     */
    private IntBuffer mGlBuffer;
    private IntBufferConsumer mScreenShotCallback;

    public CameraController getCameraThread() {
        return mCameraController;
    }

    /**
     * Called from onSurfaceCreated on the GL thread each time the surface is created.
     */
    public abstract RenderListener createCameraRenderer(Context context);

    /**
     * 设置临摹抠图回调函数
     *
     * @param callback callback
     */
    public void setDetectFaceCallback(TrackDataSource callback) {
        mFaceDetectCallback = callback;
    }

    /**
     * 设置是否是临摹抠图相机
     *
     * @param enable enable
     */
    public void setDetectFaceEnable(boolean enable) {
        mIsDetect = enable;
    }

    public void setRenderState(int renderState) {
        mRenderState = renderState;
    }

    /**
     * 保存当前纹理或屏幕截图的回调
     *
     * @param callback callback
     */
    public void setScreenShotCallback(IntBufferConsumer callback) {
        mScreenShotCallback = callback;
    }

    public AbsCameraGLView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The GLES 2 context version must be set before setRenderer, which also starts the GL
        // thread.
        setEGLContextClientVersion(2);
        setRenderer(this);
        // Starts the camera at construction; mSurfaceTexture does not exist yet, so binding waits
        // for onSurfaceCreated.
        initCameraThread(true);
    }

    /**
     * Creates one external OES texture, the kind a SurfaceTexture writes camera images into, with
     * linear filtering and edge clamping; it leaves the texture bound and must run on the GL
     * thread.
     */
    private int createOesTextureId() {
        int[] texture = new int[1];
        // 创建纹理
        GLES20.glGenTextures(1, texture, 0);
        // 设置吸附纹理
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture[0]);
        // 设置线性过滤
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER,
                GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER,
                GLES20.GL_LINEAR);
        // 设置纹理剪裁
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S,
                GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T,
                GLES20.GL_CLAMP_TO_EDGE);
        return texture[0];
    }

    /**
     * Runs on the GL thread. Seeks the data source to the preview size when a reset is pending or
     * the frame length differs from the expected one, parses only while mHasFrameData is set, then
     * calls append even when parsing was skipped or threw, with a null list in that case.
     */
    private void detectFaces(byte[] data) {
        if (data == null) return;
        if (needResetTrackData || (mPreviewExpectedLength != 0 && data.length != mPreviewExpectedLength)) {
            needResetTrackData = false;
            if (mFaceDetectCallback != null) {
                mFaceDetectCallback.seek(mPreWidth, mPreHeight);
            }
        }
        ArrayList trackFaces = null;
        if (mHasFrameData && mFaceDetectCallback != null) {
            try {
                trackFaces = mFaceDetectCallback.parse(data, mPreWidth, mPreHeight, mPreviewRotation, mCameraId == 1, mTrackOrientation, mOrientation);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        if (mFaceDetectCallback != null)
            mFaceDetectCallback.append(trackFaces, this.mSurfaceWidth, this.mSurfaceHeight);
    }

    /**
     * Ensures a buffer of width*height ints (2,073,600 for 1080x1920), reads the framebuffer from
     * its lower-left corner as RGBA bytes, rewinds before and after so the consumer sees position
     * 0, then drops the buffer. Returns false only when mGlBuffer is still null after the
     * allocation attempt.
     */
    private boolean doScreenShot(int width, int height, IntBufferConsumer screenConsumer) {
        try {
            if (mGlBuffer == null) {
                mGlBuffer = IntBuffer.allocate(width * height);
            }
            if (mGlBuffer.capacity() != width * height) {
                mGlBuffer.clear();
                mGlBuffer = IntBuffer.allocate(width * height);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        if (mGlBuffer != null) {
            mGlBuffer.rewind();
            GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, mGlBuffer);
            mGlBuffer.rewind();
            if (screenConsumer != null) {
                screenConsumer.consume(mGlBuffer, width, height);
            } else {
                Log.i(mTag, "doScreenShot: callback is null");
            }
            mGlBuffer.clear();
            mGlBuffer = null;
            return true;
        }
        return false;
    }

    private void initParams() {
        mProjectionMatrix = new float[16];
        mViewMatrix = new float[16];
        mMVPMatrix = new float[16];
        mTextureMatrix = new float[16];
        Matrix.setIdentityM(mMVPMatrix, 0);
    }

    /**
     * Builds a perspective frustum whose x range is plus or minus width/height, with near 3 and
     * far 7, places the eye at z=3 looking at the origin, and stores their product in mMVPMatrix;
     * for 1080x1920 the x range is ±0.5625.
     */
    private void updateProjectionMatrix(int width, int height) {
        float ratio = width * 1.0f / height;
        Matrix.frustumM(mProjectionMatrix, 0, -ratio, ratio, -1, 1, 3, 7);
        Matrix.setLookAtM(mViewMatrix, 0, 0, 0, 3f, 0f, 0f, 0f, 0f, 1.0f, 0.0f);
        Matrix.multiplyMM(mMVPMatrix, 0, mProjectionMatrix, 0, mViewMatrix, 0);
    }

    /**
     * Replaces mMVPMatrix with the identity scaled by x and y, so after onSurfaceChanged the
     * stored MVP holds only this scale.
     */
    private void scaleM(float x, float y) {
        Matrix.setIdentityM(mMVPMatrix, 0);
        Matrix.scaleM(mMVPMatrix, 0, x, y, 1);
    }

    /**
     * glFinish makes all queued drawing complete before glReadPixels reads the surface.
     */
    private boolean handleScreenShot() {
        if (mScreenShotCallback != null) {
            GLES20.glFinish();
            return doScreenShot(mSurfaceWidth, mSurfaceHeight, mScreenShotCallback);
        } else {
            Log.i(mTag, "ScreenShotCallback is null");
            return false;
        }
    }


    /**
     * Registers this view as the controller's frame, size and orientation listener, so preview
     * bytes reach onVideoData.
     */
    private void setCamera() {
        if (mCameraController != null) {
            if (mIsDebug)
                Log.i(mTag, "render view setCameraCallback: ");
            mCameraController.setFrameListener(this);
            mCameraController.setSizeListener(this);
            mCameraController.setOrientationListener(this);
        }
    }

    private void onPreviewSizeChanged(int previewWidth, int previewHeight) {

    }

    /**
     * Needs both the texture and the controller's handler; when either is missing, surfaceIsBinded
     * stays false so onSurfaceCreated or onSurfaceChanged try again.
     */
    private void setCameraSurface() {
        if (mSurfaceTexture != null) {
            mSurfaceTexture.setOnFrameAvailableListener(this);
        }
        if (mCameraController != null) {
            CameraHandler cameraHandler = mCameraController.getHandler();
            if (cameraHandler != null && mSurfaceTexture != null) {
                if (mIsDebug)
                    Log.i(mTag, "render view setCameraSurface: ");
                cameraHandler.setSurface(new PreviewSurface<>(mSurfaceTexture));
                surfaceIsBinded = true;
            }
        }
    }

    /**
     * Has no effect while a controller exists. The thread is started before openCamera and
     * binding, which use its handler; exceptions are printed and leave whatever was set so far.
     */
    private void initCameraThread(boolean transparent) {
        if (mCameraController == null) {
            try {
                // create camera thread
                mCameraController = new CameraHandlerThread(getContext());
                mCameraController.setName("CameraThread");
                mCameraController.start();
                // 打开相机
                mCameraController.openCamera();
                // 绑定Surface
                surfaceIsBinded = false;
                setCameraSurface();
                setCamera();
                CameraHandler cameraHandler = mCameraController.getHandler();
                // Sizes and display orientation are reapplied only when stopCameraThread saved a
                // camera id earlier.
                if (cameraHandler != null && mCameraId != -1) {
                    mCameraController.setPictureSize(mWidth, mHeight, mPictureSizeParam);
                    mCameraController.setPreviewSize(mWidth, mHeight);
                    cameraHandler.setDisplayOrientation(mCameraId);
                }
                // Zero forces updatePreviewSize on the first frame from the new camera.
                mLastFrameDataLength = 0;
                mIsCameraStopped = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs once per surface lifetime; the texture is detached on the GL thread through queueEvent,
     * since it belongs to that thread's context.
     */
    private void releaseResources() {
        if (mIsDestroyed) return;
        mIsDestroyed = true;
        mIsNeedClose = true;
        if (mSurfaceTexture != null) {
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    if (mSurfaceTexture != null) {
                        mSurfaceTexture.setOnFrameAvailableListener(null);
                        mSurfaceTexture = null;
                    }
                }
            });
        }
        if (!mIsCameraStopped) {
            stopCameraThread();
        }
    }

    /**
     * Saves the open camera's id before closing it, then drops the controller so the next
     * initCameraThread builds a new one; the controller is dropped even when closing throws.
     */
    private void stopCameraThread() {
        if (mCameraController != null) {
            try {
                CameraHandler cameraHandler = mCameraController.getHandler();
                if (cameraHandler != null) {
                    if (cameraHandler.getCamera() != null) {
                        mCameraId = cameraHandler.getCamera().getCameraId();
                    }
                    if (mIsDebug)
                        Log.i(mTag, "render view stopCameraThread release: " + mIsNeedClose);
                    cameraHandler.close(mIsNeedClose);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            mCameraController = null;
            mIsCameraStopped = true;
            surfaceIsBinded = false;
            if (mIsDebug)
                Log.i(mTag, "render view stopCameraThread finish");
        }
    }

    /**
     * Skips work when the camera and frame length are unchanged. Otherwise it finds the size whose
     * key equals length / 1.5: for a 3,110,400-byte frame the key is 2,073,600. On a match it
     * stores long and short sides, expected length, camera id and extra rotation, then recomputes
     * mPreviewRotation as onRegionChanged does; with no match it returns and mIsChanged stays set.
     */
    private void updatePreviewSize(int length) {
        if (mCameraController != null) {
            //相机与数据长度未变化时不更新
            if ((mCameraId == mCameraController.getCameraId()) && mLastFrameDataLength == length) {
                return;
            }
            //保证相机信息不会崩溃
            if (mCameraController.getCameraInfos() == null) {
                return;
            }
            Map<Integer, CameraSize> cameraInfos = mCameraController.getCameraInfos();
            if (cameraInfos == null || cameraInfos.isEmpty()) {
                return;
            }
            int ratioW = (int) (length / 1.5f);
            CameraSize cameraSize = null;
            for (Map.Entry<Integer, CameraSize> entry : cameraInfos.entrySet()) {
                if (entry.getKey() == ratioW) {
                    cameraSize = entry.getValue();
                    break;
                }
            }
            if (cameraSize == null) {
                return;
            }
            mLastFrameDataLength = length;
            mPreWidth = cameraSize.getLongSide();
            mPreHeight = cameraSize.getShortSide();
            mPreviewExpectedLength = (long) (1.5F * cameraSize.area());
            mCameraId = mCameraController.getCameraId();
            // The cast holds because initCameraThread always creates a CameraHandlerThread.
            mOrientation = ((CameraHandlerThread) mCameraController).getExtraRotation();
            // With mDeviceRotation 90, tmpRotation is 0: the back camera gets (450-0)%360/90 = 1,
            // and camera 1 gets (360-90)%360/90 = 3.
            int tmpRotation = (mDeviceRotation + 270) % 360;
            if (mCameraId == 1) {
                mPreviewRotation = ((360 - ((tmpRotation + 90) % 360)) % 360) / 90;
                if (mOrientation != 0) {
                    // mOrientation (the front sensor's extra rotation) adds whole quarter turns
                    // modulo 4, so 180 adds 2.
                    mPreviewRotation = (mPreviewRotation + (mOrientation / 90)) % 4;
                }
            } else {
                mPreviewRotation = ((450 - tmpRotation) % 360) / 90;
            }
            mIsChanged = false;
            if (mIsDebug)
                Log.i(mTag, "onPreviewFrame: update size");
            onPreviewSizeChanged(mPreWidth, mPreHeight);
        }
    }

    /**
     * Only true sets mIsChanged; false leaves a pending update in place.
     */
    @Override
    public void setAutoFocus(boolean focus) {
        if (focus) {
            mIsChanged = true;
        }
    }

    /**
     * Ignored unless detection is on. Updates the preview size when flagged or on the first frame,
     * then copies the frame into mPreviewBuffer under mFrameLock, reallocating only when the
     * length changes, unless the aspect ratio has just changed.
     */
    @Override
    public void onVideoData(byte[] data) {
        if (mIsDebug)
            Log.i(mTag, "onPreviewFrame: ");
        if (mIsDetect) {
            if (mIsChanged || mLastFrameDataLength == 0) {
                updatePreviewSize(data.length);
                // A reset is requested when the update cleared mIsChanged, and also on a first
                // frame that was not flagged.
                needResetTrackData = !mIsChanged;
            }
            if (isRatioChanged) {
                mHasFrameData = false;
            } else {
                if (mFaceDetectCallback != null) {
                    if (mFrameLock == null) {
                        mFrameLock = new Object();
                    }
                    synchronized (mFrameLock) {
                        if (data != null) {
                            if (mPreviewBuffer == null || mPreviewBuffer.length != data.length) {
                                mPreviewBuffer = new byte[data.length];
                            }
                            System.arraycopy(data, 0, mPreviewBuffer, 0, data.length);
                            mHasFrameData = true;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void setFaceDetection(boolean enabled) {
    }

    /**
     * Stores the device rotation and recomputes the quarter-turn count. For rotation 0 on camera 1
     * with mOrientation 180: tmpRotation is 270, (360-0)%360/90 gives 0, and adding 2 gives 2.
     */
    @Override
    public void onRegionChanged(int deviceType, int deviceRotation, float range, float angle) {
        if (mIsDebug)
            Log.i(mTag, "onScreenOrientationChanged: " + deviceType + ", " + deviceRotation);
        mDeviceRotation = deviceRotation;
        mPreviewRotation = ((450 - deviceRotation) % 360) / 90;
        int tmpRotation = (deviceRotation + 270) % 360;
        if (mCameraId == 1) {
            mPreviewRotation = ((360 - ((tmpRotation + 90) % 360)) % 360) / 90;
            if (mOrientation != 0) {
                mPreviewRotation = (mPreviewRotation + (mOrientation / 90)) % 4;
            }
        } else {
            mPreviewRotation = ((450 - tmpRotation) % 360) / 90;
        }
    }

    /**
     * Detection runs first on the copied frame, then updateTexImage latches the newest camera
     * image and fills mTextureMatrix, then the surface is cleared; any read-back happens after the
     * clear.
     */
    @Override
    public void onDrawFrame(GL10 gl) {
        if (mIsDetect && mHasFrameData) {
            if (mPreviewBuffer != null) {
                // mPreviewBuffer is only assigned after mFrameLock exists, so the lock is non-null
                // here.
                synchronized (mFrameLock) {
                    if (mTrackData == null || mTrackData.length != mPreviewBuffer.length) {
                        mTrackData = new byte[mPreviewBuffer.length];
                    }
                    System.arraycopy(mPreviewBuffer, 0, mTrackData, 0, mPreviewBuffer.length);
                }
            }
            detectFaces(mTrackData);
        }
        if (mSurfaceTexture != null) {
            try {
                mSurfaceTexture.updateTexImage();
                mSurfaceTexture.getTransformMatrix(mTextureMatrix);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        if (mRenderState == 2 && handleScreenShot()) {
            mRenderState = 0;
        }
    }

    /**
     * Each new GL context gets a fresh OES texture and SurfaceTexture; binding to the camera is
     * tried here because construction ran before any texture existed.
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        if (mIsDebug)
            Log.i(mTag, "onSurfaceCreated");
        mOesTextureId = createOesTextureId();
        mSurfaceTexture = new SurfaceTexture(mOesTextureId);
        createCameraRenderer(getContext().getApplicationContext());
        isFinished = false;
        initParams();
        if (!surfaceIsBinded) {
            setCameraSurface();
        }
    }

    /**
     * Clears the release guards so a later pause or destroy releases again; the ratio is height
     * over width, for example 1920/1080 ≈ 1.778.
     */
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        if (mIsDebug)
            Log.i(mTag, "surfaceChanged");
        mIsDestroyed = false;
        mIsNeedClose = false;
        mSurfaceWidth = width;
        mSurfaceHeight = height;
        float ratio = height * 1.0f / width;
        if (mRatio != ratio) {
            mRatio = ratio;
            isRatioChanged = true;
        }
        updateProjectionMatrix(width, height);
        scaleM(mScaleX, mScaleY);
        if (!surfaceIsBinded) {
            setCameraSurface();
        }
        GLES20.glViewport(0, 0, mSurfaceWidth, mSurfaceHeight);
    }

    /**
     * The first frame after a ratio change clears the flag, letting onVideoData store frames
     * again.
     */
    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        if (isRatioChanged) {
            isRatioChanged = false;
        }
    }

    /**
     * Pauses rendering through super.onPause before releasing the camera.
     */
    @Override
    public void onPause() {
        if (mIsDebug)
            Log.i(mTag, "onPause: ");
        super.onPause();
        releaseResources();
    }

    /**
     * The camera thread is restarted before rendering resumes, so onSurfaceCreated can bind to it.
     */
    @Override
    public void onResume() {
        initCameraThread(false);
        super.onResume();
    }

    /**
     * Release runs here too; the mIsDestroyed guard keeps it from repeating after onPause.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mIsDebug)
            Log.i(mTag, "surfaceDestroyed");
        super.surfaceDestroyed(holder);
        releaseResources();
    }
}
