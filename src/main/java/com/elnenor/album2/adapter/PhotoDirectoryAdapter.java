/*
 * Shows media folders in a RecyclerView, each row with a cover, a name and an image count. The
 * rows read from the adapter's own copy of the item list, filled by the constructor or by
 * setItems. A tap writes the row's adapter position to the static MediaTypes.folderIndex, passes
 * the displayed name and that position to the listener and rebinds every row.
 */
package com.elnenor.album2.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.mancameramini.R;
import com.elnenor.utils.ImageLoader;
import com.elnenor.utils.ScreenAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

import album2.ImageUtils2;

import app.media.AlbumItem;
import app.media.MediaTypes;

import java.util.ArrayList;
import java.util.List;

public class PhotoDirectoryAdapter extends RecyclerView.Adapter<PhotoDirectoryAdapter.PhotoDirectoryVH> {

    /**
     * Holds a copy of the given items, so later changes to the caller's list have no effect until
     * setItems is called.
     */
    private final List<AlbumItem> items = new ArrayList<>();
    private OnDirectoryClickListener listener;
    private Context context;

    public PhotoDirectoryAdapter(List<AlbumItem> dir) {
        items.clear();
        items.addAll(dir);
    }

    @Override
    public void onBindViewHolder(PhotoDirectoryVH holder, int position) {
        AlbumItem item = items.get(position);
        // Only folders with at least one image get a cover. For an empty folder the cover is cleared.
        if (item.getImageCount() > 0) {
            // GIF covers go through the thumbnail loader using the context saved in
            // onCreateViewHolder; other covers use the plain loader.
            if (ImageUtils2.isGif(item.getCoverPath())) {
                ImageLoader.loadWithThumbnail(context, item.getCoverPath(), holder.folderImage, -1, -1, 0, DownsampleStrategy.CENTER_OUTSIDE, false, 2, false, 0.5f);
            } else {
                ImageLoader.loadSimple(holder.folderImage.getContext(), item.getCoverPath(), holder.folderImage);
            }
        } else {
            // Clearing also cancels any load still pending for a recycled row, so it does not go
            // on showing the previous folder's cover.
            Glide.with(holder.folderImage).clear(holder.folderImage);
        }

        holder.folderName.setTextColor(Color.WHITE);
        holder.imageCount.setTextColor(Color.WHITE);
        holder.folderName.setText(item.getName());
        // The count is shown as the number followed by a unit character.
        holder.imageCount.setText(item.getImageCount() + "张");

        // The lambda captures the holder, not the bound position, so a click uses the row's
        // position at the time of the click.
        holder.itemView.setOnClickListener(view -> onItemClick(holder, view));
    }

    private void onItemClick(PhotoDirectoryVH holder, View view) {
        // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the row is being laid out
        // again, and that value would be stored and reported as is.
        MediaTypes.folderIndex = holder.getAdapterPosition();
        if (listener != null) {
            // The name passed on is the text shown in the row, not read from the AlbumItem.
            listener.onDirectoryClick(holder.folderName.getText().toString(), holder.getAdapterPosition());
        }
        // Rebinds all rows after every click, even if the listener is null.
        notifyDataSetChanged();
    }

    @Override
    public PhotoDirectoryVH onCreateViewHolder(ViewGroup parent, int viewType) {

        // Saved here because the GIF branch of onBindViewHolder uses this field; RecyclerView
        // always creates a holder before binding it.
        context = parent.getContext();
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.album_directory_picker, parent, false);
        ImageView iv_folder = v.findViewById(R.id.iv_folder);
        // Makes the cover a square whose 225-unit side is scaled by ScreenAdapter.scale3.
        iv_folder.setLayoutParams(new RelativeLayout.LayoutParams(ScreenAdapter.scale3(225), ScreenAdapter.scale3(225)));
        return new PhotoDirectoryVH(v);
    }

    public void setListener(OnDirectoryClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setItems(List<AlbumItem> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public static class PhotoDirectoryVH extends RecyclerView.ViewHolder {

        private final ImageView folderImage;
        private final TextView folderName;
        private final TextView imageCount;

        public PhotoDirectoryVH(View itemView) {
            super(itemView);
            folderImage = itemView.findViewById(R.id.iv_folder);
            folderName = itemView.findViewById(R.id.tv_folder_name);
            imageCount = itemView.findViewById(R.id.tv_img_count);
        }
    }

    public interface OnDirectoryClickListener {
        void onDirectoryClick(String directoryName, int albumIndex);
    }
}
