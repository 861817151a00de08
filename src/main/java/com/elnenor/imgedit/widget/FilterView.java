/*
 * Filter picker panel with theme tabs, a material list of filters, an alpha seek bar, random,
 * reset and hold-to-show-original buttons, and, in mode 0, a head row that toggles vignette and
 * blur. setThemes turns ThemeRes lists into tab and list items and wires their clicks.
 * applyFilter, resetFilter and setCurrentFilter update currentRes, the seek bar and the
 * selections, then report through FilterListener. The blur and vignette flags are static, so every
 * instance shares them until resetFlags. currentRes starts null and is first set by setThemes or
 * setCurrentFilter, while the seek bar, the head toggles and navigateFilter dereference it.
 */
package com.elnenor.imgedit.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import app.filter.FilterThemeLoader;
import router.RouterUtils;
import app.theme2.MaterialShareInfo;
import app.theme2.SelectableThemeItem;
import app.theme2.ThemeItemBase;
import app.ui.RoundOutlineProvider;

import cn.garmevio.resource.BaseRes;
import cn.garmevio.statisticlibs.StatInitializer;

import com.elnenor.camera.util.PressScaleTouchListener;
import com.elnenor.imgedit.adapter.ImgBeautyAdapter;
import com.elnenor.imgedit.data.FilterBean;
import com.elnenor.imgedit.data.ThemeTabBean;
import com.elnenor.imgedit.utils.DataConverter;
import com.elnenor.mancameramini.R;
import com.elnenor.resource.FilterDao;
import com.elnenor.resource.FilterRes;
import com.elnenor.resource.ThemeRes;
import com.elnenor.utils.ScaleTouchListener;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.widget.LoadingCircleView;

import share.ShareLockDialog;

