/*
 * Wraps an LRecyclerView, with a ReflashView header and an ActivityLoadingFooter, in a vertical
 * LinearLayout and forwards the library's refresh and load-more events to a RefreshListener. It
 * sets the refreshing and loadingMore flags, which only the host clears, through setRefreshIng and
 * setLoading. During vertical scrolls and while children are drawn, it shifts the image of each
 * visible ThemeItemView, from either package, by that item's distance from centerOffset. The
 * static geometry is computed once from ScreenUtils.screenWidth when the class loads. Call
 * setRefreshCB before any gesture can fire, and setAdapter before setHeadView.
 */
package com.elnenor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.utils.ScreenAdapter;
import com.github.jdsjlzx.interfaces.OnNetWorkErrorListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import java.util.ArrayList;

import util2.ScreenUtils;

public class RecyclerViewV2 extends LinearLayout {
    private LRecyclerView recyclerView;
    private ActivityLoadingFooter footer;
    private LRecyclerViewAdapter wrapperAdapter;
    private RefreshListener listener;
    private final float scaleRatio = 0.09f;
    /**
     * Counts whole item widths that fit in screenWidth. Both operands are ints, so the quotient is
     * truncated before 0.5 is added, e.g. 948 / 546 gives 1 and 1.5 casts back to 1.
     */
    private final int preloadCount = (int) (screenWidth / ScreenAdapter.scaleH1080(546) + 0.5f);
    private Boolean refreshing = false;

    private boolean loadingMore = false;

