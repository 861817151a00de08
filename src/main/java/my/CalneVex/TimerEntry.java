package my.CalneVex;

import android.os.Handler;

import java.util.Timer;

/**
 * 定时器条目类
 * 用于保存单个定时器的完整信息和状态
 */
 class TimerEntry {
    /** 定时器回调接口，定时器触发时调用 */
    public CalneVexTimer.TimerCallback callback = null;

    /** 定时器间隔时间，单位毫秒 */
    public int interval = 0;

    /** 定时器唯一标识ID */
    public int id = 0;

    /** 定时器对象，用于执行定时任务 */
    public Timer timer = null;

    /** 消息处理器，用于将回调切回创建定时器的线程执行 */
    public Handler handler = null;

    /** 定时任务实体，包含实际的任务执行逻辑 */
    public TimerEntryTask task = null;
}
