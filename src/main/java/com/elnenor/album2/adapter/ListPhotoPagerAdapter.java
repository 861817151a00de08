/*
 * Supplies the ViewPager pages for a list of photos, one ViewPagerCell per position.
 * instantiateItem asks Glide to load the photo into the cell's active view, hides the progress bar
 * when loading ends, attaches the zoom listener and records the cell by position. destroyItem
 * removes that record and detaches the listener, so isZoomed can only answer for pages the pager
 * still holds. getItemPosition forces every page to be rebuilt on notifyDataSetChanged.
 */
package com.elnenor.album2.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.elnenor.album2.customview.ViewPagerCell;
import com.elnenor.album2.customview.ZoomImageView;
import com.elnenor.photoPicker.ThumbnailCache;
import com.elnenor.utils.ImageLoader;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListPhotoPagerAdapter extends PagerAdapter {

    private final List<ThumbnailCache.ThumbItem> photos;
    private final Context context;
    private final ViewPager pager;
    private final ZoomImageView.ZoomListener zoomClickListener;
    /**
     * Maps a position to its live cell. instantiateItem adds the entry and destroyItem removes it,
     * so pages the pager has dropped are absent.
     */
    private final Map<Integer, View> cellViews = new HashMap<>();


    public ListPhotoPagerAdapter(Context context, List<ThumbnailCache.ThumbItem> photos, ViewPager pager, ZoomImageView.ZoomListener zoomClickListener) {
        this.context = context;
        this.photos = photos;
        this.pager = pager;
        this.zoomClickListener = zoomClickListener;
    }

    /**
     * Returns false when the position has no live cell or its active view is not a ZoomImageView.
     */
    public boolean isZoomed(int position) {
        boolean result = false;
        if (cellViews.containsKey(position)) {
            ViewPagerCell cell = (ViewPagerCell) cellViews.get(position);
            View view = cell.activeView;
            if (view instanceof ZoomImageView) {
                result = ((ZoomImageView) view).isZoomed();
            }
        }
        return result;
    }

    public void recycleCell(int position) {
        if (cellViews.containsKey(position)) {
            // Removing the entry and clearing the listener stops a destroyed page from still
            // reporting zoom changes to the slider.
            ViewPagerCell cell = (ViewPagerCell) cellViews.remove(position);
            View view = cell.activeView;
            if (view instanceof ZoomImageView) {
                ((ZoomImageView) view).clearZoomListener();
            }
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        recycleCell(position);
        container.removeView((View) object);
        // Ends any pending removal animations so the removed cell is detached at once instead of
        // piling up as a disappearing child.
        container.clearDisappearingChildren();
    }

    @Override
    public int getCount() {
        // Reads the caller's list directly, so the caller must notify the adapter after changing
        // that list.
        return photos.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and recreate every page on notifyDataSetChanged
        // instead of keeping existing pages.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final ThumbnailCache.ThumbItem photo = photos.get(position);
        final ViewPagerCell cell = new ViewPagerCell(context);

        View active = cell.activeView;
        if(active instanceof ZoomImageView) {
            // Both callbacks only stop the animation and hide the progress bar, then return false
            // so Glide still applies the result or error to the view itself.
            ImageLoader.loadWithListenerStrategy(active.getContext(), photo.path, new RequestListener<Bitmap>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                    active.clearAnimation();
                    cell.progressBar.setVisibility(View.GONE);
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    active.clearAnimation();
                    cell.progressBar.setVisibility(View.GONE);
                    return false;
                }
            }, 0, DownsampleStrategy.FIT_CENTER, (ImageView) active, 0);
            ((ZoomImageView) active).setZoomViewOnClickListener(zoomClickListener);
        }


        container.addView(cell, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        // put replaces any earlier cell stored at the same position.
        cellViews.put(position, cell);
        return cell;
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The cell is both the page view and the key object returned by instantiateItem, so
        // identity comparison is enough.
        return view == object;
    }
}
