package com.elnenor.mediastore;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import com.elnenor.mediastore.model.IMedia;

/**
 * Lets DiffUtil pair old and new media by getId compared with ==, then treats a paired item as
 * changed when equals returns false.
 */
public class DiffMediaItemCallback<MEDIA extends IMedia> extends DiffUtil.ItemCallback<MEDIA> {

    @Override
    public boolean areContentsTheSame(@NonNull MEDIA oldItem, @NonNull MEDIA newItem) {
        return oldItem.equals(newItem);
    }

    @Override
    public boolean areItemsTheSame(@NonNull MEDIA oldItem, @NonNull MEDIA newItem) {
        return oldItem.getId() == newItem.getId();
    }

}
