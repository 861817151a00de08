/*
 * Runs repeating callbacks on the thread that started them. startTimer gives each entry its own
 * java.util.Timer, whose task posts onTick through a Handler created on the calling thread. It
 * records the entry in a static list and returns its id. cancelTimer finds that id, stops the
 * timer and task, clears the references and removes the entry. startTimer must run on a thread
 * with a Looper, because the no-argument Handler constructor binds to it.
 */
package my.CalneVex;

import android.os.Handler;

import java.util.ArrayList;
import java.util.Timer;

public class CalneVexTimer {
    /**
     * 定时器回调接口
     * 用于定义定时器触发时需要执行的操作
     */
    public interface TimerCallback {
        /**
         * 定时器触发时调用的方法
         */
        void onTick();
    }

    /**
     * 用于存储所有活动的定时器任务
     */
    private static final ArrayList<TimerEntry> tasks = new ArrayList<>();

    /**
     * 下一个可用的定时器ID
     */
    private static int nextId = 1;

    /**
     * 取消指定ID的定时器
     *
     * @param taskId 要取消的定时器ID
     */
    public static void cancelTimer(int taskId) {
        // Negative ids, including the -1 returned for a rejected start, are ignored; an unknown id
        // passes through the loop with no effect.
        if (taskId < 0) {
            return;
        }

        // 遍历所有任务，找到匹配的任务ID并取消
        final int count = tasks.size();
        for (int i = 0; i < count; ++i) {
            TimerEntry entry = tasks.get(i);
            if (entry.id == taskId) {
                // 停止并清理定时器资源
                if (entry.timer != null) {
                    entry.timer.cancel();
                    entry.task.cancel();
                    entry.task.callback = null;
                    entry.task.handler = null;
                    entry.timer = null;
                    entry.callback = null;
                    entry.id = -1;
                }

                // 从任务列表中移除
                tasks.remove(i);
                break;
            }
        }
    }

    /**
     * 启动定时器
     *
     * @param callback   定时器触发时执行的回调
     * @param intervalMs 定时器执行间隔（毫秒）
     * @return 返回定时器ID，用于后续取消定时器
     */
    public static int startTimer(TimerCallback callback, int intervalMs) {
        // A null callback or non-positive interval is rejected with -1, which cancelTimer ignores.
        if (callback == null || intervalMs <= 0) {
            return -1;
        }

        // 创建定时器条目并设置参数
        TimerEntry entry = new TimerEntry();
        entry.callback = callback;
        entry.interval = intervalMs;
        entry.id = nextId;
        entry.handler = new Handler();
        entry.timer = new Timer();

        // 创建定时器任务
        TimerEntryTask task = new TimerEntryTask();
        entry.task = task;
        task.handler = entry.handler;
        task.callback = entry.callback;
        // The first tick comes after one interval and then repeats every interval; the Timer
        // thread only posts to the handler.
        entry.timer.schedule(task, intervalMs, intervalMs);

        // 更新下一个定时器ID，确保不超出整数范围
        nextId = (nextId + 1) % Integer.MAX_VALUE;

        // 将定时器条目添加到任务列表
        tasks.add(entry);

        return entry.id;
    }
}
