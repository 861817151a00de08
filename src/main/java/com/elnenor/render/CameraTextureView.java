/*
 * Gives a TextureView the same RenderState forwarding that CameraSurfaceView gives a SurfaceView.
 * The view listens to its own SurfaceTexture and passes the texture's creation, resizes and
 * destruction to a helper that has this view as its listener. Unlike the surface version, it
 * exposes no lifecycle or picture-taking methods and does not call the helper's init itself.
 */
package com.elnenor.render;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.util.AttributeSet;
import android.view.TextureView;

import app.video.TrackData2;

import camera.CameraSize;

public abstract class CameraTextureView extends TextureView implements TextureView.SurfaceTextureListener, RenderState.Listener {
    private RenderState renderHelper;

    public CameraTextureView(Context context) {
        this(context, null);
    }

    public CameraTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Every shorter constructor chains here, and this one calls the four-argument View
     * constructor, which was added in API 21.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CameraTextureView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setSurfaceTextureListener(this);
        renderHelper = new RenderState<>(this);
    }

    @Override
    public TrackData2 getRenderConfig() {
        return null;
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            if (renderHelper != null) {
                renderHelper.release();
                renderHelper = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            super.finalize();
        }
    }

    public CameraSize getPreviewSize() {
        return renderHelper != null ? renderHelper.getPreviewSize() : null;
    }

    public RenderState getRenderHelper() {
        return renderHelper;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // An available texture is reported as both created and sized, because the size-changed
        // callback fires only on later resizes, not for the initial dimensions.
        renderHelper.onSurfaceCreated(surface);
        renderHelper.onSurfaceChanged(surface, width, height);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        renderHelper.onSurfaceChanged(surface, width, height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (renderHelper != null) {
            renderHelper.onSurfaceDestroyed(surface);
        }
        // Returning true lets TextureView release the SurfaceTexture itself after this callback.
        return true;
    }

    /**
     * Per-frame updates need no handling here.
     */
    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }
}
