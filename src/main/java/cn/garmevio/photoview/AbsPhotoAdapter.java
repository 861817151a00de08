/*
 * Base PagerAdapter that caches each page by position in pages and rebinds it through toPageData
 * every time the pager instantiates that position. Subclasses supply createPage and toPageData and
 * must assign context, items, width, height and pages, since pages is not created here.
 */
package cn.garmevio.photoview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.HashMap;
import java.util.List;

public abstract class AbsPhotoAdapter<T> extends PagerAdapter{

    protected Context context;
    protected List<T> items;
    protected int width;
    protected int height;
    protected HashMap<Integer, AbsPhotoPage> pages;
    /**
     * Cleared in setPrimaryItem only once primed is also true.
     */
    protected boolean pendingReset;
    protected boolean primed;

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Drops the cached page, so the next instantiateItem for this position builds a new one.
        pages.remove(position);
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // Null items count as an empty list.
        return items != null ? items.size() : 0;
    }


    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }


    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        final AbsPhotoPage page;
        if (pages.containsKey(position) && pages.get(position) != null) {
            page = pages.get(position);
        }
        else {
            page = createPage(container.getContext());
        }
        // Data is rebound even for a reused page.
        page.setData(toPageData(items.get(position)));
        pages.put(position, page);
        container.addView(page);
        return page;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Each page view is its own key object, as returned by instantiateItem.
        return view == object;
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        if (pendingReset && primed) {
            pendingReset = false;
        }
    }

    protected abstract AbsPhotoPage createPage(Context context);

    protected abstract Object toPageData(T item);
}
