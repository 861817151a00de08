/*
 * Switches that turn autofocus and face detection on or off.
 */
package callbacks;

/**
 * 接口作用：提供自动对焦和人脸识别控制操作
 */

public interface AutoFocusControl {
    void setAutoFocus(boolean af);

    void setFaceDetection(boolean face);
}
