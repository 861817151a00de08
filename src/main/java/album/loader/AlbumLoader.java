/*
 * Loads the album list and, per screen position, pages of images and videos inside a chosen album,
 * reporting both through a LoaderListener. setIncludeTypes creates one album-list MediaCenter on
 * its first call and triggers loading; results replace the albums field, which findAlbum searches.
 * loadMedia keeps one lazily created MediaCenter per position and forwards its paging updates
 * tagged with that position. setLifecycleObserver must come first, because the observer is only
 * read when a center is created.
 */
package album.loader;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.paging.PagingData;

import com.elnenor.album.model.info.MultiMediaInfo;
import com.elnenor.exception.MyApplication;
import com.elnenor.mediastore.MediaCenter;
import com.elnenor.mediastore.MediaLifecycleObserver;
import com.elnenor.mediastore.config.Config;
import com.elnenor.mediastore.model.Album;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * <加载所有类型的相册+视频>
 */

public class AlbumLoader {

    /**
     * Starts empty, so findAlbum returns null until the first album callback replaces this list.
     */
    private List<Album> albums = new ArrayList<>();
    /**
     * Keyed by the caller's position; a center's media type and listener are fixed when it is
     * first created for that position.
     */
    private HashMap<Integer, MediaCenter<Album, MultiMediaInfo>> centers = new HashMap<>();

    /** 需要加载的相册 **/
    private MediaCenter<Album, MultiMediaInfo> allAlbumCenter;

    private MediaLifecycleObserver lifecycleObserver;
    private MediaCallback mediaCallback;

    private boolean includeImages;
    private boolean includeVideos ;

    private LoaderListener loaderListener;

    public AlbumLoader(MediaCallback.FirstMediaProvider firstMediaProvider) {
        mediaCallback = new MediaCallback(firstMediaProvider);
    }

    /**
     * 设置监听
     */
    public void setOnLoaderUpdateListener(LoaderListener loaderListener) {
        this.loaderListener = loaderListener;
    }

    /**
     * 设置需要的类型
     *
     * @param includeImages 加载图片
     * @param includeVideos 加载视频
     * @Note 1.1 需要加载图片和视频
     * 2.2 需要加载图片，不需要加载视频
     * 3.3 需要加载视频，不需要加载图片
     * 4.4 不需要加载图片，不需要加载视频
     */
    public void setIncludeTypes(boolean includeImages, boolean includeVideos) {
        this.includeImages = includeImages;
        this.includeVideos = includeVideos;
        // Only the first call builds and configures the center, so the media type derived from the
        // flags at that moment is kept. Later calls update the flags and reload, but getMediaType
        // is not consulted again.
        if (allAlbumCenter == null) {
            allAlbumCenter = new MediaCenter<>(MyApplication.getContext(), mediaCallback, lifecycleObserver);
            allAlbumCenter.addAlbumListener(albums -> onAlbumsLoaded(albums));
            allAlbumCenter.setExcludeGifAndWebp(true);
            allAlbumCenter.setMediaType(getMediaType());
            allAlbumCenter.setAllAlbumName("系统相册");
        }
        loadAlbums();
    }

    /**
     * 加载相册
     */
    public void loadAlbums() {
        if (allAlbumCenter != null) {
            allAlbumCenter.loadAlbum();
        }
    }

