/*
 * Fakes a Camera1 device on ShadowCamera, with a fixed camera count, sizes and parameters,
 * generated pictures and preview frames, and callbacks posted through a Handler instead of coming
 * from hardware.
 */
package device;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

import javax.imageio.ImageIO;

/**
 * Stands for the phone's camera hardware (Camera1 HAL) on top of Robolectric's ShadowCamera: a
 * back camera (id 0, sensor at 90 degrees) and a front one (id 1, at 270), phone-like preview and
 * picture sizes; takePicture hands the JPEG callback a real JPEG of the picture size the app set
 * (a plain generated picture: a sky-to-ground gradient with a sun disc, no EXIF), the raw callback
 * null, then stops the preview as the hardware does; while the preview runs and a preview callback
 * is set, NV21 frames of the preview size arrive about 10 times a second. Callbacks run on the
 * looper of the thread that calls the camera (the app's camera thread).
 */
@Implements(Camera.class)
public class ShadowPhoneCamera extends ShadowCamera {
    static final String PICTURE_SIZES = "2560x1920,1920x1440,1920x1080,1280x960,1280x720,640x480";
    static final String PREVIEW_SIZES = "1920x1080,1280x720,960x720,640x480";
    private static final long FRAME_MS = 100;

    @RealObject
    private Camera camera;
    private Handler handler;
    private Camera.PreviewCallback frameCallback;
    private boolean oneShot;
    private boolean framesRunning;
    private byte[] frame;
    private int frameCount;

    @Implementation
    protected static int getNumberOfCameras() {
        return 2;
    }

    @Implementation
    protected static void getCameraInfo(int cameraId, Camera.CameraInfo info) {
        info.facing = cameraId == 1 ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        // Every id other than 1 is reported as the back camera, even ids past
        // getNumberOfCameras(). The real Camera.getCameraInfo throws a RuntimeException for an
        // unknown id.
        info.orientation = cameraId == 1 ? 270 : 90;
        info.canDisableShutterSound = true;
    }

    @Implementation
    @Override
    protected Camera.Parameters getParameters() {
        Camera.Parameters p = super.getParameters();
        if (!PICTURE_SIZES.equals(p.get("picture-size-values"))) {
            p.set("picture-size-values", PICTURE_SIZES);
            p.set("preview-size-values", PREVIEW_SIZES);
            p.setPictureSize(1920, 1440);
            p.setPreviewSize(1280, 720);
            p.set("zoom-supported", "true");
            p.set("max-zoom", "30");
            p.set("zoom", "0");
            p.set("flash-mode-values", "off,on,auto,torch");
            p.set("flash-mode", "off");
            p.set("focus-mode-values", "auto,continuous-picture,continuous-video");
            p.set("scene-mode-values", "auto,night,portrait");
            p.set("scene-mode", "auto");
            p.set("max-num-detected-faces-hw", "0");
        }
        return p;
    }

    /**
     * The looper is taken from whichever thread first reaches takePicture or the preview methods.
     * The real Camera delivers callbacks to the looper of the thread that called open(), or to the
     * main looper if that thread has none.
     */
    private Handler handler() {
        if (handler == null) {
            Looper looper = Looper.myLooper();
            handler = new Handler(looper != null ? looper : Looper.getMainLooper());
        }
        return handler;
    }

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        // No running preview is required here. The real Camera only accepts takePicture while the
        // preview is active and throws a RuntimeException otherwise.
        Camera.Size size = getParameters().getPictureSize();
        final int w = size.width, h = size.height;
        handler().post(() -> {
            if (isReleased()) {
                return;
            }
            stopPreview();
            if (shutter != null) {
                shutter.onShutter();
            }
            if (raw != null) {
                raw.onPictureTaken(null, camera);
            }
            if (jpeg != null) {
                jpeg.onPictureTaken(jpeg(w, h), camera);
            }
        });
    }

    /** A plain picture: vertical blue-to-green gradient with a yellow disc, as a baseline JPEG. */
    static byte[] jpeg(int w, int h) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setPaint(new java.awt.GradientPaint(0, 0, new Color(70, 130, 200), 0, h, new Color(60, 150, 70)));
        g.fillRect(0, 0, w, h);
        g.setColor(new Color(250, 210, 60));
        int r = Math.min(w, h) / 5;
        g.fillOval(w / 2 - r, h / 3 - r, 2 * r, 2 * r);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "jpg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    @Implementation
    @Override
    protected void setPreviewCallback(Camera.PreviewCallback cb) {
        super.setPreviewCallback(cb);
        frameCallback = cb;
        oneShot = false;
        runFrames();
    }

    @Implementation
    @Override
    protected void setOneShotPreviewCallback(Camera.PreviewCallback cb) {
        super.setOneShotPreviewCallback(cb);
        frameCallback = cb;
        oneShot = true;
        runFrames();
    }

    @Implementation
    @Override
    protected void startPreview() {
        super.startPreview();
        runFrames();
    }

    private void runFrames() {
        if (framesRunning || frameCallback == null || !isPreviewing() || isReleased()) {
            return;
        }
        framesRunning = true;
        handler().postDelayed(this::nextFrame, FRAME_MS);
    }

    private void nextFrame() {
        framesRunning = false;
        Camera.PreviewCallback cb = frameCallback;
        if (cb == null || !isPreviewing() || isReleased()) {
            return;
        }
        if (oneShot) {
            frameCallback = null;
        }
        cb.onPreviewFrame(frame(), camera);
        runFrames();
    }

    /**
     * NV21 of the preview size: a luma ramp that moves a little each frame, neutral chroma. A new
     * array each frame, as the camera gives when no callback buffers are added.
     */
    private byte[] frame() {
        Camera.Size size = getParameters().getPreviewSize();
        int w = size.width, h = size.height;
        int n = w * h * 3 / 2;
        if (frame == null || frame.length != n) {
            frame = new byte[n];
            Arrays.fill(frame, w * h, n, (byte) 128);
        }
        int shift = frameCount++ % 64;
        for (int y = 0; y < h; y++) {
            Arrays.fill(frame, y * w, y * w + w, (byte) (64 + (y * 96 / h + shift) % 128));
        }
        return frame.clone();
    }
}