    public static int screenWidth = ScreenUtils.screenWidth - ScreenAdapter.scaleH1080(132);
    /**
     * Space on each side when one 546-wide item is centred in the usable width, e.g. (1080 - 132 -
     * 546) / 2 = 201 when the scale leaves values as they are; item tops are measured against this
     * line.
     */
    public static int centerOffset = (int) ((ScreenUtils.screenWidth - ScreenAdapter.scaleH1080(132) - ScreenAdapter.scaleH1080(546)) / 2.0f);
    public static int initialOffset = (int) ((ScreenUtils.screenWidth - ScreenAdapter.scaleH1080(132) - ScreenAdapter.scaleH1080(546)) / 2.0f);
    public static int spanWidth = screenWidth - centerOffset;
    public static boolean scrollEnabled = false;
    public static int pageStep = 1;

    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (autoLoadEnabled && dy != 0) {
                adjustAllChildMargins();
            }
        }
    };
    private boolean autoLoadEnabled = true;
    private final ArrayList<Integer> positions = new ArrayList<>();

    public RecyclerViewV2(Context context) {
        super(context);
        initView();
    }

    public RecyclerViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RecyclerViewV2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Installing the drawing-order callback lets margins be refreshed on draw passes as well as on
     * scroll steps.
     */
    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
        recyclerView = new LRecyclerView(getContext());

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        recyclerView.setLayoutParams(params);
        recyclerView.setRefreshHeader(new ReflashView(getContext()));
        footer = new ActivityLoadingFooter(getContext(), 13);
        recyclerView.setLoadMoreFooter(footer, false);
        addView(recyclerView);
        recyclerView.setOnRefreshListener(this::onRefreshTriggered);
        recyclerView.setOnLoadMoreListener(this::onLoadMoreTriggered);

        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.setChildDrawingOrderCallback(this::onChildDrawingOrder);
    }

    private void onRefreshTriggered() {
        // The flag is set before the callback, so the listener already sees isRefreshing() as
        // true; the listener must have been set through setRefreshCB.
        refreshing = true;
        listener.refresh();
    }

    private void onLoadMoreTriggered() {
        loadingMore = true;
        listener.onLoadMore();
    }

    // Re-applies the item margins while the drawing order is queried; the order itself is unchanged.
    private int onChildDrawingOrder(int childCount, int childIndex) {
        // With few items (at most preloadCount + 2), every query re-adjusts; otherwise only when
        // the visible child count is preloadCount + 1 or + 2. The query runs once per child in
        // each draw pass, so a qualifying pass adjusts all children childCount times.
        int totalItems = recyclerView.getAdapter().getItemCount();
        if (totalItems <= preloadCount + 2) {
            adjustAllChildMargins();
        } else if (childCount == preloadCount + 1 || childCount == preloadCount + 2) {
            adjustAllChildMargins();
        }
        return childIndex;
    }

    public void addOnScrollListener(RecyclerView.OnScrollListener listener) {
        recyclerView.addOnScrollListener(listener);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        recyclerView.addItemDecoration(decoration);
    }

    public RecyclerView.Adapter getAdapter() {
        return wrapperAdapter;
    }

    public RecyclerView.Adapter getInnerAdapter() {
        return wrapperAdapter != null ? wrapperAdapter.getInnerAdapter() : null;
    }

    public LRecyclerViewAdapter getLRecyclerViewAdapter() {
        return wrapperAdapter;
    }

    public LRecyclerView getRecyclerView() {
        return recyclerView;
    }

    public Boolean isLoadingMore() {
        return loadingMore;
    }

    public Boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Ends the header after the delay and rebinds every row; the refreshing flag is left
     * unchanged.
     */
    public void finishRefresh(int delay) {
        recyclerView.refreshComplete(delay);
        if (wrapperAdapter != null) {
            wrapperAdapter.notifyDataSetChanged();
        }
    }

    public void finishRefreshNow(int delay) {
        recyclerView.refreshComplete(delay);
        wrapperAdapter.notifyDataSetChanged();
    }

    // Shifts the item image vertically depending on the item's distance from the center offset.
    public void adjustChildMargin(View child) {
        // Both view types use one formula: top margin = -(screenHeight - 546) / 2 + (centerOffset
        // - top) * 0.09, since both arms of the inner ternary equal centerOffset - top. With
        // centerOffset 201, an item at top 1 gets base + 18 and one at top 401 gets base - 18, so
        // the image moves down above the centre line and up below it. The sum is cast to int,
        // truncating toward zero.
        if (child instanceof ThemeItemView) {
            ThemeItemView themeItemView = (ThemeItemView) child;
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) themeItemView.image.getLayoutParams();
            int top = themeItemView.getTop();
            if (top < centerOffset) {
                int offset = top < 0 ? (-top + centerOffset) : (centerOffset - top);
                params.topMargin = (int) (offset * scaleRatio + (-(ScreenUtils.screenHeight - ScreenAdapter.scaleH1080(546)) / 2.0f));
            } else {
                params.topMargin = (int) (-(ScreenUtils.screenHeight - ScreenAdapter.scaleH1080(546)) / 2.0f - (top - centerOffset) * scaleRatio);
            }
            themeItemView.image.setLayoutParams(params);
        } else if (child instanceof com.elnenor.resourceShop.ThemeItemView) {
            com.elnenor.resourceShop.ThemeItemView themeItemView = (com.elnenor.resourceShop.ThemeItemView) child;
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) themeItemView.coverImage.getLayoutParams();
            int top = themeItemView.getTop();
            if (top < centerOffset) {
                int offset = top < 0 ? (-top + centerOffset) : (centerOffset - top);
                params.topMargin = (int) (offset * scaleRatio + (-(ScreenUtils.screenHeight - ScreenAdapter.scaleH1080(546)) / 2.0f));
            } else {
                params.topMargin = (int) (-(ScreenUtils.screenHeight - ScreenAdapter.scaleH1080(546)) / 2.0f - (top - centerOffset) * scaleRatio);
            }
            themeItemView.coverImage.setLayoutParams(params);
        }
    }

    /**
     * Header and footer children pass through adjustChildMargin unchanged, since only
     * ThemeItemView instances are edited.
     */
    public void adjustAllChildMargins() {
        int childCount = recyclerView.getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                View child = recyclerView.getChildAt(i);
                adjustChildMargin(child);
            }
        }
    }

    /**
     * Each call wraps the adapter in a new LRecyclerViewAdapter, so headers added before this call
     * stay on the discarded wrapper.
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        wrapperAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(wrapperAdapter);
    }

    public void setHeadView(View view) {
        wrapperAdapter.addHeaderView(view);
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setLoading(Boolean loading) {
        loadingMore = loading;
    }

    public void setOnNetWorkErrorListener(final OnNetWorkErrorListener errorListener) {
        // Tapping the footer after a failure switches it back to its loading look before asking
        // the listener to reload.
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                footer.onLoading();
                errorListener.reload();
            }
        });
    }

    public void setRefreshCB(RefreshListener listener) {
        this.listener = listener;
    }

    public void setRefreshIng(Boolean isRefreshing) {
        refreshing = isRefreshing;
    }

    public interface RefreshListener {
        void refresh();
        void onLoadMore();
    }
}
