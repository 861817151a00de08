/*
 * Connects a photo-picker page to an AlbumLoader. The constructor builds the page holder, the
 * config and the loader, and registers a listener on the loader. When the loader reports the
 * folder list, the listener marks a folder load as pending, gives the folders to the picker page
 * and loads media for the selected folder. Each media page the loader produces is passed straight
 * to the picker page. applyConfig reads the picker page's lifecycle observer, so getPickerPage()
 * must already return a page when it runs. It also turns the model setting into the media types to
 * load.
 */
package album;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.paging.PagingData;

import album.loader.AlbumLoader;
import album.loader.MediaCallback;

import app.album.nav.PageHolder;
import app.site.ChoosePhotoSite;

import com.elnenor.album.ChoosePhotoPage;
import com.elnenor.album.model.info.MultiMediaInfo;
import com.elnenor.mediastore.model.Album;

import java.util.HashMap;
import java.util.List;

/**
 * 选照片的列表 控制类
 */
public class PhotoPickerController {

    private ChoosePhotoSite pageHost;

    private Context context;
    /**
     * Set only in onAlbumsChanged and never cleared, so loadSelectedFolder does nothing until the
     * first folder list has arrived.
     */
    private boolean pendingFolderLoad = false;

    private final AlbumLoader loader;

    private final PickerConfig config;

    private final PageHolder photoSource;


    public PhotoPickerController(Context ctx, ChoosePhotoSite host) {
        context = ctx;
        pageHost = host;
        photoSource = new PageHolder();
        config = new PickerConfig(pageHost);

        // Instance field initializers run before this constructor body, so firstMediaProvider and
        // loaderListener are already assigned when they are passed here.
        loader = new AlbumLoader(firstMediaProvider);
        loader.setOnLoaderUpdateListener(loaderListener);

    }



    private AlbumLoader.LoaderListener loaderListener = new AlbumLoader.LoaderListener() {
        @Override
        public void onMediaUpdated(int page, Lifecycle lifecycle, PagingData<MultiMediaInfo> pagingData) {
            getPickerPage().submitPhotos(lifecycle, pagingData);
        }

        @Override
        public void onAlbumsChanged(@NonNull List<Album> folderList) {
            // The flag is set before loadSelectedFolder is called below, so that the call is not
            // skipped by its guard.
            pendingFolderLoad = true;
            getPickerPage().setFolderData(folderList);
            // 触发默认目录加载
            loadSelectedFolder();
        }
    };


    /**
     * Always returns null, so the loader is given no first media item.
     */
    private MediaCallback.FirstMediaProvider firstMediaProvider = new MediaCallback.FirstMediaProvider() {
        @Override
        public MultiMediaInfo getFirstMedia() {
            return null;
        }
    };

    public ChoosePhotoPage getPickerPage() {
        return photoSource.getChoosePhotoPage();
    }

    public PageHolder getPhotoSource() {
        return photoSource;
    }

    public PickerConfig getConfig() {
        return config;
    }

    /**
     * 应用外部配置并设置加载的媒体类型
     */
    public void applyConfig(HashMap<String, Object> map) {
        config.parseConfig(map);
        loader.setLifecycleObserver(getPickerPage().getMediaLifecycleObserver());
        // Worked cases: model 2 loads videos only (images false, videos true), model 1 loads
        // images only, and any other model, such as 0, loads both.
        boolean includeImages = !config.isModelTwo();
        boolean includeVideos = !config.isModelOne();
        applyLoadFlags(includeImages, includeVideos);
    }

    public void loadSelectedFolder() {
        // Returns without loading if no folder list has been received yet.
        if(!pendingFolderLoad) return;
        String folderId = photoSource.getFolderPage().getSelectFolderId();
        loader.loadMedia(folderId, 0, 2, 0);
    }

    public void applyLoadFlags(boolean includeImages, boolean includeVideos) {
        loader.setIncludeTypes(includeImages, includeVideos);
    }
}
