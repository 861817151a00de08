/*
 * Combines LifecycleOwner and ViewModelStoreOwner with a hook for hearing each lifecycle event and
 * a query for whether the owner counts as active.
 */
package com.elnenor.mediastore;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelStoreOwner;

public interface MediaLifecycleObserver extends LifecycleOwner, ViewModelStoreOwner {

    void setLifecycleEventListener(LifecycleEventListener listener);
    boolean isActiveState();

    public interface LifecycleEventListener {

        void onLifecycleEventChanged(Lifecycle.Event event);
    }
}
