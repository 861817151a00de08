/*
 * Pager adapter over a fixed list of prebuilt views. Each page adds its view from the list to the
 * container and returns that view as its key, and destroying a page removes it again, so the views
 * are reused rather than created.
 */
package com.elnenor.album2.customview;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class PhotoPagerAdapter extends PagerAdapter {

    private final List<View> views;

    public PhotoPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
    }
}
