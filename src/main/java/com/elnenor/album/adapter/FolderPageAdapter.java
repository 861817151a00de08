/*
 * Feeds the album-folder list. Each row is a full-width, 86dp-high FolderItem filled from the
 * Album at its position. A tap reports that album and its position to the FolderSelectListener.
 * The album list is set from outside and read on each count and bind.
 */
package com.elnenor.album.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.album.view.FolderItem;
import com.elnenor.mediastore.model.Album;
import com.elnenor.utils.DebouncedClickListener;

import callback.FolderSelectListener;

import java.util.List;

import util2.ScreenUtils;

public class FolderPageAdapter extends RecyclerView.Adapter<FolderPageAdapter.ViewHolder> {


    private FolderSelectListener listener;

    private List<Album> albums;

    /**
     * Returns null for positions at or past the end, which covers every position while no list is
     * set.
     */
    public Album getItem(int position){
        if(position<getItemCount()){
            return albums.get(position);
        }
        return null;
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The position is stored in the view's tag on every bind. A recycled row therefore reports
        // the position it shows now, not the one it was first bound to.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View view) {
                int position = (int) view.getTag();
                // Clicks that arrive while no listener is set are dropped.
                if (listener!= null){
                    listener.onAlbumSelected(getItem(position),position);
                }
            }
        });
        ((FolderItem) holder.itemView).setData(getItem(position));
    }

    @Override
    public @NonNull
    ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        FolderItem itemView = new FolderItem(parent.getContext());
        itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dp(86.0F)));
        return new ViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the list shows no rows before setAlbums is called.
        return albums != null ? albums.size() : 0;
    }


    public void setAlbums(List<Album> list) {
        // Keeps the caller's list itself rather than a copy, so later changes to that list show on
        // the next count or bind.
        this.albums = list;
    }

    public void setListener(FolderSelectListener listener) {
        this.listener = listener;
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(@NonNull FolderItem itemView) {
            super(itemView);
        }
    }
}
