/*
 * Loads the sticker themes and shows them as a tab row over a ViewPager of fragment pages, keeping
 * tabs and pages on the same index. Page clicks arrive through one shared click listener, which
 * bindPage gives to a page's fragment when that page is first shown or selected. Locked items are
 * unlocked through a share dialog, missing ones are reported by id, and ready ones are reported as
 * chosen. loadThemes must run before the selection methods, which search its pages, and the
 * context must be a FragmentActivity.
 */
package com.elnenor.imgedit.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.elnenor.imgedit.adapter.AttitudeFragment;
import com.elnenor.imgedit.adapter.AttitudeMaterialAdapter;
import com.elnenor.imgedit.adapter.AttitudePager2Adapter;
import com.elnenor.imgedit.data.AttitudeBean;
import com.elnenor.imgedit.data.ThemeTabBean;
import com.elnenor.imgedit.utils.DataConverter;
import com.elnenor.mancameramini.R;
import com.elnenor.resource.TextResDao;
import com.elnenor.resource.ThemeRes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.theme2.MaterialShareInfo;
import app.theme2.ResourceManager;
import app.theme2.ThemeColorItem;
import cn.garmevio.resource.BaseRes;
import share.ShareLockDialog;

/**
 * Text-sticker materials of the attitude cover: theme tabs over one page of materials per theme.
 * A locked material opens the share/rate unlock dialog; one not downloaded opens its material page.
 */
public class AttitudeMaterialLayout extends FrameLayout {

    public interface OnMaterialLayoutListener {
        void onConfirm();

        void onItemSelected(int material_id);

        void onItemChosen(ThemeColorItem item);

        void onThemeChanged(int index);
    }

    private final ThemeTabLayout tabLayout;
    private final ViewPager viewPager;
    /**
     * tabs and pages are parallel lists: index i in each belongs to the same theme.
     */
    private final List<ThemeTabBean> tabs = new ArrayList<>();
    private final List<List<ThemeColorItem>> pages = new ArrayList<>();
    private AttitudePager2Adapter pagerAdapter;
    private OnMaterialLayoutListener listener;

    public AttitudeMaterialLayout(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_attitude_material, this);
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);
        findViewById(R.id.img_finish).setOnClickListener(v -> {
            if (listener != null) listener.onConfirm();
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the tab row and the listener in step with a swipe; bindPage gives the
                // newly shown page's fragment the click listener.
                bindPage(position);
                tabLayout.selectPosition(position, true);
                if (listener != null) listener.onThemeChanged(position);
            }
        });
    }

    public void setListener(OnMaterialLayoutListener listener) {
        this.listener = listener;
    }

    /** Builds one tab and one page for every shown theme that holds materials. */
    public void loadThemes() {
        tabs.clear();
        pages.clear();
        // The list is reloaded on every call; tabs and pages were cleared above, so no theme
        // appears twice.
        ArrayList<ThemeRes> themes = ResourceManager.getInstance(getContext()).reloadStickerList(getContext());
        if (themes != null) {
            for (ThemeRes theme : themes) {
                // A theme hidden from the menu, or without materials, gets neither a tab nor a
                // page, so page indices count only shown themes.
                if (!theme.isMenuShow() || theme.m_resArr == null || theme.m_resArr.isEmpty()) continue;
                ThemeTabBean tab = new ThemeTabBean();
                // Copies the theme's fields into the tab bean.
                DataConverter.convert(theme, tab);
                List<ThemeColorItem> page = new ArrayList<>();
                for (BaseRes res : theme.m_resArr) {
                    AttitudeBean bean = new AttitudeBean();
                    DataConverter.convert(res, bean);
                    // Each material carries its theme's tag colour.
                    bean.setThemeColor(theme.m_tag_color);
                    page.add(bean);
                }
                tabs.add(tab);
                pages.add(page);
            }
        }
        tabLayout.getAdapter().setNewInstance(tabs);
        // A tab tap scrolls the pager; onPageSelected then selects the tab and notifies the
        // listener.
        tabLayout.getAdapter().setOnItemClickListener((position, fromUser) -> viewPager.setCurrentItem(position, true));
        pagerAdapter = new AttitudePager2Adapter(((FragmentActivity) getContext()).getSupportFragmentManager(), pages);
        viewPager.setAdapter(pagerAdapter);
        // Posted because the page fragments exist only after the pager lays out; setAdapter fires
        // no onPageSelected for the first page, so that page is bound here.
        viewPager.post(() -> bindPage(viewPager.getCurrentItem()));
    }

    public void onThemeTabChanged(int index) {
        if (index >= 0 && index < pages.size()) {
            // No animation here; onPageSelected still fires when the page changes, and it rebinds
            // the page.
            viewPager.setCurrentItem(index, false);
            tabLayout.selectPosition(index, false);
        }
    }

    /** Shows the page of material resId and uses it when it is ready. */
    public void selectResById(int resId) {
        // The first match wins. Each item is cast to AttitudeBean, which holds because loadThemes
        // adds only AttitudeBean.
        for (int i = 0; i < pages.size(); i++) {
            for (ThemeColorItem item : pages.get(i)) {
                AttitudeBean bean = (AttitudeBean) item;
                if (bean.m_id == resId) {
                    onThemeTabChanged(i);
                    // Only a downloaded, unlocked material is used; otherwise its page is just
                    // shown.
                    if (bean.isDownLoad() && !bean.isLock() && listener != null) listener.onItemChosen(bean);
                    return;
                }
            }
        }
    }

    /** A material page came back: art_id names the material to use. */
    public void applyParams(HashMap<String, Object> params) {
        if (params != null && params.containsKey("art_id")) {
            // The value is unboxed as an int, so art_id has to be stored as an Integer.
            selectResById((int) params.get("art_id"));
        }
    }

    private void bindPage(int position) {
        // Does nothing for positions outside the loaded pages, or when called before loadThemes.
        if (pagerAdapter == null || position < 0 || position >= pages.size()) return;
        AttitudeFragment fragment = (AttitudeFragment) pagerAdapter.getPageFragment(position);
        // The fragment can be null while the pager has not created it yet; then nothing is bound.
        if (fragment != null) fragment.setOnItemClickListener(clickListener);
    }

    private final AttitudeMaterialAdapter.OnAttitudeClickListener clickListener = new AttitudeMaterialAdapter.OnAttitudeClickListener() {
        @Override
        public void onLockedClick(AttitudeMaterialAdapter adapter, int position) {
            AttitudeBean bean = (AttitudeBean) adapter.getData().get(position);
            ShareLockDialog dialog = new ShareLockDialog(getContext(), new MaterialShareInfo(bean));
            dialog.setUnlockListener(() -> {
                // Marks the material free, saves that, and redraws its one row. The flag is set on
                // the shared bean, so the page sees the change at once.
                bean.m_unlock = "free";
                TextResDao.updateUnlock(getContext(), bean);
                adapter.notifyItemChanged(position);
            });
            dialog.show();
        }

        @Override
        public void onDownloadClick(AttitudeMaterialAdapter adapter, int position) {
            // A material that is not downloaded is passed on only as its id; the listener decides
            // what to open.
            if (listener != null) listener.onItemSelected(((AttitudeBean) adapter.getData().get(position)).m_id);
        }

        @Override
        public void onGroupDownloadClick(int themeId, int materId) {
            // themeId is dropped; only the material id is passed on.
            if (listener != null) listener.onItemSelected(materId);
        }

        @Override
        public void onUseClick(AttitudeMaterialAdapter adapter, int position) {
            if (listener != null) listener.onItemChosen(adapter.getData().get(position));
        }
    };
}
