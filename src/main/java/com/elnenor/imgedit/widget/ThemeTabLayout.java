/*
 * Shows theme tabs as a horizontal RecyclerView backed by a ThemeTabAdapter and a
 * CenterLayoutManager, and can scroll a given tab to the middle of the view. The adapter holds
 * both the data and the selection; the methods here turn a theme id or a bean into a position and
 * delegate to the adapter's setSelectedPosition or performItemClick. centerPosition makes sure the
 * item can be laid out first and posts the real centring so it runs later on the UI thread.
 */
package com.elnenor.imgedit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.imgedit.adapter.ThemeTabAdapter;
import com.elnenor.imgedit.data.ThemeTabBean;

import java.util.List;

/**
 * 横向的主题标签列表
 */
public class ThemeTabLayout extends RecyclerView {
    /**
     * Kept so init can build the layout manager with it.
     */
    private final Context context;
    private ThemeTabAdapter adapter;
    /**
     * Last child found for a centring request; null when that item was not attached.
     */
    private View selectedView;

    public ThemeTabLayout(Context context) {
        this(context, null);
    }

    public ThemeTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThemeTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        // Disables the overscroll glow at the list ends.
        setOverScrollMode(OVER_SCROLL_NEVER);
        CenterLayoutManager manager = new CenterLayoutManager( context, RecyclerView.HORIZONTAL, false);
        setLayoutManager(manager);
        adapter = new ThemeTabAdapter();
        setAdapter(adapter);
    }


    /**
     * If the item is not attached yet, scrollToPosition asks for it to be laid out, and the posted
     * centerItemView looks for the child again after that.
     */
    public void centerPosition(int position,boolean smooth) {
        selectedView = findViewByPosition(position);
        if (selectedView == null) {
            //如果此方法调用时，没有触发Layout,则没有子view
            scrollToPosition(position);
        }
        post(()->centerItemView(position, smooth));
    }

    public void selectPosition(int pos,boolean smooth){
        getAdapter().setSelectedPosition(pos,smooth);
    }

    /**
     * Searches only the attached children, so items scrolled off screen return null.
     */
    private View findViewByPosition(int pos){
        LinearLayoutManager layoutManager = ((LinearLayoutManager) getLayoutManager());
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (layoutManager.getPosition(child) == pos) {
                return child;
            }
        }
        return null;
    }


    /**
     * Scroll offset is child centre minus list centre; with left 300, child width 100 and list
     * width 400 that is 300+50-200 = 150 px to the right, and a negative result scrolls left.
     */
    private void centerItemView(int position,boolean smooth) {
        selectedView = findViewByPosition(position);
        if (selectedView != null) {
            int scrollToPos = selectedView.getLeft()
                    + (selectedView.getMeasuredWidth() / 2)
                    - (getMeasuredWidth() / 2);
            if (smooth) {
                smoothScrollBy(scrollToPos, 0);
            } else {
                scrollBy(scrollToPos, 0);
            }
        }
    }


    /**
     * 获取当前选中的素材ID
     */
    public int getSelectThemeId(){
        // Returns the theme id of the first bean marked selected, or -1 when none is.
        List<ThemeTabBean> beans = getAdapter().getData();
        for(ThemeTabBean bean : beans){
            if(bean.isSelect()){
                return bean.getThemeId();
            }
        }
        return -1;
    }

    /**
     * 按素材ID选中对应的标签
     */
    public void selectThemeById(int themeId, boolean smooth){
        // -1 is the value getSelectThemeId gives when nothing is selected, so it is ignored here;
        // only the first bean with a matching id is selected.
        if(themeId == -1){
            return;
        }
        for(int i = 0 ; i < adapter.getData().size(); i++){
            ThemeTabBean bean = adapter.getData().get(i);
            if(themeId == bean.getThemeId()){
                selectPosition(i, smooth);
                break;
            }
        }
    }

    /**
     * Same matching as selectThemeById, but goes through the adapter's performItemClick, so the
     * click handling runs too.
     */
    public void markThemeById(int themeId, boolean smooth){
        if(themeId == -1){
            return;
        }
        for(int i = 0 ; i < adapter.getData().size(); i++){
            ThemeTabBean bean = adapter.getData().get(i);
            if(themeId == bean.getThemeId()){
                getAdapter().performItemClick(i, smooth);
                break;
            }
        }
    }


    /**
     * Null falls back to the first tab; otherwise the bean is matched by reference, not by id, and
     * only when its m_resArr is non-empty, so a copy or an empty bean selects nothing.
     */
    public void setCurrentTheme(ThemeTabBean themeBean){
        if(themeBean == null){
            selectPosition(0, true);
            return;
        }

        for(int i = 0 ; i < adapter.getData().size(); i++){
            if(themeBean.m_resArr!= null && themeBean.m_resArr.size() > 0){
                ThemeTabBean bean = adapter.getData().get(i);
                if(themeBean == bean){
                    selectPosition(i, true);
                    break;
                }
            }
        }
    }



    /**
     * Returns the concrete ThemeTabAdapter type, so callers here use setSelectedPosition, getData
     * and performItemClick without a cast.
     */
    @Override
    public ThemeTabAdapter getAdapter(){
        return adapter;
    }
}
