/*
 * Callback receiving each video frame's bytes, with nothing returned.
 */
package callbacks;

/**
 * 接口作用：提供视频数据回调接口，不需要返回值
 */

public interface VideoFrameListener {
    void onVideoData(byte[] buffer);
}
