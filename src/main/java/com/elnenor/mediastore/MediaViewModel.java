/*
 * Builds and delivers paged media for one caller, tied to a MediaLifecycleObserver that serves as
 * both view-model store and lifecycle owner. create keys the view model by the caller object.
 * observeData wires a new MediaPagingSource into a Pager whose LiveData is cached in the
 * view-model scope, while notifyEmptyData sends an already finished empty page instead. Each
 * listener list is served once and then cleared, and release detaches the owner so later calls do
 * nothing.
 */
package com.elnenor.mediastore;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelKt;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.LoadState;
import androidx.paging.LoadStates;
import androidx.paging.Pager;
import androidx.paging.PagingConfig;
import androidx.paging.PagingData;
import androidx.paging.PagingLiveData;

import com.elnenor.mediastore.config.AlbumConfig;
import com.elnenor.mediastore.config.MediaConfig;
import com.elnenor.mediastore.model.Album;
import com.elnenor.mediastore.model.IAlbum;
import com.elnenor.mediastore.model.IMedia;

import java.util.ArrayList;
import java.util.List;

import kotlinx.coroutines.CoroutineScope;

public final class MediaViewModel<ALBUM extends IAlbum, MEDIA extends IMedia> extends ViewModel {
    private LifecycleOwner mLifecycleOwner;

    public static MediaViewModel create(Context context, Object clazz, MediaLifecycleObserver observer) {
        // The observer is the ViewModelStoreOwner, so the model lives as long as that store.
        ViewModelProvider provider = new ViewModelProvider(observer);
        Class modelClass = clazz.getClass();
        // The key joins the caller object's class name and hash code, so the same object gets back
        // the same model from this store.
        MediaViewModel viewModel = provider.get(modelClass.getCanonicalName() + "_" + clazz.hashCode(), MediaViewModel.class);
        // Set on every create, also when the store returned an existing model.
        viewModel.mLifecycleOwner = observer;
        return viewModel;
    }

    public boolean isActiveState() {
        // False after release or when the owner is not a MediaLifecycleObserver.
        return mLifecycleOwner instanceof MediaLifecycleObserver && ((MediaLifecycleObserver) mLifecycleOwner).isActiveState();
    }

    public void observeData(Context context, MediaCenter.Callback callback, PagingConfig pagingConfig, AlbumConfig albumConfig, MediaConfig mediaConfig, Album album, List<MediaCenter.OnMediaUpdateListener<MEDIA>> listeners) {
        LifecycleOwner lifecycleOwner = mLifecycleOwner;
        // While the owner is inactive nothing happens; the listeners are neither called nor
        // cleared.
        if (lifecycleOwner instanceof MediaLifecycleObserver && ((MediaLifecycleObserver) lifecycleOwner).isActiveState()) {
            IMediaPagingSource pagingSource = new MediaPagingSource(context, callback);
            pagingSource.setConfigs(pagingConfig, albumConfig, mediaConfig, album);
            CoroutineScope viewModelScope = ViewModelKt.getViewModelScope(this);
            // The Pager's factory returns the paging source held by this MediaPagingSource, and
            // cachedIn keeps the latest PagingData in the view-model scope.
            LiveData<PagingData<MEDIA>> observeData = PagingLiveData.cachedIn(PagingLiveData.getLiveData(new Pager<>(pagingConfig, pagingSource::getPagingSource)), viewModelScope);
            if (observeData != null) {
                observeData.observe(lifecycleOwner, new Observer<PagingData<MEDIA>>() {
                    @Override
                    public void onChanged(PagingData<MEDIA> data) {
                        // Only the first emission reaches the listeners: the observer stays
                        // registered, but later emissions find the cleared list empty.
                        for (MediaCenter.OnMediaUpdateListener<MEDIA> mediaUpdateListener : listeners) {
                            if (mediaUpdateListener != null) {
                                mediaUpdateListener.onUpdated(lifecycleOwner.getLifecycle(), data);
                            }
                        }
                        listeners.clear();  //初始化完成后,不再观察, 调用清空
                    }
                });
            }
        }
    }

    public void notifyEmptyData(List<MediaCenter.OnMediaUpdateListener<MEDIA>> listeners) {
        if (listeners == null || listeners.isEmpty()) return;
        if (mLifecycleOwner instanceof MediaLifecycleObserver && ((MediaLifecycleObserver) mLifecycleOwner).isActiveState()) {
            // NotLoading(true) marks refresh, prepend and append as finished, so receivers see a
            // complete, empty list.
            LoadState done = new LoadState.NotLoading(true);
            PagingData<MEDIA> data = PagingData.empty(new LoadStates(done, done, done), null);
            for (MediaCenter.OnMediaUpdateListener<MEDIA> mediaUpdateListener : listeners) {
                if (mediaUpdateListener != null) {
                    mediaUpdateListener.onUpdated(mLifecycleOwner.getLifecycle(), data);
                }
            }
            listeners.clear();  //通知完成后, 调用清空
        }
    }

    public void observeData(Context context, MediaCenter.Callback callback, PagingConfig pagingConfig, AlbumConfig albumConfig, MediaConfig mediaConfig, Album album, MediaCenter.OnMediaUpdateListener<MEDIA> listener) {
        if (listener == null) {
            return;
        }
        // A fresh mutable list is needed because the list overload clears it after delivery.
        List<MediaCenter.OnMediaUpdateListener<MEDIA>> listeners = new ArrayList<>();
        listeners.add(listener);
        observeData(context, callback, pagingConfig, albumConfig, mediaConfig, album, listeners);
    }

    public void release() {
        mLifecycleOwner = null;
    }
}
