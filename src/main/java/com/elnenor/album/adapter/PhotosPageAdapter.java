/*
 * Binds paged media items into a three-column grid of MediaItemView cells. Each full bind sets the
 * item, then works out its enabled state and its mark through the PickerListener; the mark is a
 * tick, a selection number or an imported flag. A bind with payloads redoes only that state.
 * setOptions and setPickerListener must run before cells are created or bound, because creation
 * passes in the config and column width, and state binding reads both.
 */
package com.elnenor.album.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.album.model.info.ImageInfo;
import com.elnenor.album.model.info.MultiMediaInfo;
import com.elnenor.album.model.info.VideoInfo;
import com.elnenor.album.view.MediaItemView;
import com.elnenor.mediastore.AbsMediaAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;

import picker.PickerListener;

import album.PickerConfig;

import java.util.List;

import util2.ScreenUtils;

public class PhotosPageAdapter extends AbsMediaAdapter<MultiMediaInfo, PhotosPageAdapter.ViewHolder> {

    private int columnWidth;


    private PickerConfig options;
    private PickerListener pickerListener;

    private boolean checkMode; // 显示右边的check

    private boolean limitEnabled;
    /**
     * Six hours in milliseconds. A minimum duration above this also disables images.
     */
    private static int defaultMaxDuration = 6 * 60 * 60 * 1000;
    private long durationLimit;

    public List<MultiMediaInfo> getItems() {
        return getData();
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MultiMediaInfo info = getItem(position);
        MediaItemView itemView = (MediaItemView) holder.itemView;
        itemView.setPickerClickListener(pickerListener);
        itemView.bindInfo(info, position);
        bindItemState(holder, position);
    }

    /**
     * When the config's minimum duration is positive, videos shorter than it are disabled, and
     * items that are neither image nor video always are. Images are disabled only when the minimum
     * exceeds six hours. Disabled items are drawn at 0.2 alpha. For a 3000 ms minimum, a 2000 ms
     * video fades while images stay enabled.
     */
    private void bindItemState(@NonNull ViewHolder holder, int position) {
        MultiMediaInfo info = getItem(position);
        if (durationLimit > 0) {
            if (info instanceof ImageInfo) {
                info.setUnEnable(durationLimit > defaultMaxDuration);
            } else if (info instanceof VideoInfo){
                info.setUnEnable(((VideoInfo)info).getDuration() < durationLimit);
            } else {
                info.setUnEnable(true);
            }
            holder.itemView.setAlpha(info.isUnEnable() ? 0.2f : 1f);
        } else if (limitEnabled) {
            if (durationLimit > 0) {
                if (info instanceof ImageInfo) {
                    info.setUnEnable(durationLimit > defaultMaxDuration);
                } else if (info instanceof VideoInfo){
                    info.setUnEnable(((VideoInfo)info).getDuration() < durationLimit);
                } else {
                    info.setUnEnable(true);
                }
            } else {
                info.setUnEnable(false);
            }
            holder.itemView.setAlpha(info.isUnEnable() ? 0.2f : 1f);
        }
        MediaItemView itemView = (MediaItemView) holder.itemView;
        // Check mode shows a plain tick from isSelected. Otherwise, model-one configs show a
        // 1-based number from getSelectIndex, checked only when the index is not negative, and
        // other configs show the imported mark.
        if (checkMode) {
            itemView.setRightCheck(pickerListener.isSelected(info));
        } else {
            if (options.isModelOne()) {
                int position1 = pickerListener.getSelectIndex(info);
                itemView.setCheckState(position1 >= 0, String.valueOf(position1 + 1));
            } else {
                itemView.setImported(pickerListener.isImported(info));
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Any payload skips rebinding the item content and refreshes only the enabled state and
        // the mark.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            bindItemState(holder, position);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(new MediaItemView(parent.getContext(), columnWidth, options));
    }

    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        // Clears the Glide target kept in the cell's tag, so a pending load does not land on a
        // cell reused for another item.
        Glide.with(holder.itemView).clear((SimpleTarget) holder.itemView.getTag());
        super.onViewRecycled(holder);
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(@NonNull MediaItemView itemView) {
            super(itemView);
        }
    }

    public void setOptions(PickerConfig options) {
        // The minimum duration is copied here, so bindItemState sees a changed config value only
        // after setOptions runs again.
        durationLimit = options.getMinDuration();
        this.options = options;
        // Splits the screen width, minus 4dp, into three columns. On a 1080 px screen where 4dp is
        // 12 px, each column is 356 px.
        columnWidth = (int) ((ScreenUtils.getScreenWidth() - ScreenUtils.dp(4.0F)) / 3f);
    }


    public void setCheckMode(boolean b) {
        this.checkMode = b;
    }

    public void setPickerListener(PickerListener pickerListener) {
        this.pickerListener = pickerListener;
    }

}
