/*
 * Wraps an AdResultListener in the dispatcher it extends and adds a loaded flag that is read under
 * the instance lock.
 */
package adrequest;

import app.callback.AdResultListener;
import app.callback.CallbackDispatcher;

public class LoadCallback<ResType> extends CallbackDispatcher<ResType> {

    protected boolean loaded = false;

    public LoadCallback(AdResultListener<ResType> listener) {
        setValue(listener);
    }

    public synchronized boolean isLoaded() {
        return loaded;
    }
}
