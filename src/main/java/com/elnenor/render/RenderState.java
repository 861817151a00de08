/*
 * Ties the camera thread, the render thread and the preview surface to the surface's life.
 * onSurfaceCreated starts the render thread once and then opens the camera, whose frame, size and
 * orientation callbacks go to that render thread; onSurfaceDestroyed and release stop both.
 * onPause and onStop close only the camera, and onResume reopens it while a surface is still held.
 * The render thread reaches this object through getRenderState, and camera commands travel to the
 * camera handler as numbered messages.
 */
package com.elnenor.render;

import android.content.Context;
import android.hardware.Camera;
import android.view.View;

import app.stream.TrackDataSource;
import app.video.RenderListener;
import app.video.RenderTask;
import app.video.TrackData2;

import camera.CameraHandler;
import camera.CameraHandlerThread;
import camera.CameraSize;
import camera.PreviewSurface;

/**
 * 预览状态：持有相机线程、渲染线程与预览表面，并保存渲染线程读写的帧参数
 */
public class RenderState<T> implements RenderThread.RenderCallback {
    /**
     * The order matters: takePicture maps flashMode 0 to 3 onto these entries in turn.
     */
    private static final String[] FLASH_MODES = {Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_ON, Camera.Parameters.FLASH_MODE_AUTO, Camera.Parameters.FLASH_MODE_TORCH};

    public interface Listener {
        TrackData2 getRenderConfig();

        boolean isCameraSupported();

        RenderListener createRenderer(Context context);
    }

    public float aspectScale;
    public float zoomScale = 1.0f;
    public int cameraId;
    public int cameraOrientation;
    public int deviceRotation;
    public int lastRotation;
    public int rotation;
    public int sensorOrientation;
    public int previewWidth;
    public int previewHeight;
    public int frameWidth;
    public int frameHeight;
    public int frameKey;
    public int mirror;
    public long frameBytes;
    public boolean forceUpdate;
    public boolean frameReady;
    public boolean frontFacing;

    private final Listener listener;
    private Context context;
    private CameraHandlerThread cameraThread;
    private RenderThread<T> renderThread;
    private Object surface;
    private byte[] pictureData;
    private TrackDataSource frameProcessor;
    private int backColorAlpha;
    private int previewRate;
    private int maxRenderRate;

    public RenderState(Listener listener) {
        this.listener = listener;
    }

