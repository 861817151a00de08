/*
 * Feeds a view pager with one AttitudeFragment per inner list and uses each list object itself as
 * the page key that OpenPagerAdapter works with.
 */
package com.elnenor.imgedit.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.theme2.ThemeColorItem;

import com.elnenor.home.adapter.OpenPagerAdapter;

import java.util.List;

public class AttitudePager2Adapter extends OpenPagerAdapter<List<ThemeColorItem>> {
    private final List<List<ThemeColorItem>> pageLists;

    public AttitudePager2Adapter(FragmentManager fragmentManager, List<List<ThemeColorItem>> pageList) {
        super(fragmentManager);
        this.pageLists = pageList;
    }

    @Override
    protected boolean hasItemChanged(List<ThemeColorItem> oldItem, List<ThemeColorItem> newItem) {
        // Compares references, so a page counts as changed only when a different list object
        // replaces it, not when its contents change.
        return oldItem != newItem;
    }

    @Override
    protected int getItemIndex(List<ThemeColorItem> themeItems) {
        // indexOf matches with List.equals, so a distinct list holding equal elements at an
        // earlier index yields that earlier index.
        return pageLists.indexOf(themeItems);
    }

    @Override
    public int getCount() {
        return pageLists.size();
    }

    @Override
    public Fragment getItem(int position) {
        return AttitudeFragment.newInstance(pageLists.get(position));
    }

    public Fragment getPageFragment(int position) {
        return getFragment(position);
    }

    @Override
    protected List<ThemeColorItem> getItemKey(int position) {
        // Returns null for positions past the end instead of throwing.
        return pageLists.size() > position ? pageLists.get(position) : null;
    }
}
