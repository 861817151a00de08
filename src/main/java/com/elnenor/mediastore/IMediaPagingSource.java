/*
 * Contract for a source that takes paging, album and media settings plus an album, and hands out a
 * Paging library PagingSource keyed by Integer.
 */
package com.elnenor.mediastore;

import androidx.annotation.NonNull;
import androidx.paging.PagingConfig;
import androidx.paging.PagingSource;

import com.elnenor.mediastore.config.AlbumConfig;
import com.elnenor.mediastore.config.MediaConfig;
import com.elnenor.mediastore.model.Album;

public interface IMediaPagingSource<MEDIA> {

    void setConfigs(@NonNull PagingConfig pageConfig, @NonNull AlbumConfig albumConfig, @NonNull MediaConfig mediaConfig, @NonNull Album update);


    PagingSource<Integer,MEDIA> getPagingSource();

}
