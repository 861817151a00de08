/*
 * Shows a full-screen black ViewPager of line-resource grids whose pages come from
 * MoreLineViewPageAdapter, with this view acting as the adapter's listener for clicks, long
 * clicks, deletes, loaded images and refresh results. A tap either hides an item's overlay or
 * resolves the tapped resource, downloading it first when it is a type-4 item with an http source,
 * and then sends a message with what = 4 to the handler given at construction. Page changes update
 * the static currentPage and ask the parent, cast to CameraLineViewV2, to scroll its theme list.
 * The parent also reloads lines after a delete and when page 0 settles. While a download progress
 * bar shows, uiLocked makes the view take all touches from its children.
 */
package com.elnenor.camera.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import cn.garmevio.resource.ResourceLoader;
import cn.garmevio.resource.Res;
import cn.garmevio.statisticlibs.StatInitializer;

import com.elnenor.camera.adapter.MoreLineViewPageAdapter;
import com.elnenor.mancameramini.R;
import com.elnenor.resource.ResPathConfig;
import com.elnenor.resource.TeachLineRepository;
import com.elnenor.resource.TeachLineRes;
import com.elnenor.utils.ColorResolver;
import com.elnenor.utils.ImageLoader;
import com.elnenor.utils.ManCameraProgressbar;
import com.elnenor.utils.ToastUtils;
import com.elnenor.utils.ViewAnimations;
import com.github.jdsjlzx.recyclerview.LRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

public class MoreLineImageView extends RelativeLayout implements LRecyclerView.LScrollListener, MoreLineViewPageAdapter.PageItemListener, MoreLineViewPageAdapter.ResultListener {
    public ViewPager viewPager;
    private final Handler handler;
    public MoreLineViewPageAdapter adapter;
    private RelativeLayout.LayoutParams layoutParams;
    /**
     * The same map object goes out with every message, so each send overwrites the res_data,
     * position and theme_id entries that an earlier message still points at.
     */
    private final HashMap<String, Object> extras = new HashMap<>();
    /**
     * Starts true and is then written only by the adapter's page listener through setDataLoaded.
     */
    public boolean dataLoaded = true;
    /**
     * When scrollEnabled is false, the next onPageSelected skips the parent scroll and sets it
     * back to true. pageScrolling marks that a page was selected and has not yet settled. uiLocked
     * makes onInterceptTouchEvent take every event.
     */
    private boolean scrollEnabled = true, pageScrolling = false, uiLocked;
    /**
     * Static, so all instances share one page index; page selection and setCurrentPage write it,
     * and the long-click and download paths read it.
     */
    public static int currentPage;
    /**
     * The item whose overlay was last shown by a long press, kept so the next long press can hide
     * it.
     */
    View markedItem;
    /**
     * Created lazily in showProgress and dropped in dismissProgress, so each download can attach a
     * new bar to the item that was tapped.
     */
    private ManCameraProgressbar progressBar;

    public MoreLineImageView(Context context, Handler handler) {
        super(context);
        setClickable(true);
        this.handler = handler;
        setBackgroundColor(Color.BLACK);
        initViews();
    }

    /**
     * Acts only when a bar exists and is showing; only then is uiLocked cleared, so a lock set
     * through setUILock with no bar showing stays in place.
     */
    private void dismissProgress() {
        if (progressBar != null && progressBar.getShowing()) {
            progressBar.hide();
            uiLocked = false;
            progressBar = null;
        }
    }

    private void initViews() {
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        viewPager = new ViewPager(getContext());
        //绑定监听器,处理viewPager左右滑动时候的改变
        viewPager.addOnPageChangeListener(pageChangeListener);

        // The adapter is attached after the pager has been added to this layout, and all three
        // adapter listeners are registered before any page is bound.
        addView(viewPager, layoutParams);
        adapter = new MoreLineViewPageAdapter(getContext());
        viewPager.setAdapter(adapter);
        adapter.setPageListener(this::setDataLoaded);
        adapter.setOnItemClickListener(this);
        adapter.setResultListener(this);
    }

    private void setDataLoaded(boolean dataLoaded) {
        this.dataLoaded = dataLoaded;
    }

