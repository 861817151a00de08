/*
 * Shows a photo album page once media read permission is granted: it inflates the album layout
 * below the status bar, binds its views and fills a one-page pager with a system album grid, plus
 * a bottom folder list fed by a shared media loader. Touch-end and click handlers route user
 * input, and both are gated by uiEnabled. pageState tracks the mode (0 normal, 1 folder list open,
 * 2 select mode), and onBack unwinds those modes before closing. Scroll callbacks from the grid
 * slide the top bar in and out. onPageResume tears down the pager, grid, adapters and listeners
 * and resets the shared MediaTypes scroll state.
 */
package com.elnenor.album2;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.elnenor.album2.adapter.PhotoDirectoryAdapter;
import com.elnenor.album2.customview.MyViewPager;
import com.elnenor.album2.customview.PhotoPagerAdapter;
import com.elnenor.album2.customview.TabIndicator;
import com.elnenor.album2.tool.EasyTransitionOptions;
import com.elnenor.album2.ui.SystemAlbumViewV2;
import com.elnenor.photoPicker.ThumbnailCache;
import com.elnenor.resource.ResType;
import com.elnenor.utils.ImageLoader;
import com.elnenor.utils.ScaleTouchListener;
import com.elnenor.utils.SlideClosePage;

import album3.AlbumSite;
import album3.AlbumSiteCallback;

import album2.AlbumVisibilityListener;

import app.media.AlbumItem;
import app.media.MediaAlbumLoader;
import app.media.MediaTypes;

import cn.garmevio.statisticlibs.StatInitializer;

import permission.PermissionRequester;

import util2.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A full-screen page that can be closed by a slide gesture. It acts as the click listener for its
 * own bottom and top bars and as the folder-click listener for the folder list adapter.
 */
@SuppressLint("ViewConstructor")
public class AlbumPageV2 extends SlideClosePage implements View.OnClickListener, PhotoDirectoryAdapter.OnDirectoryClickListener {

    /**
     * Must be an Activity, because the loader callback casts it to Activity to reach
     * runOnUiThread; any other Context type throws ClassCastException there.
     */
    private final Context context;
    /**
     * Receives finish, camera and photo-selection calls, and supplies the pick type, multi-select
     * flag and tips flag that configure the page.
     */
    private final AlbumSiteCallback host;

    // 布局
    private View topLayout;
    private LinearLayout bottomLinearLayout;
    private View bottomDecorateLayout;
    private TextView bottomTitleText;
    private ImageView upDownImage;
    private ImageView saveImage;
    private ImageView deleteImage;
    private ImageView decorateImage;
    private ImageView downloadImage;

    private View normalTopBar;
    private ImageView backImage;
    private ImageView cameraImage;
    private TextView selectText;
    private View selectTopBar;
    private TextView cancelText;
    private TextView selectCountText;
    private TextView selectAllText;
    private TabIndicator tabIndicator;

    private MyViewPager viewPager;
    private View bottomNormalLayout;
    private FrameLayout myAlbumLayout;
    private TextView myAlbumText;
    private FrameLayout folderLayout;
    private TextView folderNameText;
    private ImageView upDownArrow;
    private View backgroundLayout;
    private View folderListLayout;
    private RecyclerView folderRecyclerView;
    private ImageView authoBackImage;
    private ImageView authoCameraImage;

    // 数据
    private int showType;
    /**
     * Index into tabTextViews, so only 0 or 1 are valid. It starts at 0, the grid tab.
     */
    private int currentTab;
    private int artId;
    private ResType resType;
    private boolean isFromMaterial;
    private boolean isFromPickPhoto;
    private boolean isFromWebviewPickPhoto;
    private List<View> pageViews;
    private final boolean isReadOnly = false;
    /**
     * 0 is normal, 1 means the folder list is open, 2 means select mode. onBack and onClick branch
     * on this value.
     */
    public int pageState;
    /**
     * The logical state of the top bar. It is flipped before the slide animation starts, and the
     * animation-end listener hides the view when it is false.
     */
    private boolean topLayoutVisible = true;
    /**
     * Set while a top-bar slide runs, so scroll callbacks cannot start a second, overlapping
     * slide.
     */
    private boolean isAnimating;
    /**
     * When true, the next switch to tab 0 refreshes the grid and the folder list, and then the
     * flag is cleared.
     */
    private boolean needsRefresh = false;
    /**
     * When false, touch ends, clicks, grid scroll callbacks and tab selection are all ignored.
     */
    private boolean uiEnabled = true;