    /**
     * 加载相册中的资源
     *
     * @param albumId   加载相册
     * @param position  位置
     * @param mediaType 媒体类型
     * @param ratioType 资源的宽高比例
     */
    public void loadMedia(String albumId, final int position, int mediaType, int ratioType) {
        MediaCenter<Album, MultiMediaInfo> center = centers.get(position);
        // Example: two calls with position 0 create one center; the second call's mediaType is
        // ignored and the existing center is reused.
        if (center == null) {
            center = createMediaCenter(MyApplication.getContext(), lifecycleObserver, mapMediaType(mediaType), new MediaCenter.OnMediaUpdateListener() {
                @Override
                public void onUpdated(Lifecycle lifecycle, PagingData data) {
                    if (loaderListener != null) {
                        loaderListener.onMediaUpdated(position, lifecycle, data);
                    }
                }
            });
            centers.put(position, center);
        }
        Album album = findAlbum(albumId);
        // An unknown id, or albums not loaded yet, makes the center notify its listeners of an
        // empty list instead of loading.
        if (album == null) {
            center.notifyEmptyMediaListeners();
            return;
        }
        center.setMediaRatioType(clampRatioType(ratioType));
        // Each load restarts from position 0 using the clamped ratio filter.
        center.setInitPosition(0);
        center.loadMedia(album);
    }

    /**
     * 设置生命周期
     */
    public void setLifecycleObserver(MediaLifecycleObserver lifecycleObserver) {
        this.lifecycleObserver = lifecycleObserver;
    }

    /**
     * 通过相册id，找到对应的相册
     */
    public Album findAlbum(String albumId) {
        List<Album> albums = this.albums;
        if (albums != null) {
            for (Album album : albums) {
                // Exact string match; the first album with that id wins.
                if (album.getId().equals(albumId)) {
                    return album;
                }
            }
        }
        return null;
    }

    /**
     * 全部图片+视频的相册
     */
    private void onAlbumsLoaded(List<Album> albums) {
        // Replaces the list wholesale, then forwards the same list to the listener if one is set.
        this.albums = albums;
        if (loaderListener != null) {
            loaderListener.onAlbumsChanged(albums);
        }
    }

    /**
     * 限定宽高比例类型的取值
     */
    public int clampRatioType(int ratioType) {
        switch (ratioType) {
            // default shares the RATIO_ALL branch, so any value other than the three listed
            // constants falls back to RATIO_ALL.
            default:
            case Config.RATIO_ALL:
                return Config.RATIO_ALL;
            case Config.RATION_HORIZONTAL:
            case Config.RATION_VERTICAL:
            case Config.RATION_SQUARE:
                return ratioType;
        }
    }

    /**
     * 获取媒体类型
     */
    private int getMediaType() {
        // Trace: images and videos give 3, videos only give 1, images only give 2, neither gives
        // 7.
        if (includeImages && includeVideos) { //ALL
            return 3;
        } else if (includeVideos) {
            return 1;
        } else if (includeImages) {
            return 2;
        }
        return 7;
    }

    /**
     * 页面加载时，制定不同的媒体加载模式
     */
    private int mapMediaType(int type) {
        // Trace: 1 gives 2, 2 gives 1, every other value gives 3.
        switch (type) {
            case 1:
                return 2;
            case 2:
                return 1;
            default:
                return 3;
        }
    }

    /**
     * 创建相册选择器
     */
    private MediaCenter createMediaCenter(Context context, MediaLifecycleObserver lifecycleObserver, int mediaType, MediaCenter.OnMediaUpdateListener listener) {
        MediaCenter center = new MediaCenter(context, 24, 1,
                mediaCallback, lifecycleObserver);
        center.setMediaType(mediaType);
        // The listener is attached before any load, so the first update from this center already
        // reaches it.
        center.addMediaListener(listener);
        // 设置筛选webp和gif
        center.setExcludeGifAndWebp(true);
        return center;
    }

    /**
     * 相册的加载监听
     */
    public interface LoaderListener {
        /**
         * 相册列表加载监听
         *
         * @param albums 相册列表
         */
        void onAlbumsChanged(@NonNull List<Album> albums);
        /**
         * 相册资源(照片和视频)加载更新监听
         * @param lifecycle    生命周期
         * @param pagingData   媒体资源(照片和视频)
         * @param position     位置
         */
        void onMediaUpdated(int position, Lifecycle lifecycle, PagingData<MultiMediaInfo> pagingData);
    }
}
