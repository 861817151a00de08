/*
 * Runs the camera handler thread against Robolectric's camera shadow with one back camera at
 * orientation 90. setUp starts the thread and opens the camera. Each test then posts commands
 * through the handler and idles the thread's looper so they run before the checks. The tests cover
 * preview start on a surface, frame delivery, recording with message 7, and shutdown on close.
 */
package camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

import java.util.ArrayList;

import callbacks.AutoFocusControl;

/** The Camera1 opener on ShadowCamera: queued commands, preview start, frames to the renderer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CameraDeviceTest {
    private CameraHandlerThread thread;
    /**
     * Filled by the frame listener, once per preview callback.
     */
    private final ArrayList<byte[]> frames = new ArrayList<>();
    /**
     * Counts setAutoFocus calls on the size listener; the preview test only needs it above zero.
     */
    private int sizeChanges;

    @Before
    public void setUp() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        // Registers camera 0 with the shadow, so it can be opened and reports back-facing
        // orientation 90.
        ShadowCamera.addCameraInfo(0, back);
        thread = new CameraHandlerThread(RuntimeEnvironment.getApplication());
        thread.setFrameListener(frames::add);
        thread.setSizeListener(new AutoFocusControl() {
            @Override
            public void setAutoFocus(boolean af) {
                sizeChanges++;
            }

            @Override
            public void setFaceDetection(boolean face) {
            }
        });
        // Started before openCamera and before any test uses the handler or the looper.
        thread.start();
        thread.openCamera();
    }

    private void idle() {
        // Runs every task queued on the camera thread's looper, so the test sees the effects of
        // the commands it posted.
        shadowOf(thread.getLooper()).idle();
    }

    @Test
    public void surfaceStartsPreviewAndFramesReachTheListener() {
        CameraHandler handler = thread.getHandler();
        // Before a surface is set, the camera is open, has sizes and orientation 90, but is not
        // previewing.
        handler.setAutoFocus(true);
        idle();
        Camera camera = thread.getCamera();
        assertNotNull(camera);
        assertTrue(thread.getSizeMap().size() > 0);
        assertEquals(90, thread.getOrientation());
        assertTrue(!shadowOf(camera).isPreviewing());

        // A surface starts the preview and reports sizes through the listener.
        handler.setSurface(new PreviewSurface<>(new SurfaceTexture(0)));
        idle();
        assertTrue(shadowOf(camera).isPreviewing());
        assertTrue(sizeChanges > 0);

        byte[] frame = new byte[]{1, 2, 3};
        // The shadow calls the preview callback directly, and the listener must get the same
        // bytes.
        shadowOf(camera).invokePreviewCallback(frame);
        assertEquals(1, frames.size());
        assertArrayEquals(frame, frames.get(0));
    }

    @Test
    public void recordMessageRecordsOnTheUnlockedCameraUntilStopped() throws Exception {
        CameraHandler handler = thread.getHandler();
        handler.setSurface(new PreviewSurface<>(new SurfaceTexture(0)));
        idle();
        Camera camera = thread.getCamera();
        String path = java.io.File.createTempFile("clip", ".mp4").getPath();
        // Message 7 with a path starts recording and leaves the camera unlocked; message 7 with
        // null stops recording and locks the camera again.
        handler.sendMessage(handler.obtainMessage(7, path));
        idle();
        assertTrue(thread.isRecording());
        assertTrue(!shadowOf(camera).isLocked());
        handler.sendMessage(handler.obtainMessage(7, null));
        idle();
        assertTrue(!thread.isRecording());
        assertTrue(shadowOf(camera).isLocked());
    }

    @Test
    public void closeMessageReleasesTheCameraAndDropsLaterTasks() throws InterruptedException {
        CameraHandler handler = thread.getHandler();
        idle();
        Camera camera = thread.getCamera();
        // close(true) ends the thread, so the setZoom sent afterwards never takes effect and zoom
        // stays 0; join waits up to 5 seconds for the thread to finish.
        handler.close(true);
        handler.setZoom(2);
        thread.join(5000);
        assertTrue(!thread.isAlive());
        assertTrue(shadowOf(camera).isReleased());
        assertEquals(0, thread.getZoom());
    }
}
