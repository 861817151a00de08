/*
 * Operations a camera implementation offers to CameraHandler, whose queued CameraMessage tasks
 * call these setters on the handler's thread. No method declared here uses the CAMERA or
 * PARAMETERS type parameters.
 */
package camera;

import android.os.Message;

import java.util.Map;

public interface CameraController<CAMERA, PARAMETERS> extends CameraCallbacks {
    int getCameraId();

    int getRotation();

    int getZoom();

    void close();

    void openCamera();

    /**
     * CameraHandler forwards codes 1 to 7 here, including the 5 it sends once a surface is set. It
     * also forwards close code 16, which carries two flags in arg1 and arg2.
     */
    void processMessage(Message message);

    void setAutoFocus(boolean z);

    void setDisplayOrientation(int i);

    void setExposure(int minium, int maximum, int step);

    boolean setFaceDetection(int i);

    void setFocusArea(float left, float top, float right, float bottom, float cx);

    void setName(String str);

    void setPictureSize(int maxWidth, int maxHeight, int ratioType);

    void setPreviewCallback(boolean z);

    void setPreviewEnabled(boolean z);

    void setPreviewFormat(int i);

    void setPreviewSize(int maxWidth, int maxHeight);

    void setPreviewSurfaceHolder(PreviewSurface previewSurface);

    void setSceneModeFlag(String str, boolean z);

    void setZoom(int i);

    void start();

    void unlockCamera();

    Map<Integer, CameraSize> getCameraInfos();

    CameraHandler getHandler();
}
