/*
 * Deferred controller call that CameraHandler runs on its own thread, optionally holding a result
 * callback for the subclass.
 */
package camera;

import callbacks.ResultCallback;

public abstract class CameraMessage {
    protected ResultCallback callback;

    abstract void run(CameraController cameraController);

    public CameraMessage(ResultCallback callback) {
        this.callback = callback;
    }

    public CameraMessage() {
    }
}
