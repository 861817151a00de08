/*
 * Gives code its own LifecycleOwner and ViewModelStoreOwner, whose lifecycle moves only when
 * onStart, onResume, onPause and onDestroy are called by hand. Each call pushes events into a
 * LifecycleRegistry subclass that remembers the last event and relays it to one optional listener.
 * isActiveState reads both the registry state and that last event. onDestroy also clears the
 * ViewModelStore.
 */
package com.elnenor.mediastore;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ViewModelStore;

public class MediaLifecycleObserverImpl implements MediaLifecycleObserver {

    private final MediaLifecycleRegistry mLifecycleRegistry = new MediaLifecycleRegistry(this);

    private final ViewModelStore mViewModelStore = new ViewModelStore();

    public MediaLifecycleObserverImpl(Object context) {

    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return mLifecycleRegistry;
    }

    @NonNull
    @Override
    public ViewModelStore getViewModelStore() {
        return mViewModelStore;
    }

    @Override
    public boolean isActiveState() {
        // INITIALIZED and RESUMED count as active outright; CREATED and STARTED count only when
        // reached by ON_CREATE or ON_START. So STARTED after ON_PAUSE, CREATED after ON_STOP, and
        // DESTROYED all report false.
        if (mLifecycleRegistry.getCurrentState() == Lifecycle.State.INITIALIZED){
            return true;
        }else if (mLifecycleRegistry.getCurrentState() == Lifecycle.State.CREATED
                && mLifecycleRegistry.getCurrentEvent() == Lifecycle.Event.ON_CREATE){
            return true;
        }else if (mLifecycleRegistry.getCurrentState() == Lifecycle.State.STARTED
                && mLifecycleRegistry.getCurrentEvent() == Lifecycle.Event.ON_START){
            return true;
        }else if (mLifecycleRegistry.getCurrentState() == Lifecycle.State.RESUMED){
            return true;
        }
        return false;
    }

    /**
     * ON_STOP is sent before ON_DESTROY so the state steps down through CREATED. The listener
     * hears ON_STOP, then ON_DESTROY, and is then dropped. Clearing the store afterwards clears
     * every ViewModel it holds.
     */
    public void onDestroy(){
        if (null != mLifecycleRegistry){
            mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
            mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        }
        if (null != mViewModelStore){
            mViewModelStore.clear();
        }
    }

    public void onPause(){
        if (null != mLifecycleRegistry){
            mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        }
    }

    public void onResume(){
        if (null != mLifecycleRegistry){
            mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        }
    }

    /**
     * Sends ON_CREATE then ON_START, so the first call moves the registry from INITIALIZED to
     * STARTED and leaves getCurrentEvent at ON_START, which isActiveState treats as active.
     */
    public void onStart(){
        if (null != mLifecycleRegistry){
            mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
            mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
        }
    }

    @Override
    public void setLifecycleEventListener(LifecycleEventListener listener) {
        if (null != mLifecycleRegistry){
            mLifecycleRegistry.setLifecycleEventListener(listener);
        }
    }

    public static class MediaLifecycleRegistry extends LifecycleRegistry {

        /**
         * Last event passed to handleLifecycleEvent; null until the first one.
         */
        private Lifecycle.Event mCurrentEvent;

        private LifecycleEventListener mLifecycleEventListener;
        /**
         * Creates a new LifecycleRegistry for the given provider.
         * <p>
         * You should usually create this inside your LifecycleOwner class's constructor and hold
         * onto the same instance.
         *
         * @param provider The owner LifecycleOwner
         */
        public MediaLifecycleRegistry(@NonNull LifecycleOwner provider) {
            super(provider);
        }

        public Lifecycle.Event getCurrentEvent(){
            return mCurrentEvent;
        }


        @Override
        public void handleLifecycleEvent(@NonNull Lifecycle.Event event) {
            // super runs first, so registry observers and the state are updated before the event
            // is recorded and the listener hears it.
            super.handleLifecycleEvent(event);
            mCurrentEvent = event;
            if (null != mLifecycleEventListener){
                mLifecycleEventListener.onLifecycleEventChanged(event);
                // The listener is released after ON_DESTROY, so the registry no longer holds it
                // once the lifecycle has ended.
                if (Lifecycle.Event.ON_DESTROY == event){
                    mLifecycleEventListener = null;
                }
            }
        }

        public void setLifecycleEventListener(LifecycleEventListener listener){
            mLifecycleEventListener = listener;
        }
    }
}
