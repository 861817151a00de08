/*
 * Builds in code a full-screen black panel for picking lines. It has a header with a back button,
 * a horizontal theme bar, and an optional "more" button that opens a download panel. Below the
 * header sits a MoreLineImageView that pages through lines by theme, and a loading spinner lies on
 * top of everything. Theme taps, refreshThemes and postLineData all go through setTheme, which
 * keeps selectedTheme, the bar's highlight and the line view's page in step. Theme and line data
 * come from the static TeachLineCache. setUILock makes the whole panel swallow touches.
 */
package com.elnenor.camera.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import app.ui.RoundOutlineProvider;

import router.RouterUtils;

import com.elnenor.camera.adapter.CameraLineThemeRecyclerViewAdapter;
import com.elnenor.camera.recyclerView.DividerItemDecoration;
import com.elnenor.camera.util.PressScaleTouchListener;
import com.elnenor.mancameramini.R;
import com.elnenor.resource.TeachLineRes;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.widget.LoadingCircleView;

import app.resource2.TeachLineCache;

import java.util.ArrayList;

import util2.ScreenUtils;

public class CameraLineViewV2 extends RelativeLayout
{
    /**
     * Header height is 258 units on a 1920-high design, scaled to the screen; the line view starts
     * below it.
     */
    private final int headerHeight = ScreenAdapter.scaleH1920(258);
    public MoreLineImageView lineImageView;
    private RelativeLayout contentLayout;
    /**
     * Last visibility given to the weak-network tip. It starts as GONE to match the tip's initial
     * state, so setNetworkVisibleState can skip values it has already applied.
     */
    private int networkState = GONE;
    /**
     * Scratch params reused while initThemeLayout builds its children; a new instance is made
     * before each child, so every child keeps its own.
     */
    private RelativeLayout.LayoutParams layoutParams;
    private PressScaleTouchListener clickListener;
    /**
     * Owner's handler; the back button sends it empty message 1, and it is also passed into
     * MoreLineImageView.
     */
    private final Handler handler;
    private ImageView backButton;
    // 主题滚动栏
    private RecyclerView themeRecycler;
    public CameraLineThemeRecyclerViewAdapter themeAdapter;
    public CameraLineThemeRecyclerViewAdapter.ThemeItemListener itemListener;
    /**
     * Position in the theme bar and page index of the line view, not a theme id.
     */
    private int selectedTheme;
    private TextView moreButton;
    private LinearLayout downloadLayout;
    private TextView downloadButton;
    /**
     * While true, onInterceptTouchEvent takes every touch away from the children.
     */
    private boolean uiLocked;
    private LoadingCircleView loadingView;
    // 网络差提示
    private LinearLayout updateTipLayout;

    public CameraLineViewV2(Context context, Handler handler) {
        super(context);
        this.handler = handler;
        // Listeners must exist before initViews, because initThemeLayout attaches clickListener
        // and itemListener to the views it creates; in the other order those views would get null
        // listeners.
        initListeners();
        initViews();
    }

    private void initListeners() {
        clickListener = new PressScaleTouchListener() {
            @Override
            public void onClick(View v) {
                if (v == backButton) {
                    v.clearAnimation();
                    // Leaves the back action to the owner's handler by sending empty message 1.
                    handler.sendEmptyMessage(1);
                } else if (v == moreButton) {
                    // Opening the download panel also clears the theme highlight (see
                    // updateDownloadPanel).
                    updateDownloadPanel(true);
                } else if (v == downloadButton) { // 去下载
                    RouterUtils.goDownload(getContext());
                }
            }
        };

        itemListener = new CameraLineThemeRecyclerViewAdapter.ThemeItemListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // A theme tap closes the download panel first, so the chosen theme's lines are
                // visible again.
                updateDownloadPanel(false);
                setTheme(pos);
            }