    public void init() {
        // The context is taken only when the listener is a View. Otherwise setContext must supply
        // it before the surface is created, because the render and camera threads are built with
        // it.
        if (listener instanceof View) {
            context = ((View) listener).getContext();
        }
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public RenderThread<T> getRenderThread() {
        return renderThread;
    }

    public CameraHandlerThread getCameraThread() {
        return cameraThread;
    }

    public CameraHandler getCameraHandler() {
        return cameraThread != null ? cameraThread.getHandler() : null;
    }

    public CameraSize getPreviewSize() {
        // A width of zero or less means no size is known yet, so null is returned.
        return previewWidth > 0 ? new CameraSize(previewWidth, previewHeight) : null;
    }

    /** Face detection run on each frame; kept for render threads made later. */
    public void setFrameProcessor(TrackDataSource processor) {
        frameProcessor = processor;
        if (renderThread != null) {
            // A running render thread gets the processor now; one made later gets it in
            // onSurfaceCreated.
            renderThread.setFrameProcessor(processor);
        }
    }

    public byte[] getPictureData() {
        return pictureData;
    }

    public void setRenderParams(int backColorAlpha, int previewRate, int maxRenderRate) {
        this.backColorAlpha = backColorAlpha;
        this.previewRate = previewRate;
        this.maxRenderRate = maxRenderRate;
    }

    /** Opens the other camera (id 0 back, 1 front) on the camera thread. */
    public void switchCamera(int id) {
        cameraId = id;
        // frameKey restarts at 0 for the new camera, as it does in startCamera.
        frameKey = 0;
        CameraHandler handler = getCameraHandler();
        if (handler != null) {
            // Message 2 carries the id in arg1. Without a camera thread nothing is sent, but
            // cameraId is still kept for the next start.
            handler.sendMessage(handler.obtainMessage(2, id, 0));
        }
    }

    /**
     * flashMode indexes off/on/auto/torch, -1 leaves the flash as it is. The JPEG is kept for
     * getPictureData and callback then runs on the render thread (at once when there is none).
     */
    public void takePicture(int flashMode, final RenderTask callback) {
        CameraHandler handler = getCameraHandler();
        if (handler == null) {
            return;
        }
        if (flashMode >= 0 && flashMode < FLASH_MODES.length) {
            // The flash message is queued before the capture message, so the handler sets the mode
            // first. For example, flashMode 3 sends torch, while 4 or -1 sends nothing.
            handler.sendMessage(handler.obtainMessage(6, FLASH_MODES[flashMode]));
        }
        handler.sendMessage(handler.obtainMessage(3, (Camera.PictureCallback) (data, camera) -> {
            pictureData = data;
            try {
                // Restarts the preview after the capture; a failure is only printed, so the
                // callback still runs.
                camera.startPreview();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            // Read once into a local so the null check and the post use the same thread even if
            // stopRender clears the field in the meantime.
            RenderThread<T> thread = renderThread;
            if (callback == null) {
                return;
            }
            if (thread != null && thread.getEventLoop() != null) {
                thread.getEventLoop().postTask(callback);
            } else {
                // With no render loop, the callback runs at once here, with a null second
                // argument.
                callback.apply(thread, null);
            }
        }));
    }

    public void onSurfaceCreated(Object holder) {
        surface = holder;
        if (renderThread == null) {
            // Built only when none exists; stopRender clears it, so the next surface makes a new
            // thread.
            renderThread = new RenderThread<>(context, new PreviewSurface<>(holder));
            renderThread.setRenderCallback(this);
            renderThread.setFrameProcessor(frameProcessor);
            renderThread.start();
            // Blocks until the render thread reports ready, before the camera is bound to it and
            // GL setup is posted.
            renderThread.waitUntilReady();
        }
        // The camera starts only after the render thread exists, because startCamera passes the
        // render thread as its frame, size and orientation listener.
        startCamera();
        // GL setup is posted on every surface creation, including when the render thread already
        // existed.
        renderThread.getEventLoop().postInitGl();
    }

    public void onSurfaceChanged(Object holder, int width, int height) {
        if (renderThread != null && renderThread.getEventLoop() != null) {
            renderThread.getEventLoop().postResize(width, height);
        }
    }

    public void onSurfaceDestroyed(Object holder) {
        // Clearing the surface keeps onResume from reopening the camera when there is no surface.
        surface = null;
        stopCamera();
        stopRender();
    }

    public void onResume() {
        // Reopens only when a surface is held and no camera thread runs, then calls
        // bindFrameSource on the existing render thread.
        if (surface != null && cameraThread == null) {
            startCamera();
            if (renderThread != null) {
                renderThread.bindFrameSource();
            }
        }
    }

    public void onPause() {
        stopCamera();
    }

    public void onStop() {
        stopCamera();
    }

    public void release() {
        stopCamera();
        stopRender();
    }

    private void startCamera() {
        // Does nothing if a camera thread already runs or the listener reports no camera support.
        if (cameraThread != null || !listener.isCameraSupported()) {
            return;
        }
        frameKey = 0;
        cameraThread = new CameraHandlerThread(context);
        cameraThread.setCameraId(cameraId);
        cameraThread.setFrameListener(renderThread);
        cameraThread.setSizeListener(renderThread);
        cameraThread.setOrientationListener(renderThread);
        cameraThread.start();
        cameraThread.openCamera();
    }

    private void stopCamera() {
        CameraHandler handler = getCameraHandler();
        if (handler != null) {
            // Asks the handler to close; the field is cleared either way so startCamera can build
            // a new thread.
            handler.close(true);
        }
        cameraThread = null;
    }

    private void stopRender() {
        if (renderThread != null && renderThread.getEventLoop() != null) {
            // Stopping is posted to the render loop, and the field is dropped so the next surface
            // builds a new thread.
            renderThread.getEventLoop().postStop();
        }
        renderThread = null;
    }

    @Override
    public TrackData2 getDeviceInfo() {
        return listener.getRenderConfig();
    }

    @Override
    public void onFirstFrameAvailable() {
        // Set on the first frame and never cleared in this class.
        frameReady = true;
    }

    @Override
    public RenderState getRenderState() {
        return this;
    }

    @Override
    public RenderListener createRenderer(Context context) {
        return listener.createRenderer(context);
    }
}