    // 子组件
    private MediaAlbumLoader photoStore;
    private SystemAlbumViewV2 albumView;
    private PhotoDirectoryAdapter directoryAdapter;
    /**
     * Slot 0 holds the folder name label and slot 1 the my-album label, both filled in bindViews.
     */
    private final TextView[] tabTextViews = new TextView[2];
    public boolean isFromCamera = false;

    /**
     * The slide gesture goes through finishPage, so it only closes while the pager sits on its
     * first page.
     */
    @Override
    protected void onSlideClose() {
        finishPage();
    }

    /**
     * Acts only when a press ends and dispatches on view id. The back and camera buttons of the
     * authorization layout map to the same actions as those of the main top bar.
     */
    private ScaleTouchListener touchListener = new ScaleTouchListener() {
        @Override
        public void onPressed(View view, MotionEvent event) {
        }

        @Override
        public void onPressMoved(View view, MotionEvent event) {
        }

        @Override
        public void onPressCanceled(View view, MotionEvent event) {
        }

        @Override
        public void onPressEnded(View view, MotionEvent event) {
            if (!uiEnabled) {
                return;
            }
            int id = view.getId();
            if (id == com.elnenor.mancameramini.R.id.iv_album_autho_back
                    || id == com.elnenor.mancameramini.R.id.iv_album_back) {
                finishPage();
            } else if (id == com.elnenor.mancameramini.R.id.iv_album_autho_camera
                    || id == com.elnenor.mancameramini.R.id.iv_album_camera) {
                // Opens the camera without parameters, then records a statistics event for the
                // tap.
                host.openCamera(null);
                StatInitializer.onEventRes(context,
                        com.elnenor.mancameramini.R.string.照片美化_照片相册页_相机胶卷页_拍摄照片);
            } else if (id == com.elnenor.mancameramini.R.id.tv_album_select) {
                enterSelectMode();
            } else if (id == com.elnenor.mancameramini.R.id.tv_album_cancel) {
                exitSelectMode();
            }
        }
    };

    /**
     * Handed to the grid through setAlbumAction. A selection reaches the host only when the result
     * flag is true.
     */
    private final AlbumSite.PickResultListener albumActionListener = new AlbumSite.PickResultListener() {
        @Override
        public boolean isCancelled() {
            return true;
        }

        @Override
        public void onResult(boolean b, String s, int i, List<ThumbnailCache.ThumbItem> list, EasyTransitionOptions easyTransitionOptions) {
            if (b) {
                host.onPhotoSelected(s, i, list);
            }
        }

        // Parameters produced by the grid are forwarded unchanged to the host's camera opener.
        @Override
        public void onParamsReady(HashMap<String, Object> params) {
            host.openCamera(params);
        }
    };

    /**
     * Stores only the context and host. The views are built later, in onPageData after permission
     * is granted, so every view field stays null until then.
     */
    public AlbumPageV2(Context context, AlbumSiteCallback host) {
        super(context, null);
        this.context = context;
        this.host = host;
        StatInitializer.onPageEndRes(context, com.elnenor.mancameramini.R.string.照片美化_照片相册页);
    }

    /**
     * While the pager exists, the page closes only from page 0, so on page 1 this does nothing.
     * Before the views are built, or after onPageResume has nulled the pager, it calls
     * host.onFinish unconditionally.
     */
    private void finishPage() {
        if (viewPager != null) {
            if (viewPager.getCurrentItem() == 0) {
                host.onFinish(null);
            }
        } else {
            host.onFinish(null);
        }
    }