            @Override
            public void onItemLongClick(View view, int pos) {

            }
        };

    }

    private void initMoreLineView() {
        // Height left below the status bar and header; for example, a 1920 px screen with a 60 px
        // status bar and a 258 px header leaves 1602 px.
        int lineHeight = ScreenUtils.screenHeight
                - ScreenUtils.getStatusBarHeight(getContext())
                - headerHeight;
        RelativeLayout.LayoutParams lineImageParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                lineHeight);
        lineImageView = new MoreLineImageView(getContext(), handler);
        lineImageParams.topMargin = headerHeight;
        // Index 0 places the line view beneath contentLayout, which initViews added first, so the
        // header bar and download panel draw over it.
        addView(lineImageView, 0, lineImageParams);
    }

    /**
     * 初始化主题栏和下载面板
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initThemeLayout() {
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);


        // Black bar that holds the back button, theme bar, more button and download panel; it sits
        // in contentLayout, above the line view.
        RelativeLayout topLayout = new RelativeLayout(getContext());
        topLayout.setBackgroundColor(0xFF000000);
        contentLayout.addView(topLayout, layoutParams);


        // Back button box of 150 by 132 design units; 132 is also the theme bar's top margin, so
        // the bar sits directly under it.
        layoutParams = new RelativeLayout.LayoutParams(ScreenAdapter.scaleH1080(150),
                ScreenAdapter.scaleH1920(132));
        backButton = new ImageView(getContext());
        backButton.setId(R.id.iv_back);
        backButton.setBackgroundColor(0xFF000000);
        backButton.setImageResource(R.drawable.ic_lineback);
        backButton.setOnTouchListener(clickListener);
        topLayout.addView(backButton, layoutParams);



        // 主题列表
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT
                , ScreenAdapter.scaleH1920(100));
        layoutParams.topMargin = ScreenAdapter.scaleH1920(132);
        // Leaves 60 dp on the right for the more button, which lies over the bar's right end; with
        // "more" disabled the bar spans the full width.
        if (RouterUtils.isMoreEnabled(getContext())) layoutParams.rightMargin = ScreenUtils.dp(60.0F);
        themeRecycler = new RecyclerView(getContext());
        themeRecycler.setId(R.id.rcv_theme);
        topLayout.addView(themeRecycler, layoutParams);


        // 网络差的提示
        layoutParams = new RelativeLayout.LayoutParams(ScreenAdapter.scaleH1080(650),
                ScreenAdapter.scaleH1920(96));
        // Centred tip box, 650 units wide, placed at 252, below the theme bar, which ends at 132 +
        // 100 = 232.
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.topMargin = ScreenAdapter.scaleH1920(252);
        updateTipLayout = new LinearLayout(getContext());
        updateTipLayout.setId(R.id.ll_update_in_wifi);
        updateTipLayout.setGravity(Gravity.CENTER_VERTICAL);
        updateTipLayout.setOrientation(LinearLayout.HORIZONTAL);
        updateTipLayout.setBackground(getResources().getDrawable(R.drawable.shape_yellow_radius_net));
        updateTipLayout.setVisibility(View.GONE);
        contentLayout.addView(updateTipLayout, layoutParams);

        // 提示文字
        RelativeLayout.LayoutParams tipParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        TextView updateTv = new TextView(getContext());
        updateTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        updateTv.setTextColor(getResources().getColor(R.color.loadingColor));
        updateTv.setText(R.string.network_worse);
        updateTv.setGravity(Gravity.CENTER);
        tipParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        updateTipLayout.addView(updateTv, tipParams);

        // 更多
        moreButton = new TextView(getContext());
        moreButton.setText(getResources().getString(R.string.more));
        moreButton.setPadding(ScreenUtils.dp(28.0F), 0, ScreenUtils.dp(16.0F), 0);
        moreButton.setTextColor(Color.WHITE);
        moreButton.setTextSize(20);
        moreButton.setGravity(Gravity.CENTER);
        moreButton.setOnTouchListener(clickListener);
        // The gradient runs from transparent to black, left to right, so themes scrolling under
        // the more button fade into it; the three opaque stops keep most of its width solid black.
        GradientDrawable moreDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{
                0X00000000, // 阴影起始
                0XFF000000, // 起始
                0XFF000000,
                0XFF000000,
        });
        moreButton.setBackground(moreDrawable);
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                ScreenUtils.dp(56.0F));
        // Lined up by id with the theme bar's top and bottom, which needs themeRecycler to carry
        // R.id.rcv_theme and to sit in the same topLayout.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, TRUE);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, TRUE);
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.rcv_theme);
        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.rcv_theme);
        topLayout.addView(moreButton, layoutParams);


        // 下载选择面板
        // 整个下载页面
        downloadLayout = new LinearLayout(getContext());
        downloadLayout.setOrientation(LinearLayout.VERTICAL);
        // Clickable, so taps on the panel are consumed here and never reach the line view
        // underneath.
        downloadLayout.setClickable(true);
        downloadLayout.setGravity(Gravity.CENTER);
        downloadLayout.setBackgroundColor(0xFF000000);
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT ,LayoutParams.MATCH_PARENT);
        // Starts at 250, under the theme bar, and fills the rest, so it covers the lines while
        // open.
        layoutParams.topMargin = ScreenAdapter.scaleH1920(250);
        topLayout.addView(downloadLayout, layoutParams);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        TextView downloadTv = new TextView(getContext());
        downloadTv.setTextSize(13);
        downloadTv.setText("更多构图线请下载「型影」App");
        downloadTv.setTextColor(0X99FFFFFF);
        downloadLayout.addView(downloadTv, iconParams);
        iconParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        iconParams.topMargin = ScreenUtils.dp(16.0F);
        downloadButton = new TextView(getContext());
        downloadButton.setTextColor(Color.WHITE);
        downloadButton.setTextSize(13);
        downloadButton.setText("去下载");
        downloadButton.setBackgroundColor(0XFF1F2EB6);
        // 圆角
        downloadButton.setClipToOutline(true);
        // Together with setClipToOutline, the 2 dp round outline clips the blue background to
        // rounded corners.
        downloadButton.setOutlineProvider(new RoundOutlineProvider(ScreenUtils.dp(2.0F)));
        downloadButton.setPadding(ScreenUtils.dp(16.0F), ScreenUtils.dp(7.0F), ScreenUtils.dp(16.0F), ScreenUtils.dp(7.0F));
        downloadLayout.addView(downloadButton, iconParams);
        downloadButton.setOnTouchListener(clickListener);

        themeRecycler.setOverScrollMode(OVER_SCROLL_NEVER);
        themeRecycler.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false));
        themeRecycler.addItemDecoration(new DividerItemDecoration(getContext()) {

            @Override
            public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
                // Every item gets a 60 gap on its right; the first also gets 30 on its left, and
                // the last gets 30 instead of 60 on its right. With 3 items the (left, right)
                // pairs are (30, 60), (0, 60) and (0, 30). A single item takes the first branch
                // and keeps 60 on its right.
                int totalCount = parent.getAdapter().getItemCount();
                int left = 0;
                int right = ScreenAdapter.scaleH1080(60);
                int top = 0;
                if (itemPosition == 0) {
                    left = ScreenAdapter.scaleH1080(30);
                } else if (itemPosition == totalCount - 1) {
                    right = ScreenAdapter.scaleH1080(30);
                }
                outRect.set(left, top, right, 0);
            }

            // Left empty so the decoration only adds spacing and draws no divider.
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            }
        });

        // Shortens the change animation that plays when the highlighted theme changes.
        themeRecycler.getItemAnimator().setChangeDuration(120);

        themeAdapter = new CameraLineThemeRecyclerViewAdapter(getContext());
        themeAdapter.setOnItemListener(itemListener);
        themeRecycler.setAdapter(themeAdapter);
        // Starts with the panel hidden and the more label dimmed; the false branch does not touch
        // themeAdapter.
        updateDownloadPanel(false);
        if (!RouterUtils.isMoreEnabled(getContext())) moreButton.setVisibility(View.GONE);
    }


    private void initViews() {
        setBackgroundColor(0xFF000000);
        setClickable(true);

        // Holds the header bar and the weak-network tip; the line view is later inserted beneath
        // it at index 0.
        contentLayout = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT
                , LayoutParams.MATCH_PARENT);
        addView(contentLayout, contentParams);

        initMoreLineView();

        initThemeLayout();

        // 加载动画
        loadingView = new LoadingCircleView(getContext());
        CircularProgressDrawable indeterminateDrawable = new CircularProgressDrawable(getContext());
        indeterminateDrawable.setArrowEnabled(false);
        indeterminateDrawable.setCenterRadius(ScreenAdapter.scaleH720(40));
        indeterminateDrawable.setStrokeWidth(ScreenAdapter.scaleH720(4));
        indeterminateDrawable.setStrokeCap(Paint.Cap.ROUND);
        indeterminateDrawable.setColorSchemeColors(Color.WHITE);
        loadingView.setImageDrawable(indeterminateDrawable);
        loadingView.setVisibility(GONE);
        RelativeLayout.LayoutParams loadParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                ScreenUtils.screenHeight - ScreenUtils.getStatusBarHeight(getContext()) - headerHeight);
        // Unlike the line view's margin, this top margin also counts the status bar, and the
        // spinner is added last, so it draws above everything.
        loadParams.topMargin = ScreenUtils.getStatusBarHeight(getContext()) + headerHeight;
        addView(loadingView, loadParams);
    }

    /**
     * 更新线和主题切换
     *
     * @param type
     * @param theme
     * @param teachId
     */
    public void postLineData(final int type, final int theme, final int teachId) {
        // Queues the update on the view's UI thread, so onLineDataChanged runs later on the main
        // thread rather than inside the caller.
        post(new Runnable() {
            @Override
            public void run() {
                onLineDataChanged(type, theme, teachId);
            }
        });
    }


    /**
     * 更新主题和线图
     *
     * @param type         2 或 -1 主题更新， 1 选中指定线图
     * @param themeId
     */
    private void onLineDataChanged(int type, int themeId, int teachId) {
        // A negative themeId selects index 0. A themeId of 0 selects index 1, unless the theme
        // list has exactly one entry, in which case the old selection is kept. A positive id is
        // mapped to its index by themeIndex. For example, type 2 with themeId 0 and 5 themes gives
        // index 1.
        if (type == 2 || type == -1) {
            if (themeId < 0) {
                selectedTheme = 0;
            } else if (themeId == 0) {
                if (TeachLineCache.themeList.size() != 1) {
                    selectedTheme = 1;
                }
            } else {
                selectedTheme = TeachLineCache.themeIndex(themeId);
            }
            refreshThemes();
        }
        // Opens one line. Find it, take its theme index, get that theme's list stored under the
        // index as a string (index 3 becomes "3"), find the line's position in the list, and hand
        // the list and position to the line view.
        if (type == 1 && teachId != 0) {
            TeachLineRes teachLine = TeachLineCache.findTeachLine(teachId);
            int theme = TeachLineCache.themeIndexOf(teachLine);
            ArrayList<TeachLineRes> teachLineList = TeachLineCache.teachLinesByTheme.get("" + theme);
            int index = TeachLineCache.indexOfTeachLine(teachLineList, teachId);
            lineImageView.handleResClick(teachLineList, index, lineImageView);
        }

    }

    private void refreshThemes() {
        // The bar and line pages are refreshed before setTheme, so the selection and page apply to
        // the new data.
        themeAdapter.notifyDataSetChanged();
        lineImageView.refreshAdapter();
        setTheme(selectedTheme);
    }

    /**
     * 显示或隐藏下载提示
     *
     * @param show
     */
    private void updateDownloadPanel(boolean show) {
        if (show) {
            moreButton.setTextColor(Color.WHITE);
            downloadLayout.setVisibility(VISIBLE);
            // -1 clears the highlight, so no theme looks selected while the panel is open.
            themeAdapter.setSelectedIndex(-1);
        } else {
            // In the closed state the more label is shown in translucent white.
            moreButton.setTextColor(0X4DFFFFFF);
            downloadLayout.setVisibility(GONE);
        }
    }

    private void setTheme(int theme) {
        // Updates the field, the bar highlight, the bar scroll and the line page together;
        // scrollToTheme below does the first three and leaves the line view's page as it is.
        selectedTheme = theme;
        themeAdapter.setSelectedIndex(selectedTheme);
        themeRecycler.smoothScrollToPosition(selectedTheme);
        lineImageView.setCurrentPage(selectedTheme, true);
    }

    public void scrollToTheme(int theme) {
        this.selectedTheme = theme;
        themeAdapter.setSelectedIndex(selectedTheme);
        themeRecycler.smoothScrollToPosition(selectedTheme);
    }

    public void resetMoreLineCount(){
        // currentPage is static, so this resets it for every MoreLineImageView, not only this
        // panel's.
        MoreLineImageView.currentPage = 0;
    }

    public void reloadLines() {
        // The cache reloads first, so the adapter and line view refresh against the new data; the
        // selected index is not reapplied here.
        TeachLineCache.reload(getContext());
        themeAdapter.notifyDataSetChanged();
        lineImageView.refreshAdapter();
    }

    public void setLoadingVisible(boolean show) {
        if (show) loadingView.setVisibility(View.VISIBLE);
        else loadingView.setVisibility(View.GONE);
    }

    /**
     * 设置网络差的时候的状态
     *
     * @param visibleState
     */
    public void setNetworkVisibleState(int visibleState) {
        // visibleState is a View visibility constant passed straight to the tip; a repeated value
        // returns early.
        if (visibleState == networkState) {
            return;
        }
        networkState = visibleState;
        updateTipLayout.setVisibility(visibleState);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting hands the gesture to this view's own onTouchEvent, and since the view is
        // clickable it consumes it; no child gets touches while locked.
        if (uiLocked) return true;
        return super.onInterceptTouchEvent(ev);
    }

    public void setUILock(boolean b) {
        uiLocked = b;
        // Also locks the line view when it exists.
        if (lineImageView != null) {
            lineImageView.setUILock(b);
        }
    }
}
