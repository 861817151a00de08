package bridge;

import android.app.Application;

/**
 * Stand-in for the event-tracking SDK's bridge (not served). It sends nothing and reports no
 * event, so the callback is never called.
 */
public class EventBridge {
    public interface EventCallback {
        void onEvent(String key, String value, String extData);
    }

    private static EventCallback callback;

    public static void init(Application app, EventCallback cb) {
        callback = cb;
    }
}
