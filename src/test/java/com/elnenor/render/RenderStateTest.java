/*
 * Drives the camera preview pipeline on Robolectric's shadow cameras. Two cameras are registered,
 * a back one at id 0 and a front one at id 1. The listener returns no config or renderer and
 * reports the camera supported. A surface makes the render and camera threads open camera 0 and
 * start its preview. After idling both loopers, switchCamera(1) moves to the front camera and
 * onPause drops the camera thread.
 */
package com.elnenor.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

import app.video.RenderListener;
import app.video.TrackData2;

/** Preview pipeline: surface -> render thread -> camera opened, bound and previewing; switch; pause. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RenderStateTest {
    /**
     * Its type parameter is not exercised here, so Object is used.
     */
    private RenderState<Object> state;

    @Before
    public void setUp() {
        // Facing 0 is CAMERA_FACING_BACK and 1 is CAMERA_FACING_FRONT, so id 1 is the front
        // camera; the orientations are the usual 90 for back and 270 for front.
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            info.orientation = id == 0 ? 90 : 270;
            ShadowCamera.addCameraInfo(id, info);
        }
        // No config and no renderer: only the camera side of the pipeline is under test.
        state = new RenderState<>(new RenderState.Listener() {
            @Override
            public TrackData2 getRenderConfig() {
                return null;
            }

            @Override
            public boolean isCameraSupported() {
                return true;
            }

            @Override
            public RenderListener createRenderer(Context context) {
                return null;
            }
        });
        // Set before any surface arrives, since opening the camera comes from that event.
        state.setContext(RuntimeEnvironment.getApplication());
    }

    /**
     * The render thread's looper is drained first, then the camera thread's, and each test step
     * calls this before asserting.
     */
    private void idle() {
        shadowOf(state.getRenderThread().getEventLoop().getLooper()).idle();
        shadowOf(state.getCameraThread().getLooper()).idle();
    }

    @Test
    public void surfaceOpensTheCameraAndBindsItsPreview() {
        // Texture name 0 is enough; only the surface event is needed.
        state.onSurfaceCreated(new SurfaceTexture(0));
        idle();
        Camera camera = state.getCameraThread().getCamera();
        assertNotNull(camera);
        assertTrue(shadowOf(camera).isPreviewing());
        // The back camera at id 0 opens first.
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());

        state.switchCamera(1);
        idle();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        // Id 1 was registered front-facing, so the thread must report front after the switch.
        assertTrue(state.getCameraThread().isFrontFacing());
        assertTrue(shadowOf(state.getCameraThread().getCamera()).isPreviewing());

        state.onPause();
        // After pause the state holds no camera thread until a new surface comes.
        assertNull(state.getCameraThread());
    }
}