import util2.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class FilterView extends ConstraintLayout {
    private FilterHeadView headView;
    private View bottomView;
    private TextView moreText;
    private TextView downloadText;
    private ImageView nonEffectImage;
    private View moreLayout;
    private View filterLayout;
    private ImageView randomImage;
    private ImageView showOriginalImage;
    private LoadingCircleView loadingView;
    private MaterialListView materialList;
    private ThemeTabLayout tabLayout;
    private BeautySeekBar seekBar;
    private ShareLockDialog unlockDialog;

    /**
     * Static: shared by all FilterView instances and kept between panels until resetFlags clears
     * them.
     */
    private static boolean blurEnabled;
    private static boolean vignetteEnabled;

    /**
     * Pool of downloaded filters for random picks and next/previous navigation. setThemes and
     * finished downloads empty it, and getAvailBeans rebuilds it lazily on next use.
     */
    private List<FilterBean> availBeans = new ArrayList<>();
    /**
     * The no-filter resource; the reset paths in resetFilter, setThemes and setCurrentFilter
     * install clones of it.
     */
    private final FilterRes orgRes;
    private FilterRes currentRes;
    /**
     * Resource id that findResById prefers inside a theme; with -1, or with no match, the theme's
     * first resource is used.
     */
    private int selectedId = -1;

    private final FilterListener listener;
    // 0: image edit layout, 1: compact layout without the head view
    private final int mode;
    private final PressScaleTouchListener clickListener = new PressScaleTouchListener() {
        @Override
        public void onClick(View v) {
            if (v == moreText) {
                updateMoreLayout(true);
            } else if (v == randomImage) {
                randomFilter();
            } else if (v == nonEffectImage) {
                resetFilter();
            } else if (v == downloadText) {
                RouterUtils.goDownload(getContext());
            }
        }
    };

    /**
     * Holding the button previews the original image by applying null with user false. Release or
     * cancel re-applies currentRes, so the preview changes neither the stored selection nor the
     * undo history kept by user-flagged calls.
     */
    private final ScaleTouchListener touchListener = new ScaleTouchListener() {
        @Override
        public void onPressed(View v, MotionEvent event) {
            StatInitializer.onEventRes(getContext(), R.string.照片美化_照片滤镜_照片滤镜_长按查看原图);
            listener.onFilterApplied(null, false);
        }

        @Override
        public void onPressMoved(View v, MotionEvent event) {

        }

        @Override
        public void onPressCanceled(View v, MotionEvent event) {
            listener.onFilterApplied(currentRes, false);
        }

        @Override
        public void onPressEnded(View v, MotionEvent event) {
            listener.onFilterApplied(currentRes, false);
        }
    };

    public FilterView(Context context,
                      @NonNull FilterListener listener,
                      int mode) {
        super(context);
        this.mode = mode;
        this.listener = listener;
        orgRes = FilterThemeLoader.createOriginalFilter(getContext());
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context)
                .inflate(R.layout.cover_filter, this);
        bottomView = findViewById(R.id.bottom);
        if (mode == 0) {
            bottomView.setBackgroundColor(getResources().getColor(R.color.img_edit_bottom_color));
        }
        headView = findViewById(R.id.filter_head);
        materialList = findViewById(R.id.rcv);
        filterLayout = findViewById(R.id.filter_layout);
        moreText = findViewById(R.id.txt_more);
        nonEffectImage = findViewById(R.id.img_non_effect);
        moreLayout = findViewById(R.id.more_layout);
        downloadText = findViewById(R.id.txt_download);
        showOriginalImage = findViewById(R.id.img_show_original);
        seekBar = findViewById(R.id.seek_bar);
        tabLayout = findViewById(R.id.tab_layout);
        randomImage = findViewById(R.id.img_random);
        loadingView = findViewById(R.id.loading_view);

        CircularProgressDrawable drawable = new CircularProgressDrawable(getContext());
        drawable.setArrowEnabled(false);
        drawable.setCenterRadius(ScreenAdapter.scaleH720(40));
        drawable.setStrokeWidth(ScreenAdapter.scaleH720(4));
        drawable.setStrokeCap(Paint.Cap.ROUND);
        drawable.setColorSchemeColors(Color.WHITE);
        loadingView.setImageDrawable(drawable);

        downloadText.setClipToOutline(true); //设置是否裁剪outline边界
        downloadText.setOutlineProvider(new RoundOutlineProvider(ScreenUtils.dpToPx(2)));
        moreText.setOnTouchListener(clickListener);
        downloadText.setOnTouchListener(clickListener);
        randomImage.setOnTouchListener(clickListener);
        nonEffectImage.setOnTouchListener(clickListener);
        showOriginalImage.setOnTouchListener(touchListener);
        seekBar.setOnSeekChangeListener((p, s) -> onSeekChanged(p, s));
        // Mode 1 hides the head, random and show-original buttons, moves the seek bar down 22 dp
        // and narrows it with 65 dp side margins.
        if (mode == 1) {
            headView.setVisibility(View.GONE);
            seekBar.setTranslationY(ScreenUtils.dpToPx(22));
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) seekBar.getLayoutParams();
            params.leftMargin = params.rightMargin = ScreenUtils.dpToPx(65);
            showOriginalImage.setVisibility(View.GONE);
            randomImage.setVisibility(View.GONE);
        }
        // Starts on the filter list rather than the more panel.
        updateMoreLayout(false);
        if (!RouterUtils.isMoreEnabled(getContext())) {
            moreText.setVisibility(View.GONE);
        }
    }

    /**
     * i indexes the tab list captured in setThemes; choosing a tab leaves the more panel and
     * scrolls the material list to that theme.
     */
    private void onThemeTabClick(List data, int i, boolean user) {
        updateMoreLayout(false);
        selectTheme(((ThemeTabBean) data.get(i)).getThemeId());
    }

    /**
     * Writes alpha into currentRes first, so syncAlpha copies the new value to the list beans
     * before the listener re-renders.
     */
    private void onSeekChanged(int alpha, int state) {
        currentRes.setAlpha(alpha);
        syncAlpha();
        listener.onAlphaChanged(alpha, state);
    }

    /**
     * With user true, filterRes becomes currentRes. With user false, only the list and tab
     * selection follow filterRes, while the seek bar, the blur and vignette flags and the listener
     * call use the existing currentRes. The seek bar is hidden for filter type 2 or a resource id
     * of 0. scroll decides whether the list and tabs scroll to the selection.
     */
    private void applyFilter(FilterRes filterRes, boolean user, boolean scroll) {
        if (user) {
            this.currentRes = filterRes;
        }
        if (filterRes.getFilterType() == 2 || filterRes.getResId() == 0) {
            seekBar.setVisibility(View.INVISIBLE);
        } else {
            seekBar.setVisibility(View.VISIBLE);
        }
        seekBar.setProgress(currentRes.getAlpha());
        currentRes.setBlur(blurEnabled);
        currentRes.setVignette(vignetteEnabled);
        listener.onFilterApplied(currentRes, user);
        materialList.getAdapter().selectMaterial(filterRes, scroll);
        // The tab normally comes from the filter's own theme, but collected and recommended
        // filters are listed under their own tabs.
        int themeId = filterRes.themeId;
        if (filterRes.bBelongCollect) {
            themeId = 10002; // collected filters tab
        } else if (filterRes.bBelongRecommend) {
            themeId = 87905; // recommended filters tab
        }
        tabLayout.selectThemeById(themeId, scroll);
    }

    /**
     * true shows the more panel, sets the label to full opacity and clears the tab selection;
     * false restores the filter list and dims the label to 0.3.
     */
    private void updateMoreLayout(boolean more) {
        if (more) {
            moreText.setAlpha(1);
            tabLayout.getAdapter().clearSelection();
            filterLayout.setVisibility(View.GONE);
            moreLayout.setVisibility(View.VISIBLE);
        } else {
            moreText.setAlpha(0.3f);
            filterLayout.setVisibility(View.VISIBLE);
            moreLayout.setVisibility(View.GONE);
        }
    }

    private void selectTheme(int themeId) {
        materialList.selectThemeById(themeId);
        tabLayout.selectThemeById(themeId, true);
    }

    /**
     * Draws without replacement: each pick is removed from the pool, and only an empty pool is
     * refilled, so no filter repeats until all downloaded ones have been used. Example: with 3
     * downloaded filters, three taps give three different filters and the fourth tap refills the
     * pool. Nothing happens when no filter is downloaded.
     */
    private void randomFilter() {
        if (availBeans.size() == 0) {
            availBeans = getAvailBeans();
        }
        int size = availBeans.size();
        if (size <= 0) return;
        int index = new Random().nextInt(size);
        FilterBean filterBean = availBeans.remove(index);
        applyFilter(filterBean, true, true);
    }

    /**
     * Copies currentRes's alpha to every list bean with the same resource id, so the list
     * remembers the slider value for that filter.
     */
    private void syncAlpha() {
        if (currentRes != null) {
            for (ThemeItemBase base : materialList.getAdapter().getData()) {
                if (base instanceof FilterBean) {
                    FilterBean bean = (FilterBean) base;
                    if (bean.getResId() == currentRes.getResId()) {
                        bean.setAlpha(currentRes.getAlpha());
                    }
                }
            }
        }
    }

    /**
     * Counts only downloaded FilterBean items; theme headers and other list items are skipped.
     */
    private List<FilterBean> getAvailBeans() {
        List<FilterBean> result = new ArrayList<>();
        for (ThemeItemBase base : materialList.getAdapter().getData()) {
            if (base instanceof FilterBean) {
                FilterBean filterBean = (FilterBean) base;
                if (filterBean.isDownLoad()) {
                    result.add(filterBean);
                }
            }
        }
        return result;
    }

    private int getFilterId() {
        if (currentRes != null) {
            return currentRes.m_id;
        }
        return -1;
    }

    /**
     * Logs a statistics event, then replaces currentRes with a fresh clone of the original that
     * carries the shared blur and vignette flags. It reports this as a user change, clears the
     * list selection and hides the seek bar.
     */
    private void resetFilter() {
        StatInitializer.onEventRes(getContext(), R.string.照片美化_照片滤镜_照片滤镜_取消滤镜);
        currentRes = orgRes.clone();
        currentRes.setVignette(vignetteEnabled);
        currentRes.setBlur(blurEnabled);
        listener.onFilterApplied(currentRes, true);
        materialList.getAdapter().clearSelection();
        seekBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Clears the shared toggles for all instances; FilterRes objects already built keep their own
     * blur and vignette values.
     */
    public static void resetFlags() {
        blurEnabled = false;
        vignetteEnabled = false;
    }

    @Nullable
    private BaseRes findResById(int id) {
        for (ThemeTabBean res : tabLayout.getAdapter().getData()) {
            if (id == res.getThemeId()) {
                if (res.m_resArr != null && res.m_resArr.size() > 0) {
                    BaseRes result = null;
                    for (BaseRes res1 : res.m_resArr) {
                        if (res1.m_id == selectedId) {
                            result = res1;
                            break;
                        }
                    }
                    if (result == null) {
                        result = res.m_resArr.get(0);
                    }
                    return result;
                } else {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * A null list leaves the tabs and items untouched but still makes sure currentRes is set.
     */
    public void setThemes(ArrayList<ThemeRes> themeResArr) {
        if (themeResArr != null) {
            availBeans.clear();
            List itemList = new ArrayList();
            List tabList = new ArrayList();
            if (mode == 0) {
                headView.setVisibility(View.VISIBLE);
                headView.setDark(vignetteEnabled);
                headView.setBlur(blurEnabled);
                // Each toggle flips the shared flag, retints the head icon and re-applies
                // currentRes as a user change, so currentRes must be non-null by then.
                headView.setHeadListener(new FilterHeadView.HeadListener() {
                    @Override
                    public void onDarkClick() {
                        vignetteEnabled = !vignetteEnabled;
                        headView.setDark(vignetteEnabled);
                        currentRes.setVignette(vignetteEnabled);
                        listener.onFilterApplied(currentRes, true);
                    }

                    @Override
                    public void onBlurClick() {
                        blurEnabled = !blurEnabled;
                        headView.setBlur(blurEnabled);
                        currentRes.setBlur(blurEnabled);
                        listener.onFilterApplied(currentRes, true);
                    }
                });
            }
            for (ThemeRes res : themeResArr) {
                // Only themes shown in the menu that hold at least one resource become tabs. Every
                // resource of such a theme becomes a FilterBean tagged with the theme's color.
                if (res.isMenuShow()) {
                    ThemeTabBean bean = new ThemeTabBean();
                    DataConverter.convert(res, bean);
                    if (res.m_resArr != null && res.m_resArr.size() > 0) {
                        tabList.add(bean);
                        itemList.add(bean);
                    }
                    if (res.m_resArr != null && res.m_resArr.size() > 0) {
                        for (BaseRes baseRes1 : res.m_resArr) {
                            FilterBean filterBean = new FilterBean();
                            DataConverter.convert(baseRes1, filterBean);
                            filterBean.setThemeColor(res.m_tag_color);
                            itemList.add(filterBean);
                        }
                    }
                }
            }
            tabLayout.getAdapter().setNewInstance(null);
            tabLayout.getAdapter().setNewInstance(tabList);
            // The callback captures this tabList, so each setThemes call installs a listener bound
            // to its own list.
            tabLayout.getAdapter().setOnItemClickListener(
                    (p, u) -> onThemeTabClick(tabList, p, u));

            materialList.setTabListener(new MaterialListView.TabListener() {
                @Override
                public void onThemeSelected(ThemeTabBean bean) {
                    tabLayout.setCurrentTheme(bean);
                }
            });

            // Two leading items take positions 0 and 1. Because this same itemList is handed to
            // the adapter, adapter positions index it directly in the callbacks below.
            itemList.add(0, new ThemeTabBean());
            itemList.add(1, new SelectableThemeItem());
            materialList.getAdapter().setNewInstance(itemList);
            materialList.getAdapter().setOnItemClickListener(new ImgBeautyAdapter.OnBeautyItemListener() {

                @Override
                public void onUseItem(int position) {
                    // Assumes the clicked position holds a FilterBean.
                    FilterBean bean = (FilterBean) itemList.get(position);
                    applyFilter(bean, true, true);
                }

                @Override
                public void onLockedClick(int position) {
                    FilterBean bean = (FilterBean) itemList.get(position);
                    unlockDialog = new ShareLockDialog(getContext(), new MaterialShareInfo(bean));
                    unlockDialog.setUnlockListener(() -> markUnlocked(bean, position));
                    unlockDialog.show();
                    // Logs a statistics event matching the unlock type; other unlock types log
                    // nothing.
                    if ("share_weixin".equals(bean.m_unlock)) {
                        StatInitializer.onEventRes(getContext(), R.string.照片美化_照片滤镜_照片滤镜_单滤镜解锁_分享朋友圈解锁);
                    } else if ("5star".equals(bean.m_unlock)) {
                        StatInitializer.onEventRes(getContext(), R.string.照片美化_照片滤镜_照片滤镜_单滤镜解锁_好评解锁);
                    }
                }

                // Marks the bean free, saves that through FilterDao and redraws only its row.
                private void markUnlocked(FilterBean bean, int position) {
                    bean.m_unlock = "free";
                    FilterDao.updateUnlock(getContext(), bean);
                    materialList.getAdapter().notifyItemChanged(position);
                }

                @Override
                public void onDownloadFinished() {
                    // Empties the pool so the next random pick or navigation rebuilds it,
                    // including the newly downloaded filter.
                    availBeans.clear();
                }

                @Override
                public void onDividerSelected(int position) {
                    resetFilter();
                }

                @Override
                public void onGroupDownloadClick(int groupId, int totalSize) {
                    // totalSize is stored as selectedId, which findResById prefers when
                    // handleUpdate later selects by art_id.
                    selectedId = totalSize;
                    listener.onArtSelected(groupId);
                }
            });
        }
        // After any setThemes call, currentRes is non-null.
        if (currentRes == null) {
            currentRes = orgRes.clone();
        }
    }

    /**
     * Adopts the given resource as currentRes and copies its blur and vignette into the shared
     * flags. Resource id 0 resets the list and tabs to the start and notifies only when blur or
     * vignette is on. Any other id goes through applyFilter with user false, so no undo step is
     * added. null installs a clone of the original, clears both flags and always notifies.
     */
    public void setCurrentFilter(FilterRes filterRes) {
        if (filterRes != null) {
            currentRes = filterRes;
            blurEnabled = currentRes.getBlur();
            vignetteEnabled = currentRes.hasVignette();
            if (mode == 0) {
                headView.setDark(currentRes.hasVignette());
                headView.setBlur(currentRes.getBlur());
            }
            if (currentRes.m_id == 0) {
                seekBar.setVisibility(View.INVISIBLE);
                materialList.getAdapter().clearSelection();
                materialList.postScrollTo(0, false);
                tabLayout.selectPosition(0, false);
                if (currentRes.getBlur() || currentRes.hasVignette()) {
                    listener.onFilterApplied(currentRes, false);
                }
            } else {
                applyFilter(currentRes, false, false);
            }
        } else {
            currentRes = orgRes.clone();
            seekBar.setVisibility(View.INVISIBLE);
            materialList.getAdapter().clearSelection();
            materialList.postScrollTo(0, false);
            tabLayout.selectPosition(0, false);
            vignetteEnabled = false;
            blurEnabled = false;
            if (mode == 0) {
                headView.setDark(currentRes.hasVignette());
                headView.setBlur(currentRes.getBlur());
            }
            listener.onFilterApplied(currentRes, false);
        }
    }

    /**
     * Handles three cases. With no matching resource, it falls back to the original and clears
     * both selections. A different resource is applied as a user change. The already current one
     * is re-applied with user false, leaving currentRes unchanged.
     */
    public void selectFilterById(int id) {
        BaseRes res = findResById(id);
        if (res == null || res.m_id != getFilterId()) {
            if (res == null) {
                currentRes = orgRes;
                seekBar.setVisibility(View.INVISIBLE);
                materialList.getAdapter().clearSelection();
                tabLayout.getAdapter().clearSelection();
                listener.onFilterApplied(currentRes, false);
                materialList.scrollToItem(0, true);
            } else {
                applyFilter((FilterRes) res, true, true);
            }
        } else {
            applyFilter((FilterRes) res, false, false);
        }
    }

    /**
     * The themes reload when need_refresh or res_pay_state is true. These values must be Booleans
     * and art_id must be an Integer, or the casts throw. With art_id, the matching filter is
     * selected and selectedId is reset to -1. Otherwise the current filter is re-applied to resync
     * the UI.
     */
    public void handleUpdate(HashMap<String, Object> params) {
        if (params != null) {
            boolean refreshFilter = false;
            boolean isPayState = false;
            if (params.containsKey("need_refresh")) {
                refreshFilter = (boolean) params.get("need_refresh");
            }
            if (params.containsKey("res_pay_state")) {
                isPayState = (boolean) params.get("res_pay_state");
            }
            if (refreshFilter | isPayState) {
                ArrayList<ThemeRes> themeResArr = FilterThemeLoader.loadFilterThemes(getContext(), mode == 1);
                setThemes(themeResArr);
            }
            if (params.containsKey("art_id")) {
                int id = (int) params.get("art_id");
                selectFilterById(id);
                selectedId = -1;
            } else {
                if (currentRes != null) {
                    setCurrentFilter(currentRes);
                }
            }
        }
    }

    public void setLoading(boolean load) {
        if (load) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Steps through the pool in order and wraps around. Example with 3 filters: current id 0 gives
     * index 0 for next or 2 for previous. Current at index 2 with next gives 3, which wraps to 0.
     * A current filter absent from the pool leaves -1, which becomes 2.
     */
    public void navigateFilter(boolean next) {
        if (availBeans.size() == 0) {
            availBeans = getAvailBeans();
        }
        if (availBeans.size() <= 0) return;
        int index = -1;
        if (currentRes.m_id == 0) {
            index = next ? 0 : availBeans.size() - 1;
        } else {
            for (int i = 0; i < availBeans.size(); i++) {
                if (currentRes.isSame(availBeans.get(i))) {
                    index = next ? i + 1 : i - 1;
                    break;
                }
            }
        }
        if (index < 0) index = availBeans.size() - 1;
        if (index > availBeans.size() - 1) index = 0;
        FilterBean bean = availBeans.get(index);
        applyFilter(bean, true, true);
    }

    public View getBottomView() {
        return bottomView;
    }

    public FilterRes getOrgRes() {
        return orgRes;
    }

    public ThemeTabLayout getTabLayout() {
        return tabLayout;
    }

    public void setAlphaByHand(int alpha) {
        seekBar.setProgress(alpha);
    }

    /**
     * onAlphaChanged passes the seek bar's state through unchanged; user is true only for changes
     * that came from the user.
     */
    public interface FilterListener {
        void onFilterApplied(FilterRes res, boolean user);

        void onAlphaChanged(int alpha, int state);

        void onArtSelected(int groupId);
    }
}
