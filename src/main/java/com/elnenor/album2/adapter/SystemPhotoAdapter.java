/*
 * Shows photos and videos in a RecyclerView grid with two modes. In mode 0 a finished press calls
 * onPhotoClick; in mode 1 it toggles the item in selectedPhotos, mirrors the result in
 * item.favorite and the row's icon, and reports the list plus whether every item is selected.
 * Videos also show their duration. setMode rebinds all rows, and release drops the listener and
 * the list, after which getItemCount returns 0.
 */
package com.elnenor.album2.adapter;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.mancameramini.R;
import com.elnenor.photoPicker.ThumbnailCache;
import com.elnenor.utils.ImageLoader;
import com.elnenor.utils.ScaleTouchListener;
import com.elnenor.utils.ScreenAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

import album2.ImageUtils2;

import util2.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class SystemPhotoAdapter extends RecyclerView.Adapter<SystemPhotoAdapter.SystemPhotoVH> {

    private Context context;
    /**
     * Overwritten by each onCreateViewHolder, so it holds only the most recently created holder.
     */
    private SystemPhotoVH lastHolder;
    private OnPhotoSelectListener clickListener;
    /**
     * The constructor replaces this with the caller's list, so both share one list.
     */
    private List<ThumbnailCache.ThumbItem> photos = new ArrayList<>();
    /**
     * Shared by every row: ACTION_DOWN on any row sets it, and only a delivered mode-0 click
     * clears it.
     */
    private boolean pendingClick = false;
    /**
     * 0 is single-tap mode and 1 is multi-select mode; with any other value onBindViewHolder
     * leaves the select icon as it was.
     */
    private int mode;
    private boolean allSelected = false;
    /**
     * Public and filled in tap order; contains and remove match entries through ThumbItem.equals.
     */
    public List<ThumbnailCache.ThumbItem> selectedPhotos = new ArrayList<>();

    public SystemPhotoAdapter(List<ThumbnailCache.ThumbItem> items) {
        photos = items;
    }

    @Override
    public int getItemCount() {
        return photos == null ? 0 : photos.size();
    }

    public void release() {
        clickListener = null;
        photos = null;
    }

    @Override
    public void onBindViewHolder(SystemPhotoVH holder, int position) {
        ThumbnailCache.ThumbItem item = photos.get(position);

        if (ImageUtils2.isGif(item.path)) {
            // GIF thumbnails are requested at a quarter of the screen width on each side.
            ImageLoader.loadWithThumbnail(context, item.path, holder.photoView, ScreenUtils.getScreenWidth() / 4, ScreenUtils.getScreenWidth() / 4, 0, DownsampleStrategy.CENTER_OUTSIDE, false, 2, false, 0.5f);
        } else {
            // Other images are decoded at a fixed 177dp square; the RESOURCE strategy keeps that
            // resized result in Glide's disk cache.
            Glide.with(holder.itemView.getContext()).load(item.path)
                    .override(ScreenUtils.dpToPx(177f), ScreenUtils.dpToPx(177f))
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .priority(Priority.HIGH)
                    .into(holder.photoView);
        }

        if (mode == 0) {
            holder.hideSelectMode();
        } else if (mode == 1) {
            // showSelectMode must run first, because updateSelection does nothing unless the
            // holder is selectable.
            holder.showSelectMode();
            holder.updateSelection(item.favorite);
        }

        // duration is in milliseconds.
        if (item.isVideo) {
            // For example 75000 ms becomes 75 seconds, shown as 01:15.
            holder.showDuration(item.duration);
        } else {
            holder.hideDuration();
        }

        // A new listener is attached on each bind, capturing that bind's item and position.
        holder.itemView.setOnTouchListener(new ScaleTouchListener() {
            @Override
            public void onPressed(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    pendingClick = true;
                }
            }

            @Override
            public void onPressMoved(View v, MotionEvent event) {
            }

            @Override
            public void onPressCanceled(View v, MotionEvent event) {
            }

            @Override
            public void onPressEnded(View v, MotionEvent event) {
                // 单选模式情况下
                if (mode == 0) {
                    if (clickListener != null && pendingClick) {
                        // Reports the position from bind time, not a position looked up at click
                        // time.
                        clickListener.onPhotoClick(v, item.path, position);
                        pendingClick = false;
                    }
                } else if (mode == 1) {
                    // Toggles membership and keeps item.favorite equal to whether the item is in
                    // the list.
                    if (selectedPhotos.contains(item)) {
                        item.favorite = false;
                        selectedPhotos.remove(item);
                        holder.updateSelection(false);
                    } else {
                        item.favorite = true;
                        holder.updateSelection(true);
                        selectedPhotos.add(item);
                    }

                    // Compares counts, for example 3 selected of 3 photos gives true and 2 of 3
                    // gives false.
                    allSelected = (selectedPhotos.size() == photos.size());
                    if (clickListener != null) {
                        clickListener.onSelectionChanged(selectedPhotos, allSelected);
                    }
                }
            }
        });
    }

    @Override
    public SystemPhotoVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.album_sysphoto_adapter, parent, false);
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ScreenAdapter.scale3(357), ScreenAdapter.scale3(357)));
        lastHolder = new SystemPhotoVH(itemView);
        context = parent.getContext();
        return lastHolder;
    }


    public void setClickListener(OnPhotoSelectListener photoSelectListener) {
        this.clickListener = photoSelectListener;
    }

    /**
     * Rebinds every row so icons match the new mode; selectedPhotos and item.favorite are not
     * reset.
     */
    public void setMode(int mode) {
        this.mode = mode;
        notifyDataSetChanged();
    }

    public interface OnPhotoSelectListener {

        void onPhotoClick(View anchor, String photoPath, int position);

        void onSelectionChanged(List<ThumbnailCache.ThumbItem> selectedPhotos, boolean allSelected);
    }

    public static class SystemPhotoVH extends RecyclerView.ViewHolder {

        private final ImageView photoView;
        private final ImageView selectIcon;
        private final TextView durationText;
        /**
         * Gates updateSelection: true only between showSelectMode and the next hideSelectMode.
         */
        private boolean selectable;

        public SystemPhotoVH(View view) {
            super(view);
            photoView = view.findViewById(R.id.iv_photo);
            selectIcon = view.findViewById(R.id.iv_select);
            durationText = view.findViewById(R.id.tv_duration);
            // Draws a shadow with radius 15 offset 2 pixels downward behind the duration text.
            durationText.setShadowLayer(15, 0, 2, durationText.getResources().getColor(R.color.black_40));
        }

        public void hideSelectMode() {
            selectable = false;
            selectIcon.setVisibility(View.GONE);
        }

        public void hideDuration() {
            durationText.setVisibility(View.GONE);
        }

        /**
         * Ignored unless the holder is selectable, and makes the icon visible when it was hidden.
         */
        public void updateSelection(boolean selected) {
            if (selectable) {
                if (selected) {
                    selectIcon.setImageResource(R.drawable.ic_album_selected);
                } else {
                    selectIcon.setImageResource(R.drawable.ic_album_unselected);
                }

                if (selectIcon.getVisibility() != View.VISIBLE) {
                    selectIcon.setVisibility(View.VISIBLE);
                }
            }
        }

        public void showDuration(long milliseconds) {
            durationText.setVisibility(View.VISIBLE);
            durationText.setText(DateUtils.formatElapsedTime(milliseconds / 1000));
        }

        public void showSelectMode() {
            selectable = true;
            selectIcon.setImageResource(R.drawable.ic_album_unselected);
            selectIcon.setVisibility(View.VISIBLE);
        }
    }
}
