/*
 * Starts MyCameraRenderView's live preview under Robolectric with one shadow camera registered.
 * surfaceCreated sets off the render and camera threads held by RenderState. Idling both loopers
 * runs their posted work, after which the effect renderer is a RenderFilterManager and the camera
 * is previewing. onPause then releases the camera thread.
 */
package com.elnenor.gldraw;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.hardware.Camera;

import com.elnenor.render.RenderState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

import app.render2.RenderFilterManager;

/** The camera view's live preview: its surface starts the render thread, the filter renderer and the camera. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyCameraRenderViewTest {
    @Test
    public void surfaceStartsRendererAndCameraPreview() {
        // Registering camera 0 with the shadow is what lets isCameraSupported hold on the test
        // JVM.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        MyCameraRenderView view = new MyCameraRenderView(RuntimeEnvironment.getApplication());
        assertTrue(view.isCameraSupported());
        // No render config exists before the surface is created.
        assertNull(view.getRenderConfig());
        view.surfaceCreated(view.getHolder());
        RenderState state = view.getRenderHelper();
        // The render thread's work is queued, not run, until its looper is idled, so both idles
        // must come before the checks.
        shadowOf(state.getRenderThread().getEventLoop().getLooper()).idle();
        shadowOf(state.getCameraThread().getLooper()).idle();
        assertTrue(state.getRenderThread().getEffectRenderer() instanceof RenderFilterManager);
        assertTrue(shadowOf(state.getCameraThread().getCamera()).isPreviewing());
        view.onPause();
        // Pausing drops the camera thread from the render state.
        assertNull(state.getCameraThread());
    }
}
