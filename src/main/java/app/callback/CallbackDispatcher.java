/*
 * Delivers a result to the listener kept in the inherited value slot. When a Handler is set, the
 * call is posted to the Handler's thread; otherwise the listener is called directly on the
 * caller's thread.
 */
package app.callback;

import android.os.Handler;

public class CallbackDispatcher<T> extends ValueHolder<AdResultListener<T>> {
    protected Handler handler;

    public synchronized void setHandler(Handler handler) {
        this.handler = handler;
    }

    public synchronized void dispatch(T result) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The listener is read when the posted task runs, not when dispatch is called,
                    // so a listener replaced or cleared in between decides who receives the
                    // result.
                    AdResultListener<T> listener = getValue();
                    if (listener != null) {
                        listener.onResult(result);
                    }
                }
            });
        } else {
            AdResultListener<T> listener = getValue();
            if (listener != null) {
                listener.onResult(result);
            }
        }
    }
}
