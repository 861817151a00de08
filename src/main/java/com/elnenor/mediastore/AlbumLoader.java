/*
 * Builds a picker's album list from MediaStore cursors returned by AlbumSQL. getImageAlbum and
 * getVideoAlbum each build a single "all" album from one query (id "-1" for images, "-2" for
 * videos): its count is the row count and its cover comes from the first row. loadAlbum chooses a
 * parser by API level. On Android Q exactly, parseCursorQ counts albums in one pass over media
 * rows; elsewhere parseCursor runs an extra query per album row. Both parsers create albums
 * through the callback, add optional "all" entries and finish with a newest-first sort on add
 * time, where fixed add times pin all media, all videos, Camera and DCIM to the top in that order.
 */
package com.elnenor.mediastore;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.elnenor.mediastore.config.AlbumConfig;
import com.elnenor.mediastore.config.Config;
import com.elnenor.mediastore.model.IAlbum;
import com.elnenor.mediastore.model.IMedia;
import com.elnenor.mediastore.sql.AlbumSQL;
import com.elnenor.mediastore.sql.BaseSQL;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class AlbumLoader {

    /**
     * The defaults (count 0, empty uri and path) remain if the query returns null or no rows. If
     * an exception occurs mid-read, fields already set are kept and the album is still returned.
     */
    static <ALBUM extends IAlbum, MEDIA extends IMedia> ALBUM getImageAlbum(Context context, String allAlbumName, MediaCenter.Callback<ALBUM, MEDIA> callback) {
        final ALBUM album = callback.newAlbum();
        album.setId("-1");
        album.setName(allAlbumName);
        album.setUri("");
        album.setPath("");
        album.setCount(0);

        Cursor allAlbumCursor = AlbumSQL.getImageAlbum(context);

        if (allAlbumCursor != null) {

            try {
                // The count is set before moveToFirst, so an empty cursor yields a count of 0 with
                // the empty cover.
                album.setCount(allAlbumCursor.getCount());
                if (allAlbumCursor.moveToFirst()) {
                    long mediaId = allAlbumCursor.getLong(allAlbumCursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID));
                    album.setUri(BaseSQL.getMediaUri(allAlbumCursor.getString(allAlbumCursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MIME_TYPE)), mediaId));
                    album.setPath(BaseSQL.getAlbumPath(allAlbumCursor));
                }

                allAlbumCursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return album;
    }

    /**
     * Same steps as getImageAlbum, using the video query and id "-2".
     */
    static <ALBUM extends IAlbum, MEDIA extends IMedia> ALBUM getVideoAlbum(Context context, String allAlbumName, MediaCenter.Callback<ALBUM, MEDIA> callback) {
        final ALBUM album = callback.newAlbum();
        album.setId("-2");
        album.setName(allAlbumName);
        album.setUri("");
        album.setPath("");
        album.setCount(0);

        Cursor allAlbumCursor = AlbumSQL.getVideoAlbum(context);

        if (allAlbumCursor != null) {

            try {
                album.setCount(allAlbumCursor.getCount());
                if (allAlbumCursor.moveToFirst()) {
                    long mediaId = allAlbumCursor.getLong(allAlbumCursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID));
                    album.setUri(BaseSQL.getMediaUri(allAlbumCursor.getString(allAlbumCursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MIME_TYPE)), mediaId));
                    album.setPath(BaseSQL.getAlbumPath(allAlbumCursor));
                }

                allAlbumCursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return album;
    }

    @NonNull
    static <ALBUM extends IAlbum, MEDIA extends IMedia> List<ALBUM> loadAlbum(Context context, AlbumConfig albumConfig, MediaCenter.Callback<ALBUM, MEDIA> callback) {
        final Cursor cursor = AlbumSQL.loadAlbum(context, albumConfig);

        MediaCenterLogger.getInstance().onLoadAlbumStart(cursor);

        // The check is equality with Q, not >=, so later versions also go through parseCursor.
        List<ALBUM> albumList = Build.VERSION.SDK_INT == Build.VERSION_CODES.Q
                ? parseCursorQ(context, cursor, albumConfig, callback)
                : parseCursor(context, cursor, albumConfig, callback);

        // Both parsers return null for a null or empty cursor or after an exception; the empty
        // list keeps the @NonNull promise.
        if (albumList == null)
            albumList = new ArrayList<>();

        MediaCenterLogger.getInstance().onLoadAlbumEnd(albumList);

        return albumList;
    }

    /**
     * Treats each row of the main cursor as one album. The row's bucket id drives a second query
     * whose row count, first-row path and date added describe the album, while the cover uri comes
     * from the main row's id and mime type.
     */
    private static <ALBUM extends IAlbum, MEDIA extends IMedia> List<ALBUM> parseCursor(Context context, Cursor cursor, AlbumConfig albumConfig, MediaCenter.Callback<ALBUM, MEDIA> callback) {
        if (cursor == null)
            return null;

        try {
            if (cursor.moveToFirst()) {
                final List<ALBUM> albumList = new ArrayList<>();

                boolean allAlbumEnable = albumConfig.isAllAlbumEnable();
                boolean allVideoAlbumEnable = albumConfig.isAllVideoAlbumEnable();
                // uri, path, dateAdded and count are declared outside the loop. A row whose
                // per-album query returns null or no rows therefore reuses the previous row's
                // values, and on the first row path is still null.
                long mediaId, dateAdded = 0;
                String albumId, albumName, albumMimeType, uri = null, path = null;
                ALBUM cameraAlbum = null;
                ALBUM dcimAlbum = null;
                ALBUM result;
                Cursor tempCursor;
                int count = 0;

                do {
                    mediaId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID));
                    albumId = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID));
                    albumName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                    albumMimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE));
                    result = null;

                    tempCursor = AlbumSQL.loadAlbum(context, albumConfig, albumId);
                    if (tempCursor != null) {

                        if (tempCursor.moveToFirst()) {
                            count = tempCursor.getCount();

                            uri = BaseSQL.getMediaUri(albumMimeType, mediaId);
                            path = BaseSQL.getAlbumPath(tempCursor);
                            dateAdded = tempCursor.getLong(tempCursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_ADDED));
                        }

                        try {
                            tempCursor.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Rows with an empty path or bucket name are skipped, so they create no album
                    // and add nothing to the all-album total.
                    if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(albumName)) {
                        result = callback.newAlbum();
                        result.setId(albumId);
                        result.setName(albumName);
                        result.setUri(uri);
                        result.setPath(path);
                        result.setCount(count);
                        result.setAddTime(dateAdded);

                        albumList.add(result);

                        // Only the first album named "Camera" and the first named "DCIM" are
                        // remembered; they receive fixed add times after the loop.
                        if ("Camera".equals(albumName)) {
                            if (cameraAlbum == null) {
                                cameraAlbum = result;
                            }
                            result = cameraAlbum;
                        } else if ("DCIM".equals(albumName) && dcimAlbum == null) {
                            dcimAlbum = result;
                        }
                    }

                } while (cursor.moveToNext());

                cursor.close();

                // 包含全部照片
                ALBUM allAlbum = null;
                if (allAlbumEnable) {
                    // Descending add time: the comparator returns 1 when right is newer, so right
                    // comes first. Example: add times 200, 500, 300 sort to 500, 300, 200.
                    Collections.sort(albumList, (left, right) -> {
                        if (right.getAddTime() > left.getAddTime())
                            return 1;
                        else if (right.getAddTime() == left.getAddTime())
                            return 0;
                        return -1;
                    });

                    // After the sort, index 0 is the newest album, so its uri and path become the
                    // cover, and count restarts at 0 to sum every album. Example: albums with
                    // counts 12, 5 and 3 give an all album of 20. On an empty list the loop never
                    // runs and the scan's last values stay.
                    for (int i = 0, size = albumList.size(); i < size; i++) {
                        if (i == 0) {
                            uri = albumList.get(i).getUri();
                            path = albumList.get(i).getPath();
                            count = 0;
                        }

                        count += albumList.get(i).getCount();
                    }

                    allAlbum = callback.newAlbum();
                    allAlbum.setId("-1");
                    allAlbum.setUri(uri);
                    allAlbum.setPath(path);
                    allAlbum.setName(albumConfig.getAllAlbumName());
                    allAlbum.setCount(count);
                    // Long.MAX_VALUE keeps this album first after the final sort.
                    allAlbum.setAddTime(Long.MAX_VALUE);

                    albumList.add(0, allAlbum);
                }

                // 全部视频
                if (allVideoAlbumEnable) {
                    // setMediaType(TYPE_VIDEO) is called on the new config object, not on albumConfig.
                    AlbumConfig videoAlbumConfig = new AlbumConfig(albumConfig);
                    videoAlbumConfig.setMediaType(Config.TYPE_VIDEO);
                    // A null album id asks AlbumSQL for videos across all albums; the first row
                    // gives the cover and the row count gives the total.
                    tempCursor = AlbumSQL.loadAlbum(context, videoAlbumConfig, null);

                    if (tempCursor != null) {

                        if (tempCursor.moveToFirst()) {
                            mediaId = tempCursor.getLong(tempCursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID));

                            uri = BaseSQL.getMediaUri(tempCursor.getString(tempCursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MIME_TYPE)), mediaId);
                            path = BaseSQL.getAlbumPath(tempCursor);
                            count = tempCursor.getCount();

                            result = callback.newAlbum();
                            result.setId("-2");
                            result.setUri(uri);
                            result.setPath(path);
                            result.setName(albumConfig.getAllVideoAlbumName());
                            result.setCount(count);
                            result.setAddTime(Long.MAX_VALUE - 1);

                            // Inserted after the all album when one exists, though the final sort
                            // reorders by add time anyway.
                            albumList.add(allAlbum == null ? 0 : 1, result);
                        }

                        try {
                            tempCursor.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }

                // These add times sit just below those of the two all albums, giving the final
                // order: all (MAX), all videos (MAX-1), Camera (MAX-2), DCIM (MAX-3), then other
                // albums by newest date added. They are set after the all album was built, so the
                // real Camera and DCIM dates still counted when its cover was chosen.
                if (cameraAlbum != null) {
                    cameraAlbum.setAddTime(Long.MAX_VALUE - 2);
                }

                if (dcimAlbum != null) {
                    dcimAlbum.setAddTime(Long.MAX_VALUE - 3);
                }

                // Collections.sort is stable, so albums with equal add times keep their insertion
                // order.
                Collections.sort(albumList, (left, right) -> {
                    if (right.getAddTime() > left.getAddTime())
                        return 1;
                    else if (right.getAddTime() == left.getAddTime())
                        return 0;
                    return -1;
                });

                return albumList;
            }

            // Reached only when the cursor has no rows; the null return becomes an empty list in
            // loadAlbum.
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Single-pass variant: each row is one media item, and albums are grouped by bucket id in a
     * LinkedHashMap, so no per-album query is made. The first valid row of each bucket, and of the
     * all and all-video albums, supplies the cover, and each further valid row adds one to the
     * counts. Returns null on a null or empty cursor or any exception.
     */
    private static <ALBUM extends IAlbum, MEDIA extends IMedia> List<ALBUM> parseCursorQ(Context context, Cursor cursor, AlbumConfig albumConfig, MediaCenter.Callback<ALBUM, MEDIA> callback) {
        if (cursor == null)
            return null;

        try {
            if (cursor.moveToFirst()) {
                final List<ALBUM> albumList = new ArrayList<>();
                final Map<String, ALBUM> map = new LinkedHashMap<>();

                boolean allAlbumEnable = albumConfig.isAllAlbumEnable();
                boolean allVideoAlbumEnable = albumConfig.isAllVideoAlbumEnable();
                long mediaId;
                int mediaType = 0;
                String albumId, albumName, albumMimeType, uri = null, path = null;
                ALBUM cameraAlbum = null;
                ALBUM dcimAlbum = null;
                ALBUM result;

                ALBUM allAlbum = null;
                ALBUM allVideoAlbum = null;

                do {
                    mediaId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID));
                    albumId = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID));
                    albumName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                    mediaType = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MEDIA_TYPE));
                    albumMimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE));

                    uri = BaseSQL.getMediaUri(albumMimeType, mediaId);
                    path = BaseSQL.getAlbumPath(cursor);

                    if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(albumName)) {
                        // The all album is added to albumList on its first valid row. Its count
                        // then rises by one per valid row, on top of the value newAlbum starts it
                        // at.
                        if (allAlbumEnable) {
                            if (allAlbum == null) {
                                allAlbum = callback.newAlbum();
                                allAlbum.setId("-1");
                                allAlbum.setName(albumConfig.getAllAlbumName());
                                allAlbum.setUri(uri);
                                allAlbum.setPath(path);
                                allAlbum.setAddTime(Long.MAX_VALUE);

                                albumList.add(allAlbum);
                            }

                            allAlbum.setCount(allAlbum.getCount() + 1);
                        }

                        // Only rows whose MEDIA_TYPE is video count toward the all-video album,
                        // and only when that album is enabled.
                        if (allVideoAlbumEnable
                                && mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                            if (allVideoAlbum == null) {
                                allVideoAlbum = callback.newAlbum();
                                allVideoAlbum.setId("-2");
                                allVideoAlbum.setName(albumConfig.getAllVideoAlbumName());
                                allVideoAlbum.setUri(uri);
                                allVideoAlbum.setPath(path);
                                allVideoAlbum.setAddTime(Long.MAX_VALUE - 1);

                                albumList.add(allVideoAlbum);
                            }

                            allVideoAlbum.setCount(allVideoAlbum.getCount() + 1);
                        }

                        // The first row of a bucket creates its album with count 1, and later rows
                        // look it up and add one. Example: three rows with bucket id "a" and one
                        // with "b" give albums of 3 and 1.
                        if (!map.containsKey(albumId)) {
                            result = callback.newAlbum();
                            result.setId(albumId);
                            result.setName(albumName);
                            result.setUri(uri);
                            result.setPath(path);
                            result.setCount(1);

                            map.put(albumId, result);

                            // Camera and DCIM get their pinned add times at creation; other bucket
                            // albums never receive an add time here.
                            if ("Camera".equals(albumName)) {
                                if (cameraAlbum == null) {
                                    cameraAlbum = result;
                                    cameraAlbum.setAddTime(Long.MAX_VALUE - 2);
                                }
                            } else if ("DCIM".equals(albumName)) {
                                if (dcimAlbum == null) {
                                    dcimAlbum = result;
                                    dcimAlbum.setAddTime(Long.MAX_VALUE - 3);
                                }
                            }
                        } else {
                            result = map.get(albumId);
                            if (result != null) {
                                result.setCount(result.getCount() + 1);
                            }
                        }
                    }
                } while (cursor.moveToNext());

                cursor.close();

                // The all albums were added during the loop, so bucket albums follow them. The
                // stable sort then moves Camera and DCIM forward and keeps albums with equal add
                // times in the order their bucket first appeared in the cursor.
                albumList.addAll(map.values());
                map.clear();

                Collections.sort(albumList, (left, right) -> {
                    if (right.getAddTime() > left.getAddTime())
                        return 1;
                    else if (right.getAddTime() == left.getAddTime())
                        return 0;
                    return -1;
                });

                return albumList;
            }

            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

}
