/*
 * Pager adapter for local image files that keeps one PhotoData per position in pageData and hands
 * it to pages built by createLocalPage. instantiateItem binds a page to its PhotoData, and
 * getPageData decides whether a thumbnail load or a full decode starts. Subclasses implement
 * loadBitmap and preloadBitmap. Thumbnail loads for new pages are deferred: the path is parked in
 * loadingPaths, and the page's first layout starts the load. destroyItem releases both the page
 * and its data unless keepPages is set.
 */
package cn.garmevio.photoview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.collection.ArraySet;

import java.util.HashMap;

public abstract class AbsLocalAdapter<T> extends AbsPhotoAdapter<T> {

    /**
     * Paths whose thumbnail load is waiting for the owning page's first layout; removing a path
     * cancels that pending load.
     */
    protected ArraySet<String> loadingPaths;
    protected HashMap<Integer, PhotoData> pageData;
    protected boolean keepPages;
    @Override
    protected AbsPhotoPage createPage(Context context) {
        return createLocalPage(context);
    }

    /**
     * Returns the cached PhotoData for the position, creating it on first use. The checks run in
     * order: a failed entry starts nothing; an entry whose thumbnail is loaded or loading may
     * start a full decode when decodeFull is set; otherwise a non-empty path starts a thumbnail
     * load, deferred when showThumb is true. A null or empty path yields data that never loads.
     */
    protected PhotoData getPageData(final int position, boolean showThumb, boolean decodeFull) {
        PhotoData d;
        if (pageData.containsKey(position)) {
            d = pageData.get(position);
        }
        else {
            d = new PhotoData();
            // toPageData must return a String or null here, or the cast throws.
            d.path = (String) toPageData(items.get(position));
            pageData.put(position, d);
        }
        if (d.failed) {
            // nothing to load
        }
        else if (d.thumbBitmap != null || d.thumbLoading) {
            if (decodeFull && !d.fullDisabled && d.fullBitmap == null && !d.fullLoading && !TextUtils.isEmpty(d.path)) {
                // Set before the call so a repeated request does not start a second full decode.
                d.fullLoading = true;
                preloadBitmap(context, null, d.path, width, height);
            }
        }
        else if (!TextUtils.isEmpty(d.path)) {
            if (showThumb) {
                // loaded once the page has been laid out
                d.thumbLoading = true;
                loadingPaths.add(d.path);
            }
            else {
                d.thumbLoading = true;
                loadBitmap(context, null, d.path, width, height);
            }
        }
        return d;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // With keepPages set, the page and its PhotoData stay cached so returning to the position
        // reuses them.
        if (!keepPages) {
            releasePage(position);
        }
        container.removeView((View) object);
    }

    protected void releasePage(int position) {
        if (pages.containsKey(position)) {
            final AbsLocalPhotoPage page = (AbsLocalPhotoPage) pages.get(position);
            page.clearData();
            pages.remove(position);
        }
        if (pageData.containsKey(position)) {
            PhotoData d = pageData.get(position);
            // Dropping the path here stops the layout listener from loading a page that was
            // released before its first layout.
            if(d.path != null && loadingPaths.contains(d.path)) {
                loadingPaths.remove(d.path);
            }
            pageData.remove(position);
        }
    }

    protected abstract void loadBitmap(Context context, ZoomListener listener, String path, int width, int height);

    protected abstract void preloadBitmap(Context context, ZoomListener listener, String path, int width, int height);

    protected abstract AbsLocalPhotoPage createLocalPage(Context context);

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged.
        return POSITION_NONE;
    }


    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        final AbsLocalPhotoPage page;
        if (pages.containsKey(position) && pages.get(position) != null) {
            page = (AbsLocalPhotoPage) pages.get(position);
        }
        else {
            page = createLocalPage(container.getContext());
            // start the deferred load after the first layout of the page
            page.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Removed first so the load is tried only on the first layout.
                    v.removeOnLayoutChangeListener(this);
                    if (v instanceof AbsLocalPhotoPage) {
                        PhotoData data = ((AbsLocalPhotoPage) v).getData();
                        // The path must still be in loadingPaths, so a page released before layout
                        // starts nothing, and a thumbnail already present is not loaded again.
                        if (data != null && data.path != null && data.thumbBitmap == null && loadingPaths.contains(data.path)) {
                            loadBitmap(context, null, data.path, width, height);
                            loadingPaths.remove(data.path);
                        }
                    }
                }
            });
            pages.put(position, page);
        }
        // Cached data is reused as is; new data is requested with showThumb true, so its thumbnail
        // waits for the layout listener above.
        page.setData(pageData.containsKey(position) ? pageData.get(position) : getPageData(position, true, false));
        container.addView(page);
        return page;
    }
}
