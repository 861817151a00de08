package camera;

import callbacks.AutoFocusControl;
import callbacks.RegionListener;
import callbacks.VideoFrameListener;

/**
 * Callback setters that every CameraController must also implement.
 */
public interface CameraCallbacks {
    void setErrorCallback(VideoFrameListener videoFrameListener);

    void setPreviewCallbackListener(AutoFocusControl autoFocusControl);

    void setShutterCallback(RegionListener regionListener);
}
