/*
 * Pager adapter in which each page is a pull-to-refresh, two-column staggered grid of teach lines.
 * Pages are looked up in the pages map by their index written as a decimal string. refreshPages
 * copies the lists from TeachLineCache into that map, and instantiateItem builds each page view
 * with an empty-state view before bindPage attaches a fresh MoreLineViewImageAdapter and relays
 * its events to PageItemListener. Pull to refresh fetches the template list, merges themes into
 * the database under ResLocks.dbLock, syncs the lines of the theme shown on the current page,
 * reloads the cache and reports a result code to ResultListener. The three listeners are called
 * with no null check, so they have to be set before pages scroll, refresh or bind.
 */
package com.elnenor.camera.adapter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.PagerAdapter;

import cn.garmevio.materialcenter.api.listener.ReqListener;

import com.elnenor.camera.widget.MoreLineImageView;
import com.elnenor.camera.widget.SpacesItemDecoration;
import com.elnenor.mancameramini.R;
import com.elnenor.resource.ResLocks;
import com.elnenor.resource.TeachLineRes;
import com.elnenor.resource.ThemeRes;
import com.elnenor.resource.TeachLineRepository;
import com.elnenor.resource.ThemeResDao;
import com.elnenor.resourceShop.entity.ThemeTeachLineEntity;
import com.elnenor.resourceShop.entity.ThemeTeachLineEntityList;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.widget.ReflashView;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.database.DatabaseManager;

import app.materialapi.MaterialCenterApi;

import app.resource2.TeachLineCache;

import retrofit2.Call;

public class MoreLineViewPageAdapter extends PagerAdapter {
    /**
     * Keys are "0", "1" and so on, matching pager positions. Key "0" holds the bubble lines, and a
     * position with no key gets a page that is never bound.
     */
    public HashMap<String, ArrayList<TeachLineRes>> pages;
    private ScrollListener pageListener;
    private final Context context;
    /**
     * This field, like wrapperAdapter, layoutParams and imageAdapter, is overwritten each time a
     * page is built or bound, so it refers to the most recent page's instance.
     */
    private StaggeredGridLayoutManager layoutManager;
    private LRecyclerViewAdapter wrapperAdapter;
    private RelativeLayout.LayoutParams layoutParams;
    private MoreLineViewImageAdapter imageAdapter;
    private PageItemListener itemClickListener;
    private ResultListener resultListener;

    /**
     * Shared by every page: while one refresh request is outstanding, pulls on any page are
     * ignored until a callback clears it.
     */
    private boolean loading = false;

    public MoreLineViewPageAdapter(Context context) {
        this.context = context;
        pages = new HashMap<>();
    }