    /**
     * The lock is set before the bar appears, so touches are already taken while it shows; an
     * existing bar is reused with the parent it was created with.
     */
    private void showProgress(ViewGroup parentView) {
        uiLocked = true;
        if (progressBar == null) {
            progressBar = new ManCameraProgressbar(getContext(), parentView);
        }
        progressBar.showCentered(true);
    }

    /**
     * The parent must be a CameraLineViewV2; any other parent makes this cast throw
     * ClassCastException, as do the other casts of getParent in this class.
     */
    private void setNetworkVisibleState(int state) {
        ((CameraLineViewV2) getParent()).setNetworkVisibleState(state);
    }


    /**
     * The LRecyclerView scroll callbacks are no-ops here.
     */
    @Override
    public void onScrollUp() {

    }

    @Override
    public void onScrollDown() {
    }

    @Override
    public void onScrolled(int distanceX, int distanceY) {

    }


    @Override
    public void onScrollStateChanged(int state) {

    }

    /**
     * Page data is rebuilt before the notify, so the pager rebinds against the new lists.
     */
    public void refreshAdapter() {
        adapter.refreshPages();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onImageLoaded(int position) {
        // Position 0 hides the parent's network state and any other position shows it; for
        // example, a callback with position 2 passes View.VISIBLE.
        if (position != 0) {
            setNetworkVisibleState(View.VISIBLE);
        } else {
            setNetworkVisibleState(View.GONE);
        }
    }

    @Override
    public void onDeleteClick(TeachLineRes teachLineRes) {
        // Records a statistics event, removes the collection in the repository, clears the local
        // is_collected flag and has the parent reload its lines.
        StatInitializer.onEventRes(getContext(), R.string.镜头拍摄_构图线_我的构图线_删除构图线);
        TeachLineRepository.unCollectLine(getContext(), teachLineRes);
        teachLineRes.is_collected = 0;
        ((CameraLineViewV2) getParent()).reloadLines();
    }

    @Override
    public void onResult(LRecyclerView v, int code) {
        // The refresh indicator is ended whatever the code; only code 0 rebuilds the pages and
        // hides the network state.
        v.refreshComplete(0);

        if (code == 0) {
            setNetworkVisibleState(View.GONE);
            adapter.refreshPages();
            adapter.notifyDataSetChanged();
        } else {
            setNetworkVisibleState(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(ArrayList<TeachLineRes> res, int position, View itemView) {
        // Views that are not a MoreLineItemView are ignored. While an item's overlay is visible, a
        // tap only hides it and does not open the resource.
        if (itemView instanceof MoreLineItemView) {
            MoreLineItemView itemViewer = (MoreLineItemView) itemView;
            if (itemViewer.getRl_Mark().getVisibility() == View.GONE) {
                handleResClick(res, position, itemView);
            } else {
                itemViewer.getRl_Mark().setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onItemLongClick(View itemView, int position, MoreLineViewPageAdapter.PageHolder holder) {
        // Long press works only on page 0. If the overlay is already visible, nothing happens;
        // otherwise any previously marked overlay is hidden, the blurred cover is loaded, the
        // overlay fades in and this item becomes markedItem.
        if (itemView instanceof MoreLineItemView && currentPage == 0) {
            MoreLineItemView itemViewer = (MoreLineItemView) itemView;
            if (itemViewer.getRl_Mark().getVisibility() == GONE) {
                if (markedItem != null) {
                    ((MoreLineItemView) markedItem).getRl_Mark().setVisibility(GONE);
                } else {
                    markedItem = itemView;
                }
                // Pages are keyed by the page index as a string, so page 0 is read under the key
                // "0".
                ArrayList<TeachLineRes> list = adapter.pages.get(currentPage + "");
                ImageLoader.loadBlurred(getContext(), itemViewer.getIv_Mark(), list.get(position).m_cover, R.drawable.ic_man_empty, ColorResolver.getColor(getContext(), R.color.black_30));
                ViewAnimations.fadeAlpha(itemViewer.getRl_Mark(), 300, 0, 0f, 1f, false, null);
                markedItem = itemView;
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting here keeps child items from receiving any touch while a download is in
        // progress.
        if (uiLocked) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * 处理viewPager左右滑动时候的改变
     */
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // scrollEnabled is false only after setCurrentPage was called with scrollEnable false,
            // so a change made from code with that flag does not call back into the parent's
            // scrollToTheme; the flag is then set back to true for the next selection.
            pageScrolling = true;
            currentPage = position;
            if (!scrollEnabled) {
                scrollEnabled = true;
                return;
            }
            ((CameraLineViewV2) getParent()).scrollToTheme(currentPage);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // The reload runs once per selection, after scrolling has gone idle, and only when the
            // settled page is 0.
            if (state == ViewPager.SCROLL_STATE_IDLE && pageScrolling) {
                pageScrolling = false;
                if (currentPage == 0) {
                    ((CameraLineViewV2) getParent()).reloadLines();
                }
            }
        }
    };


    /**
     * 设置viewPager当前页
     *
     * @param page         {index}
     * @param scrollEnable scroll
     */
    public void setCurrentPage(int page, boolean scrollEnable) {
        // The shared page always follows. The pager's own page is ignored as the same page,
        // otherwise scrollEnabled could be left false with no page selection to reset it.
        this.currentPage = page;
        if (page != viewPager.getCurrentItem()) {
            this.scrollEnabled = scrollEnable;
            // A change of page fires onPageSelected, which reads and then resets the scrollEnabled
            // value set on the line above.
            viewPager.setCurrentItem(page);
        }
    }

    /**
     * This lock is also cleared by dismissProgress once a download ends.
     */
    public void setUILock(boolean uiLock) {
        uiLocked = uiLock;
    }


    /**
     * Only resources with m_type 4 and an m_source starting with "http" are loaded through
     * ResPathConfig before the message is sent; all others record the statistics event and send
     * the message at once.
     */
    public void handleResClick(ArrayList<TeachLineRes> resDatas, int position, View view) {
        TeachLineRes teachLineRes = resDatas.get(position);
        if (teachLineRes.m_type == 4 && teachLineRes.m_source.startsWith("http")) {
            showProgress((ViewGroup) view);
            // These are final copies so the anonymous listener can capture them.
            final ArrayList<TeachLineRes> resData = resDatas;
            final TeachLineRes res = teachLineRes;
            final int pos = position;
            ResPathConfig.getInstance().load(teachLineRes, new ResourceLoader.LoadListener() {
                @Override
                public void onProgress(int progress, Res lineRes, int type) {

                }

                @Override
                public void onSucceeded(int type, Res res2) {
                    resData.set(pos, res);

                    // A null or empty m_parentID falls to the else branch; only a parent ID equal
                    // to the string "10001" records the first event.
                    if (!TextUtils.isEmpty(res.m_parentID) && res.m_parentID.equals(String.valueOf(10001))) {
                        StatInitializer.onEventRes(getContext(), R.string.镜头拍摄_构图线_主页面_自定义构图线);
                    } else {
                        StatInitializer.onEventRes(getContext(), R.string.镜头拍摄_构图线_更多构图线_构图线点击);
                    }
                    dismissProgress();
                    Message message = new Message();
                    message.what = 4;
                    extras.put("res_data", resData);
                    extras.put("position", pos);
                    // currentPage is read when the download finishes, so it reflects any page
                    // change made while the download ran.
                    extras.put("theme_id", currentPage);
                    message.obj = extras;
                    handler.sendMessage(message);

                }

                @Override
                public void onFailed(int type, Res res) {
                    // On failure no message is sent; the bar is removed and a short toast is
                    // shown.
                    dismissProgress();
                    ToastUtils.showShort(getContext(), "下载失败,请检查网络设置");
                }
            });
        } else {
            if (!TextUtils.isEmpty(teachLineRes.m_parentID) && teachLineRes.m_parentID.equals(String.valueOf(10001))) {
                StatInitializer.onEventRes(getContext(), R.string.镜头拍摄_构图线_主页面_自定义构图线);
            } else {
                StatInitializer.onEventRes(getContext(), R.string.镜头拍摄_构图线_更多构图线_构图线点击);
            }
            Message message = new Message();
            message.what = 4;
            extras.put("res_data", resDatas);
            extras.put("position", position);
            extras.put("theme_id", currentPage);
            message.obj = extras;
            handler.sendMessage(message);
        }
    }


}
