/*
 * Owns one android.hardware.Camera on its own looper: getHandler blocks until onLooperPrepared
 * creates the handler, callers post numbered messages, and processMessage runs them as open,
 * switch, capture, preview, flash and recording steps. Size limits, zoom, the preview-callback
 * flag and bitrate stay in fields even while no device is open, and open reapplies the size limits
 * to each device it opens. Preview frames go to the frame listener and rounded sensor angles to
 * the orientation listener.
 */
package camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.media.MediaRecorder;
import android.os.HandlerThread;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import callbacks.AutoFocusControl;
import callbacks.RegionListener;
import callbacks.VideoFrameListener;

/**
 * Camera1 的相机线程：打开相机、预览（NV21 帧）、对焦、曝光、闪光与拍照，全部在本线程执行。
 * Raw codes: 1 open, 2 switch (arg1 camera id), 3 take picture (obj PictureCallback),
 * 4 stop preview, 5 start preview, 6 flash mode (obj String), 7 record to the file obj (null
 * stops), 16 close and quit.
 */
public class CameraHandlerThread extends HandlerThread implements CameraController<Camera, Camera.Parameters>, Camera.PreviewCallback {
    /**
     * May be null; in that case open creates no orientation monitor.
     */
    private final Context context;
    /**
     * Null while closed or after a failed open; the setters then only store what they keep in
     * fields.
     */
    private Camera camera;
    /**
     * volatile because it is written on the camera thread and read by getHandler callers on other
     * threads.
     */
    private volatile CameraHandler handler;
    /**
     * open resets it to 0 when it is not below Camera.getNumberOfCameras().
     */
    private int cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    private int orientation;
    private boolean frontFacing;
    private int displayOrientation;
    /**
     * Last requested index, kept even when setZoom clamps it.
     */
    private int zoom;
    private int previewMaxW = 1920, previewMaxH = 1080;
    private int pictureMaxW = 4096, pictureMaxH = 4096;
    private float pictureRatio;
    private boolean previewCallback = true;
    private PreviewSurface previewSurface;
    /**
     * Keyed by width * height and rebuilt on each open, so two sizes of equal area keep only the
     * later one: 1280x720 and 960x960 both give 921600.
     */
    private final Map<Integer, CameraSize> sizeMap = new HashMap<>();
    private VideoFrameListener frameListener;
    private AutoFocusControl sizeListener;
    private RegionListener orientationListener;
    private OrientationMonitor orientationMonitor;
    private MediaRecorder recorder;
    /**
     * 3400 * 1000 bits per second, that is 3.4 Mbit/s.
     */
    private int videoBitrate = 3400 * 1000;

    public CameraHandlerThread(Context context) {
        super("CameraThread");
        this.context = context;
    }

    /**
     * Runs on the camera thread once its looper exists; notifyAll wakes any getHandler caller
     * waiting on this object.
     */
    @Override
    protected void onLooperPrepared() {
        handler = new CameraHandler(this);
        synchronized (this) {
            notifyAll();
        }
    }

