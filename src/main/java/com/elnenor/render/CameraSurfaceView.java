/*
 * Hosts a RenderState helper inside a SurfaceView and forwards calls to it. The view registers
 * itself as the holder callback and as the helper's listener. It passes surface creation, size
 * changes and destruction, along with resume, pause, stop, picture taking and render parameters,
 * through to that helper. The helper is built in the constructor and cleared only during
 * finalization. Subclasses start it by calling initRenderHelper, as CameraRenderView does.
 */
package com.elnenor.render;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.video.RenderTask;
import app.video.TrackData2;

import camera.CameraSize;

/**
 * 对RenderState再次封装
 */
public abstract class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback, RenderState.Listener {
    private RenderState renderHelper;

    public CameraSurfaceView(Context context) {
        this(context, null);
    }

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Registering here routes every later surface event for this holder into the callbacks at
        // the end of the class.
        getHolder().addCallback(this);
        // This view is passed in as the helper's RenderState.Listener.
        renderHelper = new RenderState<>(this);
    }

    /**
     * Listener hook that supplies no track data; subclasses can override it to provide a
     * configuration.
     */
    @Override
    public TrackData2 getRenderConfig() {
        return null;
    }

    /**
     * Protected and not called by this class, so the helper is started only when a subclass
     * invokes this.
     */
    protected void initRenderHelper() {
        if (renderHelper != null) {
            renderHelper.init();
        }
    }

    public void onResume() {
        if (renderHelper != null) {
            renderHelper.onResume();
        }
    }

    public void onPause() {
        renderHelper.onPause();
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            if (renderHelper != null) {
                // The helper's resources are released when the view is collected, and the field is
                // nulled so the null checks in other methods skip it.
                renderHelper.release();
                renderHelper = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            super.finalize();
        }
    }

    public void onStop() {
        renderHelper.onStop();
    }

    public CameraSize getPreviewSize() {
        return renderHelper != null ? renderHelper.getPreviewSize() : null;
    }

    public RenderState getRenderHelper() {
        return renderHelper;
    }

    public void takePicture(int flashMode, RenderTask callback) {
        if (renderHelper != null) {
            renderHelper.takePicture(flashMode, callback);
        }
    }

    public void takePicture(RenderTask callback) {
        // -1 is passed as the flash mode when the caller gives none.
        takePicture(-1,callback);
    }

    public void setRenderParams(int backColorAlpha, int preViewRate, int maxRenderRate) {
        renderHelper.setRenderParams(backColorAlpha, preViewRate, maxRenderRate);
    }


    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Only the new width and height go to the helper; the pixel format argument is dropped.
        renderHelper.onSurfaceChanged(holder, width, height);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        renderHelper.onSurfaceCreated(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (renderHelper != null) {
            renderHelper.onSurfaceDestroyed(holder);
        }
    }
}
