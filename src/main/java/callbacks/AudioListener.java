/*
 * Callback receiving recorded audio bytes with their data size and channel count.
 */
package callbacks;

/**
 * 接口作用：提供录音数据回调接口
 */
public interface AudioListener {

    void onAudioData(byte[] buffer, int dataSize, int channelCount);
}