    /**
     * Waits in 50 ms slices, so a thread that dies before creating its handler still ends the loop
     * through isAlive. That case and an interrupt both return null.
     */
    @Override
    public CameraHandler getHandler() {
        synchronized (this) {
            while (handler == null && isAlive()) {
                try {
                    wait(50);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
        return handler;
    }

    @Override
    public void openCamera() {
        // Without a handler, as for a thread not yet started, nothing is sent.
        CameraHandler h = getHandler();
        if (h != null) {
            h.sendEmptyMessage(1);
        }
    }

    public void setCameraId(int id) {
        cameraId = id;
    }

    @Override
    public int getCameraId() {
        return cameraId;
    }

    @Override
    public int getRotation() {
        return displayOrientation;
    }

    @Override
    public int getZoom() {
        return zoom;
    }

    public int getOrientation() {
        return orientation;
    }

    public boolean isFrontFacing() {
        return frontFacing;
    }

    /** Front sensors mounted at 90 instead of 270 need a half turn more. */
    public int getExtraRotation() {
        return frontFacing && orientation == 90 ? 180 : 0;
    }

    public Map<Integer, CameraSize> getSizeMap() {
        return sizeMap;
    }

    @Override
    public Map<Integer, CameraSize> getCameraInfos() {
        return sizeMap;
    }

    public Camera getCamera() {
        return camera;
    }

    @Override
    public void processMessage(Message msg) {
        switch (msg.what) {
            case 1:
                open();
                break;
            case 2:
                close();
                // The old device is closed before Camera.open runs for the new id, and the preview
                // that close stopped is restarted.
                cameraId = msg.arg1;
                open();
                startPreview();
                break;
            case 3:
                if (camera != null) {
                    try {
                        // Only the JPEG callback is given; the shutter and raw callbacks are null.
                        // A RuntimeException is printed and dropped.
                        camera.takePicture(null, null, (Camera.PictureCallback) msg.obj);
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 4:
                if (camera != null) {
                    camera.stopPreview();
                }
                break;
            case 5:
                startPreview();
                break;
            case 6:
                setFlashMode((String) msg.obj);
                break;
            case 7:
                if (msg.obj != null) {
                    startRecording((String) msg.obj);
                } else {
                    stopRecording();
                }
                break;
            case 16:
                // close runs before quit, so the device and the recorder are released on this
                // thread while its looper still runs.
                close();
                quit();
                break;
        }
    }

    /**
     * Does nothing when a device is already open. Mount angle and facing are read before
     * Camera.open; if that throws, camera stays null.
     */
    private void open() {
        if (camera != null) {
            return;
        }
        try {
            if (cameraId >= Camera.getNumberOfCameras()) {
                cameraId = 0;
            }
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            orientation = info.orientation;
            frontFacing = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            e.printStackTrace();
            camera = null;
            return;
        }
        // Cleared only after a successful open, so a failed open keeps the previous device's
        // sizes.
        sizeMap.clear();
        Camera.Parameters params = camera.getParameters();
        List<Camera.Size> sizes = params.getSupportedPreviewSizes();
        if (sizes != null) {
            for (Camera.Size s : sizes) {
                sizeMap.put(s.width * s.height, new CameraSize(s));
            }
        }
        params.setPreviewFormat(ImageFormat.NV21);
        camera.setParameters(params);
        // The stored limits are reapplied, so a size requested while closed takes effect here;
        // open picks the picture size with ratioType 0.
        setPreviewSize(previewMaxW, previewMaxH);
        setPictureSize(pictureMaxW, pictureMaxH, 0);
        // Front devices use (360 - angle % 360) % 360: 270 gives 90, and 0 gives 0 instead of 360.
        setDisplayOrientation(frontFacing ? (360 - orientation % 360) % 360 : orientation);
        if (orientationMonitor == null && context != null) {
            // Created once and reused; each open enables it and close disables it.
            orientationMonitor = new OrientationMonitor(context, SensorManager.SENSOR_DELAY_NORMAL) {
                @Override
                public void onSensorChanged(int degrees) {
                    if (degrees >= 0 && orientationListener != null) {
                        // Rounds to the nearest quarter turn: 44 gives 89 / 90 * 90 = 0, 46 gives
                        // 90, and 330 gives 360, which % 360 turns into 0. Negative angles are
                        // skipped.
                        orientationListener.onRegionChanged(cameraId, (degrees + 45) / 90 * 90 % 360, 0, 0);
                    }
                }
            };
        }
        if (orientationMonitor != null) {
            orientationMonitor.enable();
        }
        if (orientationListener != null) {
            // Gives the listener the value 0 for the new cameraId without waiting for a sensor
            // change.
            orientationListener.onRegionChanged(cameraId, 0, 0, 0);
        }
    }

    /**
     * A SurfaceTexture is preferred to a SurfaceHolder; with neither, startPreview runs without a
     * target. Any exception skips the remaining steps, the autofocus request included.
     */
    private void startPreview() {
        if (camera == null) {
            return;
        }
        try {
            if (previewSurface != null) {
                if (previewSurface.getSurfaceTexture() != null) {
                    camera.setPreviewTexture(previewSurface.getSurfaceTexture());
                } else if (previewSurface.getSurfaceHolder() != null) {
                    camera.setPreviewDisplay(previewSurface.getSurfaceHolder());
                }
            }
            // Set before startPreview, so the first frames already reach onPreviewFrame when the
            // flag is on.
            camera.setPreviewCallback(previewCallback ? this : null);
            camera.startPreview();
            if (sizeListener != null) {
                sizeListener.setAutoFocus(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        // Null buffers and a missing listener drop the frame; otherwise the same array is handed
        // on.
        if (frameListener != null && data != null) {
            frameListener.onVideoData(data);
        }
    }

    public void setVideoBitrate(int bitsPerSecond) {
        videoBitrate = bitsPerSecond;
    }

    public boolean isRecording() {
        return recorder != null;
    }

    /** MediaRecorder on the unlocked Camera1 device; the preview keeps running meanwhile. */
    private void startRecording(String path) {
        // Ignored when closed or already recording. unlock must precede setCamera, and
        // MediaRecorder needs the sources, output format, encoders and settings, output file,
        // prepare and start in this order, or the calls throw.
        if (camera == null || recorder != null) {
            return;
        }
        // Read before unlock; the video uses the preview resolution, or the recorder's default
        // when the size is null.
        Camera.Size size = camera.getParameters().getPreviewSize();
        recorder = new MediaRecorder();
        try {
            camera.unlock();
            recorder.setCamera(camera);
            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setVideoEncodingBitRate(videoBitrate);
            recorder.setVideoFrameRate(30);
            if (size != null) {
                recorder.setVideoSize(size.width, size.height);
            }
            recorder.setOrientationHint(orientation);
            recorder.setOutputFile(path);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, one from unlock included, releases the recorder and reconnects the
            // camera.
            releaseRecorder();
        }
    }

    /**
     * stop may throw when almost nothing was recorded; the recorder is still released and the
     * camera reconnected.
     */
    private void stopRecording() {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            releaseRecorder();
        }
    }

    /**
     * Needs a non-null recorder and camera. reconnect takes back the lock that unlock gave up; a
     * failure there is only printed.
     */
    private void releaseRecorder() {
        recorder.release();
        recorder = null;
        try {
            camera.reconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Recording stops first, so the camera is reconnected before release. The preview callback is
     * cleared before stopPreview, so no further frames reach the listener, and camera becomes null
     * even if release throws.
     */
    @Override
    public void close() {
        stopRecording();
        if (orientationMonitor != null) {
            orientationMonitor.disable();
        }
        if (camera != null) {
            try {
                camera.setPreviewCallback(null);
                camera.stopPreview();
                camera.release();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            camera = null;
        }
    }

    /**
     * Modes the device does not list, and any mode when it lists none, are ignored without notice.
     */
    private void setFlashMode(String mode) {
        if (camera == null || mode == null) {
            return;
        }
        Camera.Parameters params = camera.getParameters();
        List<String> modes = params.getSupportedFlashModes();
        if (modes != null && modes.contains(mode)) {
            params.setFlashMode(mode);
            camera.setParameters(params);
        }
    }

    /**
     * false does nothing and does not cancel a running focus; true starts one pass with no
     * callback, so no result reaches the caller.
     */
    @Override
    public void setAutoFocus(boolean z) {
        if (camera != null && z) {
            try {
                camera.autoFocus(null);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setDisplayOrientation(int i) {
        displayOrientation = i;
        if (camera != null) {
            camera.setDisplayOrientation(i);
        }
    }

    /** value lies in [minium, maximum]; it is mapped onto the device's compensation range. */
    @Override
    public void setExposure(int value, int minium, int maximum) {
        // Value 50 in 0..100 on a device reporting -12..12 gives -12 + round(50 * 24 / 100f) = 0;
        // 0 gives -12 and 100 gives 12. Nothing changes when closed, when maximum <= minium, or
        // when the device has no range.
        if (camera == null || maximum <= minium) {
            return;
        }
        Camera.Parameters params = camera.getParameters();
        int lo = params.getMinExposureCompensation();
        int hi = params.getMaxExposureCompensation();
        if (hi > lo) {
            params.setExposureCompensation(lo + Math.round((value - minium) * (hi - lo) / (float) (maximum - minium)));
            camera.setParameters(params);
        }
    }

    /**
     * A non-zero i starts detection and zero stops it; the result is false when closed or when the
     * call throws.
     */
    @Override
    public boolean setFaceDetection(int i) {
        if (camera == null) {
            return false;
        }
        try {
            if (i != 0) {
                camera.startFaceDetection();
            } else {
                camera.stopFaceDetection();
            }
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Coordinates are 0..1 of the preview; the area is mapped to the driver's -1000..1000. */
    @Override
    public void setFocusArea(float left, float top, float right, float bottom, float cx) {
        // 0.25 maps to 0.25 * 2000 - 1000 = -500, and 0.5 maps to 0. The single area has weight
        // 1000. A device without focus areas skips the area but still gets a focus pass.
        if (camera == null) {
            return;
        }
        Camera.Parameters params = camera.getParameters();
        if (params.getMaxNumFocusAreas() > 0) {
            Rect rect = new Rect(Math.round(left * 2000 - 1000), Math.round(top * 2000 - 1000), Math.round(right * 2000 - 1000), Math.round(bottom * 2000 - 1000));
            ArrayList<Camera.Area> areas = new ArrayList<>();
            areas.add(new Camera.Area(rect, 1000));
            params.setFocusAreas(areas);
            camera.setParameters(params);
        }
        setAutoFocus(true);
    }

    /** ratioType 0 takes the largest size; otherwise the largest size nearest the preview's ratio. */
    @Override
    public void setPictureSize(int maxWidth, int maxHeight, int ratioType) {
        // Limits are stored while closed so that open can reapply them. With a nonzero ratioType
        // the current preview ratio is the target, and a missing preview size means no ratio.
        pictureMaxW = maxWidth;
        pictureMaxH = maxHeight;
        if (camera == null) {
            return;
        }
        Camera.Parameters params = camera.getParameters();
        Camera.Size preview = params.getPreviewSize();
        Camera.Size best = pick(params.getSupportedPictureSizes(), maxWidth, maxHeight, ratioType != 0 && preview != null ? new CameraSize(preview).aspectRatio() : 0);
        if (best != null) {
            params.setPictureSize(best.width, best.height);
            camera.setParameters(params);
        }
    }

    @Override
    public void setPreviewCallback(boolean z) {
        previewCallback = z;
        if (camera != null) {
            camera.setPreviewCallback(z ? this : null);
        }
    }

    @Override
    public void setPreviewEnabled(boolean z) {
        if (z) {
            startPreview();
        } else if (camera != null) {
            camera.stopPreview();
        }
    }

    @Override
    public void setPreviewFormat(int i) {
        if (camera != null) {
            Camera.Parameters params = camera.getParameters();
            params.setPreviewFormat(i);
            camera.setParameters(params);
        }
    }

    /**
     * Limits are stored while closed. The size listener is asked to autofocus only when a size is
     * actually applied.
     */
    @Override
    public void setPreviewSize(int maxWidth, int maxHeight) {
        previewMaxW = maxWidth;
        previewMaxH = maxHeight;
        if (camera == null) {
            return;
        }
        Camera.Parameters params = camera.getParameters();
        Camera.Size best = pick(params.getSupportedPreviewSizes(), maxWidth, maxHeight, 0);
        if (best != null) {
            params.setPreviewSize(best.width, best.height);
            camera.setParameters(params);
            if (sizeListener != null) {
                sizeListener.setAutoFocus(true);
            }
        }
    }

    /**
     * Keeps the largest area within the bounds and, if ratio > 0, within 0.05 of it. If no size
     * matches the ratio, it retries without one, and area ties keep the earlier size. The bounds
     * compare long and short sides, so limits 1920x1080 and 1080x1920 agree: of 2560x1440,
     * 1920x1080 and 1280x720, 1920x1080 wins. The result is null for a null list or when every
     * size is too big.
     */
    private static Camera.Size pick(List<Camera.Size> sizes, int maxW, int maxH, float ratio) {
        Camera.Size best = null;
        if (sizes == null) {
            return null;
        }
        int maxLong = Math.max(maxW, maxH), maxShort = Math.min(maxW, maxH);
        for (Camera.Size s : sizes) {
            CameraSize c = new CameraSize(s);
            if (c.getLongSide() > maxLong || c.getShortSide() > maxShort) {
                continue;
            }
            if (ratio > 0 && Math.abs(c.aspectRatio() - ratio) > 0.05f) {
                continue;
            }
            if (best == null || c.area() > best.width * best.height) {
                best = s;
            }
        }
        return best != null || ratio <= 0 ? best : pick(sizes, maxW, maxH, 0);
    }

    @Override
    public void setPreviewSurfaceHolder(PreviewSurface surface) {
        previewSurface = surface;
    }

    @Override
    public void setSceneModeFlag(String str, boolean z) {
        if (camera == null || str == null) {
            return;
        }
        Camera.Parameters params = camera.getParameters();
        List<String> modes = params.getSupportedSceneModes();
        // Only a scene mode the device lists is applied; others are ignored without notice.
        if (modes != null && modes.contains(str)) {
            params.setSceneMode(str);
            camera.setParameters(params);
        }
    }

    @Override
    public void setZoom(int i) {
        // An index, not a ratio: 40 on a device whose maximum is 30 sets 30, while getZoom still
        // reports 40.
        zoom = i;
        if (camera == null) {
            return;
        }
        Camera.Parameters params = camera.getParameters();
        if (params.isZoomSupported()) {
            params.setZoom(Math.min(i, params.getMaxZoom()));
            camera.setParameters(params);
        }
    }

    @Override
    public void unlockCamera() {
        if (camera != null) {
            camera.unlock();
        }
    }

    @Override
    public void setFrameListener(VideoFrameListener videoFrameListener) {
        frameListener = videoFrameListener;
    }

    /**
     * Used here only for setAutoFocus(true), after startPreview and after setPreviewSize applies a
     * size.
     */
    @Override
    public void setSizeListener(AutoFocusControl autoFocusControl) {
        sizeListener = autoFocusControl;
    }

    /**
     * Receives the camera id, then 0 from open or the rounded sensor angle (0, 90, 180 or 270)
     * from the monitor, then two zeros.
     */
    @Override
    public void setOrientationListener(RegionListener regionListener) {
        orientationListener = regionListener;
    }
}
