/*
 * Page-level control to start and stop preview, release the camera and set zoom.
 */
package callbacks;

/**
 * 接口作用：提供相机与上层页面的控制操作
 */

public interface CameraControl {
    void startPreview();

    void stopPreview();

    void releaseCamera();

    void setZoom(float zoom);
}
