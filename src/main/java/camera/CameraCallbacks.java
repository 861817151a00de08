/*
 * Registration points for the frame, size and orientation listeners a camera controller reports
 * to; CameraController extends it.
 */
package camera;

import callbacks.AutoFocusControl;
import callbacks.RegionListener;
import callbacks.VideoFrameListener;

public interface CameraCallbacks {
    void setFrameListener(VideoFrameListener videoFrameListener);

    void setSizeListener(AutoFocusControl autoFocusControl);

    void setOrientationListener(RegionListener regionListener);
}
