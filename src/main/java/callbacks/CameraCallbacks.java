package callbacks;

/**
 * 接口作用：提供相机相关的回调监听
 */

public interface CameraCallbacks extends MuteControl, ShutterListener, ExposureControl, VideoFrameListener, AudioListener, RegionListener {

}
