/*
 * Shows one album's media as a three-column thumbnail grid inside this frame and forwards taps to
 * a pick-result listener. The loader, show type and listener are set through setters first;
 * initAndLoad then inflates the layout and binds the list, and reloadAlbum or switchAlbum fill
 * photoList from the loader's pages. More pages are appended while scrolling down, and the first
 * visible position and its offset are kept in static MediaTypes fields so that a later bind can
 * scroll back there. When there are no items, one of two empty layouts takes the grid's place,
 * chosen by showNoPicLayout.
 */
package com.elnenor.album2.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.album2.adapter.SystemPhotoAdapter;
import com.elnenor.album2.customview.PhotoGridDivide;
import com.elnenor.common.headeradpter.HeaderAndFooterWrapper;
import com.elnenor.mancameramini.R;
import com.elnenor.photoPicker.ThumbnailCache;
import com.elnenor.utils.ScaleTouchListener;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.utils.ToastUtils;

import album2.AlbumVisibilityListener;

import app.media.AlbumItem;
import app.media.MediaAlbumLoader;
import app.media.MediaTypes;

import album3.AlbumSite;

import cn.garmevio.statisticlibs.StatInitializer;

import util2.ScreenUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SystemAlbumViewV2 extends FrameLayout implements SystemPhotoAdapter.OnPhotoSelectListener, View.OnClickListener {

    /**
     * Album index passed to the loader; reloadAlbum takes it from MediaAlbumLoader.mediaCount, and
     * switchAlbum takes it from its argument.
     */
    private int albumIndex = 0;
    private View albumView;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private SystemPhotoAdapter photoAdapter;
    private HeaderAndFooterWrapper headerFooterWrapper;
    /**
     * The list object that is given to SystemPhotoAdapter. Every later load clears or appends to
     * this same object rather than replacing it, so the adapter is always built from it.
     */
    private List<ThumbnailCache.ThumbItem> photoList = new ArrayList<>();
    private LinearLayout emptyView, uploadEmptyView; // 没有照片显示相机按钮的view
    private ImageView cameraButton; //没有照片时显示的相机按钮
    private AlbumVisibilityListener albumDelegate;// 相册是否显示  照片背景是否显示
    private RecyclerView.OnScrollListener scrollListener;
    private Context context;
    private TextView emptyTipView;

    //相册
    private AlbumItem album;
    private MediaAlbumLoader photoStore;
    /**
     * Blocks a second page query from starting while one is still in progress inside onScrolled.
     */
    protected boolean loadingMore = false;

    private boolean showNoPicLayout;// 是否显示没有照片的时候显示上传视频的界面

    private boolean fromCamera;

    // 相册的类型
    private int showType = 0;

    //点击行为的回调
    private AlbumSite.PickResultListener albumAction;


    /**
     * Only the end of a press on the empty-album camera button does anything: it calls
     * onParamsReady(null) on the pick listener. The other press phases are ignored.
     */
    private final ScaleTouchListener touchListener = new ScaleTouchListener() {
        @Override
        public void onPressed(View v, MotionEvent event) {
        }

        @Override
        public void onPressMoved(View v, MotionEvent event) {
        }

        @Override
        public void onPressCanceled(View v, MotionEvent event) {
        }

        @Override
        public void onPressEnded(View v, MotionEvent event) {
            if (v.getId() == R.id.iv_album_empty_camera) {
                if (albumAction != null) {
                    albumAction.onParamsReady(null);
                }
            }
        }
    };

    public SystemAlbumViewV2(@NonNull Context context) {
        super(context);
        this.context = context;
    }


    public SystemAlbumViewV2(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public SystemAlbumViewV2(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }


    @Override
    public void onClick(View view) {
    }

    /**
     * 初始化并加载
     *
     * @return 相册的类型
     */
    public int initAndLoad() {
        // The view must be built before binding, because bindData touches the recycler view and
        // the empty views that initView looks up.
        initView();
        bindData();
        return showType;
    }

    private void initView() {
        albumView = LayoutInflater.from(context).inflate(R.layout.album_sysytem_pics, null, false);
        recyclerView = (RecyclerView) albumView.findViewById(R.id.rv_sys_pic);
        // The top padding, together with setClipToPadding(false) on the next line, lets the first
        // row scroll up under that top band instead of being clipped at it.
        recyclerView.setPadding(0,ScreenAdapter.scaleW1920(132),0,0);
        recyclerView.setClipToPadding(false);
        layoutManager = new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        scrollListener = new RecyclerView.OnScrollListener() {
            //rv滑动监听
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Paging only runs when scrolling downward; dy is positive when the content moves
                // toward later items.
                if (dy>0){
                    //加载图片的分页加载
                    int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                    // A page is fetched when the album holds more items than are loaded and the
                    // last visible item is within six of the end. For example, with 60 loaded of
                    // 200, reaching position 54 queries one page starting at offset 60.
                    if (album != null && album.getCount() > photoList.size()) {
                        if (lastVisibleItemPosition >= photoList.size() - 6) {
                            if (!loadingMore) {
                                loadingMore = true;

                                // The query runs synchronously on this scroll callback, so
                                // loadingMore goes back to false right after it.
                                List<ThumbnailCache.ThumbItem> data = photoStore.queryMediaPageWithOffset(album.getId(), photoList.size(), photoStore.getPageSize(), showType);

                                if (data.size() > 0) {
                                    int lastPostion = photoList.size();
                                    photoList.addAll(data);

                                    if (SystemAlbumViewV2.this.recyclerView != null && SystemAlbumViewV2.this.recyclerView.getAdapter() != null) {
                                        SystemAlbumViewV2.this.recyclerView.getAdapter().notifyDataSetChanged();
                                    }
                                }

                                loadingMore = false;
                            }
                        }
                    }
                }

                if (SystemAlbumViewV2.this.albumDelegate != null) {
                    // The delegate gets true when the grid moves toward the top or has no vertical
                    // movement (dy <= 0), and false when it scrolls down.
                    SystemAlbumViewV2.this.albumDelegate.onScrollUp(dy <= 0);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                layoutManager.findFirstCompletelyVisibleItemPosition();
                // Only when scrolling settles is the first visible position saved. The offset
                // saved with it is that item view's top minus 132 dp, and bindData later passes it
                // to scrollToPositionWithOffset.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    MediaTypes.scrollPosition = layoutManager.findFirstVisibleItemPosition();
                    View firstVisibleItemView = layoutManager.findViewByPosition(MediaTypes.scrollPosition);
                    if (firstVisibleItemView != null) {
                        MediaTypes.scrollOffset = firstVisibleItemView.getTop() - ScreenUtils.dpToPx(132.0F);
                    }
                }
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        PhotoGridDivide photoGridDivide = new PhotoGridDivide(4, 4, false);
        recyclerView.addItemDecoration(photoGridDivide);

        emptyView = (LinearLayout) albumView.findViewById(R.id.ll_empty_view);
        cameraButton = emptyView.findViewById(R.id.iv_album_empty_camera);
        cameraButton.setOnTouchListener(touchListener);

        uploadEmptyView = (LinearLayout) albumView.findViewById(R.id.ll_upload_empty_view);
        emptyTipView = uploadEmptyView.findViewById(R.id.tv_empty_tip);
        addView(albumView);
    }

    //没有数据时显示的空布局
    private void showUploadEmpty() {
        recyclerView.setVisibility(View.GONE);
        uploadEmptyView.setVisibility(View.VISIBLE);
        if (albumAction.isCancelled()) {
            emptyTipView.setText(R.string.empty_tip_video);
        }
    }


    /**
     * 没有照片要显示的界面
     */
    private void showEmptyView() {
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }


    //根据传入数据进行填充
    private void bindData() {
        // A non-empty list shows the grid and hides both empty layouts. An empty list shows the
        // upload layout or the camera layout, depending on showNoPicLayout.
        if (photoList != null && photoList.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            uploadEmptyView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);

            // Before restoring the saved position, the code loads pages until at least 16 items
            // past it exist, or the album runs out. For example, with scrollPosition 40 and 30
            // items loaded, it keeps loading until the size is above 55.
            if (15 < album.getCount()) {
                if (MediaTypes.scrollPosition + 15 >= photoList.size()){
                    while (MediaTypes.scrollPosition + 15 >= photoList.size() && MediaTypes.scrollPosition < album.getCount()) {
                        List<ThumbnailCache.ThumbItem> data = photoStore.queryMediaPageWithOffset(album.getId(), photoList.size(), photoStore.getPageSize(), showType);
                        if (data.size() == 0) {
                            break;
                        }
                        // This caps the list at the album's count. For example, with a count of
                        // 50, 30 items loaded and a 30-item page returned, only the first 20 are
                        // added before the loop stops.
                        if (photoList.size() + data.size() > album.getCount()){
                            for (int i = 0, remaining = album.getCount() - photoList.size(); i < remaining; i++){
                                photoList.add(data.get(i));
                            }
                            break;
                        }
                        photoList.addAll(data);
                    }
                }

            }

            // The adapter and its header/footer wrapper are created once. Later binds only notify
            // the current adapter, which is the wrapper.
            if (photoAdapter == null) {
                photoAdapter = new SystemPhotoAdapter(photoList);
                photoAdapter.setClickListener(this);
                headerFooterWrapper = new HeaderAndFooterWrapper(photoAdapter);
                recyclerView.setAdapter(headerFooterWrapper);
            } else {
                recyclerView.getAdapter().notifyDataSetChanged();
            }

            layoutManager.scrollToPositionWithOffset(MediaTypes.scrollPosition, MediaTypes.scrollOffset);

        } else {
            if (showNoPicLayout) {
                showUploadEmpty();
            } else {
                showEmptyView();
            }
        }
    }

    @Override
    public void onSelectionChanged(List<ThumbnailCache.ThumbItem> list, boolean clear) {
        //目前没用到
    }

    @Override
    public void onPhotoClick(View view, String path, int pos) {
        // Positions outside 0 to size-1 are ignored.
        if (pos < 0 || pos > photoList.size() - 1) {
            return;
        }
        ThumbnailCache.ThumbItem thumbItem = photoList.get(pos);
        // A tap is rejected with a toast if the item's path is empty, does not exist, or is not a
        // regular file, so the listener only receives paths to existing files.
        if (TextUtils.isEmpty(thumbItem.path) || !new File(thumbItem.path).exists() || !new File(thumbItem.path).isFile()) {
            ToastUtils.showShort(context, context.getString(R.string.pic_format));
            return;
        }
        //统计
        StatInitializer.onEventRes(context, R.string.照片美化_照片相册页_相机胶卷页_进入照片美化);
        if (albumAction != null) {
            // The listener receives the tapped path and position along with the whole loaded list.
            albumAction.onResult(true, path, pos, photoList, null);
        }
    }

    public void release() {
        // After release the recycler view is null. The methods that check for null, such as
        // refresh, scrollToTop, isAtTop, isScrolling and stopScrolling, then do nothing or return
        // false.
        if (photoAdapter != null) {
            photoAdapter.release();
            photoAdapter = null;
        }
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
            recyclerView.removeOnScrollListener(scrollListener);
            recyclerView = null;
        }
        albumDelegate = null;
        this.removeView(albumView);
    }

    public void refresh() {
        if (headerFooterWrapper != null) {
            // The wrapper is reset first, and then the attached adapter is told to rebind
            // everything.
            headerFooterWrapper.reset();
        }
        if (recyclerView != null) {
            if (recyclerView.getAdapter() != null) {
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        }
    }

    /**
     * 设置点击行为的回调
     */
    public void setAlbumAction(AlbumSite.PickResultListener albumAction) {
        this.albumAction = albumAction;
    }


    public void setPhotoStore(MediaAlbumLoader photoStore) {
        this.photoStore = photoStore;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public void setIsShowNoPicLayout(boolean isShowNoPicLayout){
        this.showNoPicLayout = isShowNoPicLayout;
    }

    public void setAlbumDelegate(AlbumVisibilityListener delegate) {
        this.albumDelegate = delegate;
    }

    public void setmIsFromCamera(boolean fromCamera) {
        this.fromCamera = fromCamera;
    }

    public void setUIEnable(boolean enabled){

    }


    public void reloadAlbum() {
        // The same list object is kept when it exists and is cleared, so an adapter built from it
        // keeps seeing the current contents.
        if (photoList == null) {
            photoList = new ArrayList<>();
        } else {
            photoList.clear();
        }
        albumIndex = MediaAlbumLoader.mediaCount;
        album = photoStore.getAlbum(showType, albumIndex);
        // If the loader has no album at that index, the list stays cleared and the view is not
        // rebound.
        if (album == null) {
            return;
        }
        // Only the first page (offset 0) is loaded here. The rest comes from bindData's prefill up
        // to the saved scroll position and from paging in onScrolled.
        photoList.addAll(photoStore.queryMediaPage(album.getId(), 0, showType));
        bindData();
    }

    public void switchAlbum(int index) {
        albumIndex = index;
        album = photoStore.getAlbum(showType, index);
        // The list is cleared and refilled in place with the new album's first page, then the grid
        // is notified and scrolled smoothly back to the first item.
        photoList.clear();
        photoList.addAll(photoStore.queryMediaPage(album.getId(), 0, showType));
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
        scrollToTop();
    }

    public void scrollToTop() {
        if (recyclerView != null && photoList != null && photoList.size() > 0) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    public boolean isAtTop() {
        // canScrollVertically(-1) is false when the grid cannot move further toward its first row,
        // which is how the top is detected.
        return recyclerView != null && !recyclerView.canScrollVertically(-1);
    }

    public boolean isScrolling() {
        return recyclerView != null && recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE;
    }

    public void stopScrolling() {
        if (recyclerView != null) {
            recyclerView.stopScroll();
        }
    }
}
