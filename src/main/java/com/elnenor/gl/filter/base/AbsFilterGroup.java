/*
 * Subclasses say which ids exist and how to build each filter. The group caches the filters in a
 * sparse array, gives each new one the last render scale and view size, and pushes later changes
 * of either to every cached filter. The selection is kept as both an id and a filter, so getFilter
 * needs no lookup.
 */
package com.elnenor.gl.filter.base;

import android.content.Context;
import android.util.SparseArray;

/**
 * Filters created on demand by id and kept until release. changeFilterById selects the current
 * one; filterIsChange reports once that the selection changed.
 */
public abstract class AbsFilterGroup implements IFilterGroup {
    protected Context mContext;
    private final SparseArray<DefaultFilter> mFilters = new SparseArray<>();
    private DefaultFilter mCurrentFilter;
    /**
     * A value of -1 means nothing is selected, and it returns to -1 after release.
     */
    private int mCurrentId = -1;
    private boolean mChanged;
    private float mRenderScale = 1.0f;
    private int mWidth;
    private int mHeight;

    public AbsFilterGroup(Context context) {
        mContext = context;
    }

    protected abstract DefaultFilter initFilterById(int filterId);

    protected abstract boolean isValidId(int filterId);

    public DefaultFilter getFilterById(int filterId) {
        if (!isValidId(filterId)) {
            return null;
        }
        DefaultFilter filter = mFilters.get(filterId);
        if (filter == null) {
            filter = initFilterById(filterId);
            if (filter != null) {
                // A filter made after setRenderScale or setViewSize still starts with the group's
                // current values, so lazy creation never leaves it at defaults.
                filter.setRenderScale(mRenderScale);
                filter.setViewSize(mWidth, mHeight);
                mFilters.put(filterId, filter);
            }
        }
        return filter;
    }

    public AbstractFilter preInitFilter(int filterId) {
        return getFilterById(filterId);
    }

    /**
     * Returns false when the id is invalid or its filter cannot be made; the selection then stays.
     */
    public boolean changeFilterById(int filterId) {
        DefaultFilter filter = getFilterById(filterId);
        if (filter == null) {
            return false;
        }
        // Reselecting the current id does nothing, so filterIsChange reports only real switches.
        // For example, changing to 3 from -1 sets the flag; the next filterIsChange returns true
        // and the one after returns false; changing to 3 again leaves the flag false.
        if (filterId != mCurrentId) {
            mCurrentId = filterId;
            mCurrentFilter = filter;
            mChanged = true;
        }
        return true;
    }

    public DefaultFilter getFilter() {
        return mCurrentFilter;
    }

    public int getCurrentFilterId() {
        return mCurrentId;
    }

    public boolean filterIsChange() {
        boolean changed = mChanged;
        mChanged = false;
        return changed;
    }

    public void setRenderScale(float renderScale) {
        mRenderScale = renderScale;
        for (int i = 0; i < mFilters.size(); i++) {
            mFilters.valueAt(i).setRenderScale(renderScale);
        }
    }

    public void setViewSize(int width, int height) {
        mWidth = width;
        mHeight = height;
        for (int i = 0; i < mFilters.size(); i++) {
            mFilters.valueAt(i).setViewSize(width, height);
        }
    }

    /**
     * Frees every filter's program and forgets the filters and the selection.
     */
    public void release(boolean all) {
        // Each GL program is freed before the cache is cleared, so this has to run on the thread
        // whose GL context created them.
        for (int i = 0; i < mFilters.size(); i++) {
            mFilters.valueAt(i).releaseProgram();
        }
        mFilters.clear();
        mCurrentFilter = null;
        mCurrentId = -1;
    }
}
