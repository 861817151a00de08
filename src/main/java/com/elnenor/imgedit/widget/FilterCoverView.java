/*
 * Hosts a FilterView docked above the page's bottom edge and links it to the edit page. Filter
 * choices, alpha changes and art selections from the view are written into the page's image data
 * and rendered, and user actions are recorded with the undo manager. The page's stored filter
 * flows back into the view in three cases: after construction, when the head hides, and on
 * parameter updates. When the bottom part is hidden, the cover removes itself from its parent.
 */
package com.elnenor.imgedit.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.elnenor.imgedit.data.OperateType;
import com.elnenor.imgedit.page.ImgEditProcessor;
import com.elnenor.resource.FilterRes;

import site.ImgBeautifySite;

import util2.ScreenUtils;

import java.util.HashMap;

public class FilterCoverView extends BaseAnimCoverView {

    private FilterView filterView;
    private final Context context;
    private final ImgBeautifySite tracker;
    private final ImgEditProcessor page;


    /**
     * Builds the filter view before the fade-in, then pushes the page's stored filter into it 20
     * ms later through the view's message queue. getBottomView dereferences filterView, so the
     * view must exist before anything asks for the bottom view.
     */
    public FilterCoverView(@NonNull Context context,
                           ImgBeautifySite tracker,
                           ImgEditProcessor page) {
        super(context);
        this.context = context;
        this.tracker = tracker;
        this.page = page;
        initFilterView();
        fadeBottomIn();
        filterView.postDelayed(() -> refreshFilterLater(), 20);
    }

    private void initFilterView() {
        filterView = new FilterView(getContext(), new FilterView.FilterListener() {
            @Override
            public void onAlphaChanged(int alpha, int state) {
                // Alpha changes are dropped while the image has no filter. An undo step is
                // recorded only for state 1, so other states just re-render.
                if (page.getImgData().getFilterRes() != null) {
                    page.getImgData().getFilterRes().setAlpha(alpha);
                    page.render();
                    if (state == 1) {
                        page.getUndoManager().recordOperation(OperateType.FILTER_TRANSPARENT);
                    }
                }
            }

            @Override
            public void onFilterApplied(FilterRes res, boolean fromUser) {
                page.getImgData().setFilterRes(res);
                page.render();
                // Previews, restores and programmatic syncs arrive with fromUser false, so they
                // render without adding an undo step.
                if (fromUser) {
                    page.getUndoManager().recordOperation(OperateType.FILTER_ADD);
                }
            }

            @Override
            public void onArtSelected(int id) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("art_id", id);
                tracker.openFilterPage(context, params);
            }
        }, 0); // mode 0: image edit layout
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = ScreenUtils.dpToPx(56);
        params.gravity = Gravity.BOTTOM;
        addView(filterView, params);
        filterView.setThemes(page.getEffectManager()
                .reloadThemeList(getContext()));
    }

    private void selectFilter(int id) {
        filterView.selectFilterById(id);
    }

    private void refreshFilterLater() {
        refreshFilter();
    }

    @Override
    protected View getBottomView() {
        return filterView.getBottomView();
    }

    /**
     * Hides the page's cover view and returns true, so the caller treats the back press as
     * handled.
     */
    @Override
    public boolean isCoverShown() {
        // Back on the filter cover goes to the page cover, like the adjust cover.
        page.coverView.hideCover();
        return true;
    }

    @Override
    protected void onBottomHidden() {
        ((FrameLayout) getParent()).removeView(this);
    }

    @Override
    protected void onHeadHidden() {
        refreshFilter();
    }

    @Override
    public void applyParams(int id, HashMap<String, Object> params) {
        if (filterView != null) {
            filterView.handleUpdate(params);
        }
    }

    public void refreshFilter() {
        if (filterView != null) {
            FilterRes filterRes = page.getImgData().getFilterRes();
            filterView.setCurrentFilter(filterRes);
        }
    }

    public void selectFilterDelayed(int id) {
        if (filterView != null) {
            filterView.postDelayed(() -> selectFilter(id), 20);
        }
    }
}
