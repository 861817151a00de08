/*
 * Shows a full-screen photo picker: a back button, a top tab that opens and closes an album-folder
 * list, and a paged photo grid. The constructor starts the media lifecycle observer and builds the
 * views. It then gives the presenter's PageHolder this page and its folder and photo views; folder
 * lists and photo pages are fed back in through setFolderData and submitPhotos. Grid listeners are
 * attached only after the media permission request in onPageData is granted, and a denial leaves
 * through onBack. Tapping a photo passes it to the site's launch method.
 */
package com.elnenor.album;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.Lifecycle;
import androidx.paging.PagingData;

import cn.garmevio.framework.BaseStatusPage;

import com.elnenor.album.model.info.MultiMediaInfo;
import com.elnenor.album.view.AlbumTopTab;
import com.elnenor.album.view.FolderPage;
import com.elnenor.album.view.PhotosPage;
import com.elnenor.mancameramini.R;
import com.elnenor.mediastore.MediaLifecycleObserver;
import com.elnenor.mediastore.MediaLifecycleObserverImpl;
import com.elnenor.mediastore.model.Album;
import com.elnenor.utils.TouchClickListener;

import album.PhotoPickerController;

import app.album.nav.PageHolder;

import app.site.ChoosePhotoSite;

import picker.PickerListener;

import media.MediaPermissions;

import permission.PermissionRequester;

import java.util.HashMap;
import java.util.List;

import util2.ScreenUtils;

public class ChoosePhotoPage extends BaseStatusPage {

    private ImageView backView;
    private AlbumTopTab topTab;
    private FolderPage folderPage;

    private ChoosePhotoSite controller;
    private final PhotoPickerController presenter;
    private PhotosPage photosPage;
    private MediaLifecycleObserverImpl lifecycleObserver;

    public ChoosePhotoPage(Context context, ChoosePhotoSite site) {
        super(context, site);
        controller = site;
        // The observer is created with this page and started before the views exist;
        // getMediaLifecycleObserver hands out this same instance.
        lifecycleObserver = new MediaLifecycleObserverImpl(this);
        presenter = new PhotoPickerController(context, site);

        lifecycleObserver.onStart();
        initView();
    }


    /**
     * No-op listener, so the photo grid has one set but ignores data-set events.
     */
    private final PhotosPage.OnDataSetListener emptyDataListener = () -> {
    };

    /**
     * Runs only from the granted-permission callback: the site's result parameters go to the
     * presenter first, then the grid's listeners are attached.
     */
    private void bindPhotosListeners() {
        presenter.applyConfig(controller.resultParams);

        photosPage.setSetDataListener(emptyDataListener);
        photosPage.setPickerClickListener(pickerListener);
    }

    private void initView() {
        setBackgroundColor(getResources().getColor(R.color.black));
        LayoutInflater.from(getContext()).inflate(R.layout.album2_page, this);
        backView = findViewById(R.id.album2_back);
        // Pads the top bar down by the status bar height so its contents are not drawn under the
        // status bar.
        findViewById(R.id.rl_top).setPadding(0, ScreenUtils.statusBarHeight, 0, 0);
        // The back button and the tab share one listener, which tells them apart by view identity.
        backView.setOnTouchListener(clickListener);

        topTab = findViewById(R.id.tab_album);

        folderPage = findViewById(R.id.album2_album_folder);
        folderPage.setFolderClickListener((album, position) -> onAlbumSelected(album, position));

        photosPage = findViewById(R.id.photos_page);

        topTab.setTabName("系统相册");
        topTab.setArrowShow(true);
        topTab.setSelect(true);
        topTab.setOnTouchListener(clickListener);

        // Gives the presenter's holder references to the photo grid, this page and the folder
        // list, so the presenter can reach the views it fills.
        PageHolder pageHolder = this.presenter.getPhotoSource();
        pageHolder.setPhotosPage(photosPage);
        pageHolder.setChoosePhotoPage(this);
        pageHolder.setFolderPage(folderPage);
    }

    /**
     * Loads the chosen folder and closes the folder list. The tab is renamed only when the album
     * has a non-empty name; otherwise it keeps its previous label.
     */
    private void onAlbumSelected(Album album, int position) {
        presenter.loadSelectedFolder();
        if (!TextUtils.isEmpty(album.getName())) {
            topTab.setTabName(album.getName());
        }
        setFolderVisible(false);
    }

    /**
     * The folder list and the tab arrow animate together, so the arrow always matches the list's
     * visibility.
     */
    private void setFolderVisible(boolean visible) {
        folderPage.animateShow(visible);
        topTab.animateArrow(visible);
    }

    /**
     * A tap on a photo goes to the site's launch method. A long press does nothing, and no item is
     * reported as selected or imported.
     */
    private final PickerListener pickerListener = new PickerListener() {

        @Override
        public void onItemLongClick(MultiMediaInfo item) {

        }

        @Override
        public void onItemClick(MultiMediaInfo item) {
            controller.launch(getContext(), item);
        }

        @Override
        public boolean isSelected(MultiMediaInfo info) {
            return false;
        }

        @Override
        public boolean isImported(MultiMediaInfo info) {
            return false;
        }

        @Override
        public int getSelectIndex(MultiMediaInfo info) {
            return 0;
        }

    };

    @Override
    public void onPageData(HashMap<String, Object> data) {
        // Permission result decides the page's path: granted wires up the grid, denied leaves the
        // page the same way as the back button.
        PermissionRequester.requestPermissions(getContext(), MediaPermissions.getPermissions(), new PermissionRequester.ResultCallback() {
            @Override
            public void onGranted() {
                bindPhotosListeners();
            }

            @Override
            public void onDenied() {
                onBack();
            }
        });
    }

    private final TouchClickListener clickListener = new TouchClickListener() {
        @Override
        public void onTouchClick(View v) {
            // The back button leaves the page. The tab flips the folder list based on whether it
            // is showing now.
            if (v == backView) {
                onBack();
            } else if (v == topTab) {
                setFolderVisible(!folderPage.isShowing());
            }
        }
    };


    @Override
    public void onBack() {
        // Both the back button and a denied permission end here, handing navigation to the site's
        // default destination.
        controller.startDefault(getContext());
    }

    public void setFolderData(List<Album> data) {
        folderPage.setFolderData(data);
    }


    public void submitPhotos(Lifecycle lifecycle, PagingData<MultiMediaInfo> data) {
        // Each submitted page of data is drawn with the presenter's current config.
        photosPage.submitData(lifecycle, data, presenter.getConfig());
    }

    public MediaLifecycleObserver getMediaLifecycleObserver() {
        return lifecycleObserver;
    }
}