    /**
     * pageViews must already hold the grid, which initAlbumContent ensures by adding it before
     * calling this.
     */
    private void setupViewPager() {
        PagerAdapter pagerAdapter = new PhotoPagerAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    /**
     * pageState is set to 1 right away, so onBack and onClick route to hideFolderList even while
     * the list is still sliding in. Both layouts become visible when the slide starts, and the dim
     * background fades from 0 to 1 over 200 ms.
     */
    private void showFolderList() {
        pageState = 1;
        upDownArrow.setImageResource(com.elnenor.mancameramini.R.drawable.ic_album_arrow_donw);
        Animation animation = AnimationUtils.loadAnimation(context, com.elnenor.mancameramini.R.anim.cloudalbum_slide_in_bottom);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                backgroundLayout.setVisibility(VISIBLE);
                folderListLayout.setVisibility(VISIBLE);
                Animation alphaAnimation = new AlphaAnimation(0, 1);
                alphaAnimation.setDuration(200);
                backgroundLayout.startAnimation(alphaAnimation);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animation.setAnimationListener(null);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        folderListLayout.startAnimation(animation);
    }

    /**
     * Refreshes the grid and swaps the folder list's items whenever the loader reports albums. The
     * work is posted with runOnUiThread. showType picks the list: 0 uses all albums, 1 video
     * albums, 2 photo albums; any other value leaves the adapter untouched.
     */
    private final MediaAlbumLoader.AlbumListener photoStoreListener = new MediaAlbumLoader.AlbumListener() {
        @Override
        public void onAlbumsLoaded(List<AlbumItem> totleAlbumItems, List<AlbumItem> photoAlbumsItems, List<AlbumItem> videoAlbumItems) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (albumView != null) {
                        albumView.reloadAlbum();
                    }
                    if (showType == 0) {
                        directoryAdapter.setItems(totleAlbumItems);
                    } else if (showType == 1) {
                        directoryAdapter.setItems(videoAlbumItems);
                    } else if (showType == 2) {
                        directoryAdapter.setItems(photoAlbumsItems);
                    }
                }
            });
        }
    };

    /**
     * The grid reports whether the top bar should show. This only acts in normal mode with no
     * slide running, and it ignores requests that match the current state.
     */
    private AlbumVisibilityListener albumDelegate = new AlbumVisibilityListener() {

        @Override
        public void onScrollUp(boolean visible) {
            if (!uiEnabled) {
                return;
            }
            if (pageState == 0 && !isAnimating) {
                if (visible && !topLayoutVisible) {
                    isAnimating = true;
                    Animation animation = AnimationUtils.loadAnimation(context, com.elnenor.mancameramini.R.anim.cloudalbum_slide_in_top);
                    animation.setAnimationListener(animationListener);
                    topLayoutVisible = true;
                    // The bar is made visible before the slide-in starts, so the animation is
                    // actually drawn.
                    topLayout.setVisibility(View.VISIBLE);
                    topLayout.startAnimation(animation);
                } else if (!visible && topLayoutVisible) {
                    isAnimating = true;
                    Animation animation = AnimationUtils.loadAnimation(context, com.elnenor.mancameramini.R.anim.cloudalbum_slide_out_top);
                    animation.setAnimationListener(animationListener);
                    // The view stays VISIBLE during the slide-out; animationListener sets it to
                    // GONE once the animation ends.
                    topLayoutVisible = false;
                    topLayout.startAnimation(animation);
                }
            }
        }
    };

    /**
     * Shared by both top-bar slides. It clears the finished animation, hides the bar if it is
     * logically hidden, and releases isAnimating so the next scroll callback can animate again.
     */
    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            topLayout.clearAnimation();
            if (!topLayoutVisible) {
                topLayout.setVisibility(View.GONE);
            }
            isAnimating = false;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    /**
     * Keeps the tab indicator and the tab labels in step with the pager position.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // An offset of 0 at position 1 means the pager has settled on the last page. Passing
            // that 0 on would pull the indicator back to the first tab.
            if (position == 1 && positionOffset == 0) {
                return;
            }
            // The drag fraction maps straight onto the indicator; for example, halfway from page 0
            // toward page 1 gives 0.5.
            tabIndicator.setProgress(positionOffset);
        }

        @Override
        public void onPageSelected(int position) {
            if (tabIndicator != null) {
                if (position == 0) {
                    tabIndicator.setProgress(0f);
                } else if (position == 1) {
                    tabIndicator.setProgress(1f);
                }
            }
            // The tab highlight must change before the bottom bar is refreshed for the new
            // position.
            selectTab(position);
            updateBottomTitle(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Locks pager swiping and swaps the normal top bar for the select bar. exitSelectMode swaps
     * the bars back.
     */
    private void enterSelectMode() {
        pageState = 2;
        viewPager.setCanScroll(false);
        normalTopBar.setVisibility(GONE);
        selectTopBar.setVisibility(VISIBLE);
    }

    /**
     * Only position 0 changes anything; other positions leave the bottom bar as it is. The scroll
     * to top is posted to a later pass of the message loop and re-checks albumView, which may have
     * been released by then.
     */
    private void updateBottomTitle(int position) {
        if (position == 0) {
            upDownImage.setVisibility(VISIBLE);
            saveImage.setVisibility(GONE);
            bottomTitleText.setText(com.elnenor.mancameramini.R.string.system_album);
            bottomTitleText.setTextColor(Color.parseColor("#ffffff"));
            folderLayout.setVisibility(VISIBLE);
            bottomLinearLayout.setVisibility(GONE);
            if (albumView != null) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (albumView != null) {
                            albumView.scrollToTop();
                        }
                    }
                });
            }
        }
    }

    /**
     * Does nothing when index is already current. Otherwise it greys the old label, whitens the
     * new one, and writes the shared MediaTypes.tabIndex that onRestart reads back.
     */
    private void selectTab(int index) {
        if (!uiEnabled) {
            return;
        }
        if (currentTab != index) {
            tabTextViews[currentTab].setTextColor(0xffaaaaaa);
            tabTextViews[index].setTextColor(0xffffffff);
            currentTab = index;
            MediaTypes.tabIndex = index;
            if (index == 1) {
                if (cameraImage.getVisibility() != GONE) {
                    cameraImage.setVisibility(GONE);
                }
                hideSelectButton();
            } else if (index == 0) {
                // The camera button returns only for multi-select hosts, matching the rule in
                // bindViews.
                if (host.isMultiSelect() && cameraImage.getVisibility() != VISIBLE) {
                    cameraImage.setVisibility(VISIBLE);
                }
                hideSelectButton();
                if (needsRefresh) {
                    albumView.refresh();
                    directoryAdapter.notifyDataSetChanged();
                    needsRefresh = false;
                }
            }
            // If the grid is scrolled to its top while the bar is hidden, the bar is shown at
            // once, without animation.
            if (isAlbumTopVisible() && !topLayoutVisible) {
                topLayoutVisible = true;
                topLayout.setVisibility(VISIBLE);
            }
        }
    }

    private void hideSelectButton() {
        selectText.setVisibility(GONE);
    }

    /**
     * Each optional key is read only if present, and its value is cast directly; a value of
     * another type throws ClassCastException, and a null boolean or int throws
     * NullPointerException on unboxing. art_id and resType are read only when the from-material
     * key exists. The layout is then added with a top margin equal to the status bar height and
     * bound as the main page.
     */
    private void initView(HashMap<String, Object> params) {
        if (params != null) {
            if (params.containsKey("key_is_from_camera")) {
                isFromCamera = (boolean) params.get("key_is_from_camera");
            }
            if (params.containsKey("key_is_from_material")) {
                isFromMaterial = (boolean) params.get("key_is_from_material");
                if (params.containsKey("art_id")) {
                    artId = (int) params.get("art_id");
                    resType = (ResType) params.get("resType");
                }
            }
            if (params.containsKey("key_is_from_pick_photo")) {
                isFromPickPhoto = (boolean) params.get("key_is_from_pick_photo");
            }

            if (params.containsKey("key_is_from_webview_pick_photo")) {
                isFromWebviewPickPhoto = (boolean) params.get("key_is_from_webview_pick_photo");
            }
        }
        View view = LayoutInflater.from(context).inflate(com.elnenor.mancameramini.R.layout.page_album, null, false);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.topMargin = ScreenUtils.getStatusBarHeight(getContext());
        addView(view, layoutParams);
        bindViews(view, true);
    }

    /**
     * Also resets the selection counter, formatting its string with "0".
     */
    private void exitSelectMode() {
        pageState = 0;
        normalTopBar.setVisibility(VISIBLE);
        selectTopBar.setVisibility(GONE);
        selectCountText.setText(context.getString(com.elnenor.mancameramini.R.string.hasChosen, "0"));
    }

    /**
     * pageState returns to 0 at once. The dim background fades from 1 to 0 over 200 ms, and both
     * layouts become GONE only when the slide-out ends.
     */
    private void hideFolderList() {
        pageState = 0;
        upDownArrow.setImageResource(com.elnenor.mancameramini.R.drawable.ic_album_arrow_up);
        Animation animation = AnimationUtils.loadAnimation(context, com.elnenor.mancameramini.R.anim.cloudalbum_slide_out_bottom);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Animation alphaAnimation = new AlphaAnimation(1, 0);
                alphaAnimation.setDuration(200);
                backgroundLayout.startAnimation(alphaAnimation);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                backgroundLayout.setVisibility(GONE);
                folderListLayout.setVisibility(GONE);
                animation.setAnimationListener(null);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        folderListLayout.startAnimation(animation);
    }

    /**
     * Shows the chosen folder name on the tab label and closes the list. The grid switches only if
     * index fits the loader's current list for showType; for example, with 3 albums indexScope is
     * 2, so index 3 is ignored.
     */
    @Override
    public void onDirectoryClick(String name, int index) {
        tabTextViews[0].setText(name);
        upDownArrow.setImageResource(com.elnenor.mancameramini.R.drawable.ic_album_arrow_up);
        hideFolderList();

        MediaAlbumLoader mediaAlbumLoader = MediaAlbumLoader.getInstance(context);
        if (mediaAlbumLoader.getAlbums(showType) != null) {
            int indexScope = mediaAlbumLoader.getAlbums(showType).size() - 1;
            if (index >= 0 && index <= indexScope) {
                if (albumView != null) {
                    albumView.switchAlbum(index);
                }
            }
        }
    }

    /**
     * Called at the end of bindViews, once every view it touches is bound. The grid is configured
     * and loaded before the folder adapter is built from the loader's current list, and only then
     * is the loader listener registered.
     */
    private void initAlbumContent() {
        folderRecyclerView.setItemAnimator(new DefaultItemAnimator());
        folderRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        folderRecyclerView.setHasFixedSize(true);
        photoStore = MediaAlbumLoader.getInstance(context);
        folderRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Leaves a 36 dp gap to the left of and above each folder row.
                outRect.left = ScreenUtils.dpToPx(36f);
                outRect.top = ScreenUtils.dpToPx(36f);
            }
        });
        albumView = new SystemAlbumViewV2(context);
        albumView.setPhotoStore(photoStore);
        albumView.setAlbumDelegate(albumDelegate);
        // showType must be read from the host before the grid and the folder adapter are set up,
        // because both depend on it.
        showType = host.getPickType();
        albumView.setShowType(showType);
        albumView.setAlbumAction(albumActionListener);
        albumView.setIsShowNoPicLayout(host.isShowTips());
        albumView.initAndLoad();

        directoryAdapter = new PhotoDirectoryAdapter(MediaAlbumLoader.getInstance(context).getAlbums(showType));
        directoryAdapter.setListener(this);
        folderRecyclerView.setAdapter(directoryAdapter);
        photoStore.addListener(photoStoreListener);

        pageViews = new ArrayList<>();
        pageViews.add(albumView);

        // Widens the folder button to full width and hides the my-album tab and the indicator.
        // Together with the scroll lock, this keeps the page as a single grid tab.
        LinearLayout.LayoutParams leftLayoutParams = (LinearLayout.LayoutParams) folderLayout.getLayoutParams();
        leftLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        folderLayout.setLayoutParams(leftLayoutParams);

        myAlbumLayout.setVisibility(GONE);
        tabIndicator.setVisibility(GONE);
        viewPager.setCanScroll(false);
        viewPager.setCurrentItem(0);
        setupViewPager();
    }

    /**
     * The main path binds the album layout and ends by building its content. The other path wires
     * only the authorization back and camera buttons. The black background is set in both cases.
     */
    private void bindViews(View view, boolean isMainPage) {
        setBackgroundColor(Color.BLACK);
        if (isMainPage) {
            topLayout = view.findViewById(com.elnenor.mancameramini.R.id.ll_top_layout);

            bottomLinearLayout = view.findViewById(com.elnenor.mancameramini.R.id.new_bottom_linear_layout);
            bottomLinearLayout.setVisibility(GONE);
            bottomTitleText = view.findViewById(com.elnenor.mancameramini.R.id.bottom_title_text_view);
            upDownImage = view.findViewById(com.elnenor.mancameramini.R.id.up_down_image_view);
            saveImage = view.findViewById(com.elnenor.mancameramini.R.id.save_image_view);

            normalTopBar = view.findViewById(com.elnenor.mancameramini.R.id.rl_normal_top_bar);
            // A tap on the normal top bar scrolls the grid back to its top, through onClick.
            normalTopBar.setOnClickListener(this);

            backImage = normalTopBar.findViewById(com.elnenor.mancameramini.R.id.iv_album_back);
            backImage.setOnTouchListener(touchListener);
            cameraImage = normalTopBar.findViewById(com.elnenor.mancameramini.R.id.iv_album_camera);
            // For single-select hosts the camera button is hidden and never gets a touch listener.
            if (!host.isMultiSelect()) {
                cameraImage.setVisibility(View.GONE);
            } else {
                cameraImage.setOnTouchListener(touchListener);
            }
            selectText = normalTopBar.findViewById(com.elnenor.mancameramini.R.id.tv_album_select);
            selectText.setOnTouchListener(touchListener);
            selectTopBar = view.findViewById(com.elnenor.mancameramini.R.id.rl_select_top_bar);
            cancelText = selectTopBar.findViewById(com.elnenor.mancameramini.R.id.tv_album_cancel);
            cancelText.setOnTouchListener(touchListener);
            selectCountText = selectTopBar.findViewById(com.elnenor.mancameramini.R.id.tv_album_select_count);

            selectAllText = selectTopBar.findViewById(com.elnenor.mancameramini.R.id.tv_album_select_all);
            selectAllText.setOnTouchListener(touchListener);
            viewPager = (MyViewPager) view.findViewById(com.elnenor.mancameramini.R.id.view_pager);
            viewPager.setCanScroll(false);

            backgroundLayout = view.findViewById(com.elnenor.mancameramini.R.id.fl_background);
            backgroundLayout.setOnClickListener(this);

            folderListLayout = view.findViewById(com.elnenor.mancameramini.R.id.fl_folder_list);
            folderRecyclerView = folderListLayout.findViewById(com.elnenor.mancameramini.R.id.rv_folder_list);

            bottomNormalLayout = view.findViewById(com.elnenor.mancameramini.R.id.ll_bottom_normal);
            folderLayout = bottomNormalLayout.findViewById(com.elnenor.mancameramini.R.id.fl_folder);
            folderLayout.setOnClickListener(this);
            folderNameText = bottomNormalLayout.findViewById(com.elnenor.mancameramini.R.id.tv_folder_name);
            tabTextViews[0] = folderNameText;
            upDownArrow = bottomNormalLayout.findViewById(com.elnenor.mancameramini.R.id.iv_up_down);

            myAlbumLayout = bottomNormalLayout.findViewById(com.elnenor.mancameramini.R.id.fl_my_album);
            myAlbumLayout.setOnClickListener(this);
            myAlbumText = bottomNormalLayout.findViewById(com.elnenor.mancameramini.R.id.tv_my_album);
            tabTextViews[1] = myAlbumText;

            tabIndicator = bottomNormalLayout.findViewById(com.elnenor.mancameramini.R.id.indicator);

            bottomDecorateLayout = view.findViewById(com.elnenor.mancameramini.R.id.rl_bottom_decorate);
            deleteImage = bottomDecorateLayout.findViewById(com.elnenor.mancameramini.R.id.iv_album_delete);
            decorateImage = bottomDecorateLayout.findViewById(com.elnenor.mancameramini.R.id.iv_album_decorate);
            downloadImage = bottomDecorateLayout.findViewById(com.elnenor.mancameramini.R.id.iv_album_download);
            // Must run last, because it uses the recycler view, folder and my-album layouts,
            // indicator and pager bound above.
            initAlbumContent();
        } else {
            authoBackImage = view.findViewById(com.elnenor.mancameramini.R.id.iv_album_autho_back);
            authoBackImage.setOnTouchListener(touchListener);
            authoCameraImage = view.findViewById(com.elnenor.mancameramini.R.id.iv_album_autho_camera);
            authoCameraImage.setOnTouchListener(touchListener);
        }
    }

    /**
     * True only on tab 0 with a live grid that reports it is scrolled to the top.
     */
    public boolean isAlbumTopVisible() {
        if (currentTab == 0 && albumView != null) {
            return albumView.isAtTop();
        }
        return false;
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Re-syncs the indicator from the shared MediaTypes.tabIndex, which may have changed
        // while the page was away.
        if (tabIndicator != null && tabIndicator.getVisibility() == VISIBLE) {
            // A shared index of 0 puts the indicator on the first tab; any other value puts it on
            // the second.
            if (MediaTypes.tabIndex == 0) {
                tabIndicator.setProgress(0.0f);
            } else {
                tabIndicator.setProgress(1.0f);
            }
        }
    }

    /**
     * Asks for READ_MEDIA_IMAGES only when both the app's target SDK and the device are at API 33
     * or above, and READ_EXTERNAL_STORAGE otherwise. Granting builds the page. Denial calls
     * onBack, which with pageState 0 and no pager yet reaches finishPage and host.onFinish.
     */
    @Override
    public void onPageData(final HashMap<String, Object> params) {
        List<String> permissionLists = new ArrayList<>();
        if (getContext().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.TIRAMISU && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissionLists.add(Manifest.permission.READ_MEDIA_IMAGES);
        } else {
            permissionLists.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        // The requester takes an array, so the one-entry list is copied into a sized String array.
        String[] permissions = new String[permissionLists.size()];
        permissionLists.toArray(permissions);
        PermissionRequester.requestPermissions(getContext(), permissions, new PermissionRequester.ResultCallback() {
            @Override
            public void onGranted() {
                initView(params);
            }

            @Override
            public void onDenied() {
                onBack();
            }
        });
    }

    /**
     * Unwinds one level per call: an open folder list closes first, then select mode ends, and
     * only in normal mode does the page try to finish.
     */
    @Override
    public void onBack() {
        if (pageState == 1) {
            hideFolderList();
        } else if (pageState == 2) {
            exitSelectMode();
        } else {
            finishPage();
        }
    }

    @Override
    public void onClick(View v) {
        if (!uiEnabled) {
            return;
        }
        // In normal mode, tab 0 opens the folder list and tab 1 returns the pager to page 0. With
        // the list open the tap closes it; in select mode it does nothing.
        if (v == folderLayout) {
            if (pageState == 0) {
                if (currentTab == 0) {
                    showFolderList();
                } else if (currentTab == 1) {
                    viewPager.setCurrentItem(0);
                }
            } else if (pageState == 1) {
                hideFolderList();
            }
        } else if (v == backImage || v == authoBackImage) {
            // handled by touchListener
        } else if (v == backgroundLayout) {
            hideFolderList();
        } else if (v == myAlbumLayout) {
            // If the grid is still flinging, the first tap only stops the scroll.
            if (currentTab == 0 && albumView != null && albumView.isScrolling()) {
                albumView.stopScrolling();
                return;
            }
            if (pageState == 0) {
                viewPager.setCurrentItem(1);
            } else if (pageState == 1) {
                hideFolderList();
            }
        } else if (v == selectText) {
            // handled by touchListener
        } else if (v == cancelText) {
            // handled by touchListener
        } else if (v == normalTopBar) {
            // Tapping the top bar on tab 0 scrolls the grid back to its top.
            if (currentTab == 0 && albumView != null) {
                albumView.scrollToTop();
            }
        }
    }

    @Override
    public void onPageSwitchOut(int pageId, HashMap<String, Object> params) {

    }

    public void setIsFromCameraPage(boolean b) {
        isFromCamera = b;
    }

    /**
     * The argument is stored as is; false blocks every input handler that checks uiEnabled.
     */
    public void setUIEanble(boolean isPagerOpen) {
        this.uiEnabled = isPagerOpen;
    }

    /**
     * Releases the whole page. The pager listener is removed before the pager reference is
     * dropped, the folder adapter is detached, the grid is released, and the handler fields are
     * nulled. Child views are removed and the loader listener is unregistered so no further album
     * callbacks arrive. Afterwards finishPage sees no pager and closes directly.
     */
    @Override
    public void onPageResume() {
        super.onPageResume();
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
            viewPager = null;
        }
        if (directoryAdapter != null) {
            directoryAdapter.setListener(null);
        }
        if (folderRecyclerView != null) {
            folderRecyclerView.setAdapter(null);
        }
        if (albumView != null) {
            albumView.release();
            albumView = null;
        }
        if (pageViews != null) {
            pageViews.clear();
        }
        animationListener = null;
        pageChangeListener = null;
        touchListener = null;
        albumDelegate = null;
        ImageLoader.clearCache(getContext(), false);
        removeAllViews();
        if (photoStore != null) {
            photoStore.removeListener(photoStoreListener);
        }
        // Resets the shared scroll state to 0 for whichever screen uses it next.
        MediaTypes.scrollOffset = 0;
        MediaTypes.scrollPosition = 0;
        // Records a page statistics event as the last step of the teardown.
        StatInitializer.onPageStartRes(context, com.elnenor.mancameramini.R.string.照片美化_照片相册页);
    }
}
