package callbacks;

/**
 * 接口作用：提供录音静音控制接口
 */
public interface MuteControl {
    //是否录音静音
    void setMuted(boolean muted);
}