    @Override
    public int getCount() {
        return pages != null ? pages.size() : 0;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The page key object is the root RelativeLayout itself, as returned by instantiateItem.
        return view == object;
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        PageHolder holder = new PageHolder();
        RelativeLayout relativeLayout = new RelativeLayout(context);
        // The field first holds full-size params for the grid. It is then replaced with centered
        // WRAP_CONTENT params for the empty view.
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        LRecyclerView recyclerView = new LRecyclerView(context);
        recyclerView.setBackgroundColor(Color.parseColor("#000000"));
        recyclerView.setHasFixedSize(false);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setRefreshHeader(new ReflashView(context));
        recyclerView.setPadding(ScreenAdapter.scaleWidth(20), ScreenAdapter.scaleHeight(20), ScreenAdapter.scaleWidth(20), 0);
        // Two vertical columns with GAP_HANDLING_NONE, so the manager does not reshuffle items on
        // its own. Span assignments are invalidated manually in the scroll callbacks below.
        layoutManager = new StaggeredGridLayoutManager(2, RecyclerView.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setLayoutParams(layoutParams);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLScrollListener(new LRecyclerView.LScrollListener() {
            @Override
            public void onScrollUp() {

            }

            @Override
            public void onScrollDown() {

            }

            @Override
            public void onScrolled(int distanceX, int distanceY) {

                // A vertical distance of zero is reported as being at the top, and span
                // assignments are recomputed to close column gaps.
                if (distanceY == 0) {
                    pageListener.onTopChanged(true);
                    layoutManager.invalidateSpanAssignments();
                } else {
                    pageListener.onTopChanged(false);
                }
            }

            @Override
            public void onScrollStateChanged(int state) {
                // The array has two slots because the grid has two spans. Each slot receives one
                // column's first fully visible position.
                int[] pos = new int[2];
                layoutManager.findFirstCompletelyVisibleItemPositions(pos);
                if (state == RecyclerView.SCROLL_STATE_IDLE) {
                    // Once scrolling stops with either column's first fully visible position at 1,
                    // spans are recomputed.
                    if (pos[0] == 1 || pos[1] == 1) {
                        layoutManager.invalidateSpanAssignments();
                    }
                }

            }
        });
        relativeLayout.addView(recyclerView, layoutParams);
        setupRefresh(recyclerView);
        // Centered WRAP_CONTENT params for the empty-state container, which holds an image above
        // the no_collect_line text.
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        LinearLayout linearLayout = new LinearLayout(context);
        // Starts hidden; bindPage switches it against the grid depending on whether the page's
        // list is empty.
        linearLayout.setVisibility(View.GONE);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        relativeLayout.addView(linearLayout, layoutParams);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // No drawable is assigned to this image here.
        linearLayout.addView(new ImageView(context), params);
        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = ScreenAdapter.scaleHeight(66);
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        textView.setTextColor(Color.parseColor("#8c8c8c"));
        textView.setText(R.string.no_collect_line);
        linearLayout.addView(textView, params);
        holder.emptyView = linearLayout;

        // recyclerview  分隔线
        recyclerView.addItemDecoration(new SpacesItemDecoration(ScreenAdapter.scaleWidth(20), 0, ScreenAdapter.scaleWidth(20), ScreenAdapter.scaleWidth(20)));
        holder.recyclerView = recyclerView;
        // The PageHolder travels on the page view's tag, so callers can reach the page's grid and
        // empty view from it.
        relativeLayout.setTag(holder);
        if (pages != null) {
            bindPage(holder, position);
        }
        // The same view is added to the container and returned, which is what isViewFromObject
        // compares against.
        container.addView(relativeLayout);

        return relativeLayout;
    }

    private void setupRefresh(final LRecyclerView mRecyclerView) {
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull while a request is in flight does nothing, and the refresh header is left
                // to the ResultListener to settle.
                if (!loading) {
                    loading = true;
                    MaterialCenterApi.initConfig(context);
                    MaterialCenterApi.getTemplateList(context, 4, "0,-2", 0, 0, new ReqListener<ThemeTeachLineEntityList>() {
                        @Override
                        public void onSuccess(ThemeTeachLineEntityList themeTeachLineEntityList) {
                            // A null or empty list skips all database work but still reloads the
                            // cache and reports 0.
                            if (themeTeachLineEntityList.getList() != null && themeTeachLineEntityList.getList().size() > 0) {
                                ArrayList<Integer> ids = new ArrayList<>();
                                for (int index = 0; index < themeTeachLineEntityList.getList().size(); index++) {
                                    ThemeTeachLineEntity tc = themeTeachLineEntityList.getList().get(index);
                                    if (tc != null) {
                                        String artId = tc.getArtId();
                                        String name = tc.getName();
                                        String statId = tc.getStatId();
                                        String show = tc.getShow();
                                        ThemeRes themeRes = new ThemeRes();
                                        // When artId is empty or not numeric, the theme keeps its
                                        // default m_id, is still merged, and is left out of ids.
                                        if (!TextUtils.isEmpty(artId)) {
                                            try {
                                                themeRes.m_id = Integer.parseInt(artId);
                                                ids.add(themeRes.m_id);
                                            } catch (NumberFormatException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        themeRes.m_name = name;
                                        if (!TextUtils.isEmpty(statId)) {
                                            try {
                                                themeRes.m_tjId = Integer.parseInt(statId);
                                            } catch (NumberFormatException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        if (!TextUtils.isEmpty(show)) {
                                            try {
                                                themeRes.is_show = Integer.parseInt(show);
                                            } catch (NumberFormatException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        // Order follows the server list position; type and source
                                        // are fixed for every theme saved by this refresh.
                                        themeRes.m_themeType = "teach_line";
                                        themeRes.m_order = index;
                                        themeRes.m_fromType = 2;
                                        // The theme merge and any line sync for this theme run
                                        // together under the shared database lock.
                                        synchronized (ResLocks.dbLock) {
                                            SQLiteDatabase db = DatabaseManager.getInstance(context).getDatabase();
                                            ThemeResDao.mergeAndSave(db, themeRes);
                                            // Only the theme whose cache index equals the page
                                            // currently shown gets its line list synced; other
                                            // themes only have their ThemeRes merged.
                                            if (MoreLineImageView.currentPage == TeachLineCache.themeIndex(themeRes.m_id)) {
                                                List<ThemeTeachLineEntity.GroupBean> groups = tc.getGroup();
                                                if (groups != null) {
                                                    int[] lineIds = new int[groups.size()];
                                                    for (int i = 0; i < groups.size(); i++) {
                                                        ThemeTeachLineEntity.GroupBean g = groups.get(i);
                                                        lineIds[i] = Integer.parseInt(groups.get(i).getId());
                                                        // An existing line keeps its stored fields and only
                                                        // takes the server position as its show order. A
                                                        // missing line is built from the group entry and
                                                        // artId with type 4.
                                                        TeachLineRes oldLine = TeachLineRepository.queryLineById(context, lineIds[i]);
                                                        if (oldLine != null) {
                                                            // 更新已有的
                                                            oldLine.m_showOrder = i;
                                                            TeachLineRepository.insertLine(db, oldLine);
                                                        } else {
                                                            // 插入新的
                                                            oldLine = TeachLineRepository.toTeachLineRes(g, artId);
                                                            oldLine.m_showOrder = i;
                                                            oldLine.m_type = 4;
                                                            TeachLineRepository.insertLine(db, oldLine);
                                                        }
                                                    }
                                                    TeachLineRepository.deleteLinesNotIn(context, lineIds, themeRes.m_id);
                                                }
                                            }
                                        }
                                    }
                                }
                                // Id 10001 is added so that deleteThemesNotIn keeps that theme,
                                // even though the server list does not contain it.
                                ids.add(10001);
                                TeachLineRepository.deleteThemesNotIn(context, ids);
                            }

                            // The cache is rebuilt from the database before success is reported,
                            // and loading is cleared first so the listener may start another pull.
                            TeachLineCache.reload(context);
                            loading = false;
                            resultListener.onResult(mRecyclerView, 0);
                        }

                        @Override
                        public void networkInvalid() {
                            // Result codes: 0 for success, -1 for network-invalid or expired, -2
                            // for an exception or failure. Every path clears loading.
                            loading = false;
                            resultListener.onResult(mRecyclerView, -1);
                        }

                        @Override
                        public void onPreRequest() {

                        }

                        @Override
                        public void onException(int errCode, String msg) {
                            loading = false;
                            resultListener.onResult(mRecyclerView, -2);
                        }

                        @Override
                        public void onExpire() {
                            loading = false;
                            resultListener.onResult(mRecyclerView, -1);
                        }

                        @Override
                        public void onFailure(Call call, Throwable e) {
                            loading = false;
                            resultListener.onResult(mRecyclerView, -2);
                        }
                    }, ThemeTeachLineEntityList.class);

                }
            }
        });
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Every page is reported as changed, so notifyDataSetChanged destroys and rebuilds all
        // pages from the current map.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Pages carry no titles.
        return null;
    }

    /**
     * Clears the map, then copies the per-theme mappings; the lists themselves are shared, not
     * copied. "0" is written last, so the bubble list replaces any "0" theme entry. The pager
     * picks up the change on notifyDataSetChanged.
     */
    public void refreshPages() {
        pages.clear();
        pages.putAll(TeachLineCache.teachLinesByTheme);
        pages.put("0", TeachLineCache.bubbleTeachLines);
    }

    private void bindPage(PageHolder holder, int position) {
        // The position is turned into the string key, so page 2 looks up "2".
        final ArrayList<TeachLineRes> items = pages.get("" + position);
        // With no list for this page, the grid stays visible with no adapter and the empty view
        // stays hidden.
        if (items == null)
            return;
        if (items.size() == 0) {
            holder.recyclerView.setVisibility(View.GONE);
            holder.emptyView.setVisibility(View.VISIBLE);
        } else {
            holder.recyclerView.setVisibility(View.VISIBLE);
            holder.emptyView.setVisibility(View.GONE);
            // A new adapter is made on every bind. The listener is set before setAdapter, so
            // binding finds a non-null listener.
            imageAdapter = new MoreLineViewImageAdapter(context, items);
            wrapperAdapter = new LRecyclerViewAdapter(imageAdapter);
            imageAdapter.setOnItemListener(new MoreLineViewImageAdapter.ImageItemListener() {
                @Override
                public void onItemClick(int i, View v) {
                    // Passes the whole page list together with the index, so the receiver can read
                    // neighbouring items.
                    itemClickListener.onItemClick(items, i, v);
                }

                @Override
                public void onDeleteClick(TeachLineRes teachLineRes) {
                    itemClickListener.onDeleteClick(teachLineRes);
                }

                @Override
                public void onItemLongClick(int i, View v) {
                    // Adds the page's holder so the receiver can reach its grid and empty view.
                    itemClickListener.onItemLongClick(v, i, holder);
                }

                @Override
                public void onLoadState(int state) {
                    // Forwards the cover load state unchanged: 0 when loaded, -2 when failed.
                    itemClickListener.onImageLoaded(state);
                }
            });
            holder.recyclerView.setAdapter(wrapperAdapter);
        }
    }

    /**
     * Per-page view references, stored in the page root's tag by instantiateItem.
     */
    public final class PageHolder {
        public LRecyclerView recyclerView;
        public LinearLayout emptyView;

    }

    /**
     * Told on every scroll whether the grid counts as at the top, judged by a vertical scroll
     * distance of zero.
     */
    public interface ScrollListener {
        void onTopChanged(boolean isOnTop);
    }

    public void setPageListener(ScrollListener listener) {
        pageListener = listener;
    }

    /**
     * Receives the refreshed page's grid and one of the codes 0, -1 or -2 from the pull-to-refresh
     * request.
     */
    public interface ResultListener {
        void onResult(LRecyclerView view, int code);
    }

    public void setResultListener(ResultListener listener) {
        this.resultListener = listener;
    }

    public void setOnItemClickListener(PageItemListener listener) {
        itemClickListener = listener;
    }

    /**
     * Page-level events relayed from the image adapter of whichever page is bound.
     */
    public interface PageItemListener {
        void onItemClick(ArrayList<TeachLineRes> items, int index, View view);

        void onDeleteClick(TeachLineRes teachLineRes);

        void onItemLongClick(View view, int index, PageHolder holder);

        void onImageLoaded(int state);
    }
}
