/*
 * Timer task that moves each tick onto the handler's thread and calls the callback there. When
 * cancelTimer nulls either field, later ticks do nothing.
 */
package my.CalneVex;

import android.os.Handler;

import java.util.TimerTask;

class TimerEntryTask extends TimerTask {
    public Handler handler;
    public CalneVexTimer.TimerCallback callback;

    public TimerEntryTask() {
        handler = null;
        callback = null;
    }

    @Override
    public void run() {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked again inside the posted runnable because the field is read when it
                    // runs, and cancelTimer may clear it after the post.
                    if (callback != null) {
                        callback.onTick();
                    }
                }
            });
        }
    }
}
