/*
 * Single setter that takes an integer exposure value for the camera.
 */
package callbacks;

/**
 * 接口作用：提供曝光控制接口
 */
public interface ExposureControl {
    void setExposure(int exposure);
}
