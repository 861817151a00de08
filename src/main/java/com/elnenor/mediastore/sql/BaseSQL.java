/*
 * Shared building blocks for MediaStore queries. It provides factories for single-column Where
 * conditions (media type, MIME, duration, size), OR groups of MIME values, and OrderBy objects
 * that default to date added descending. Other helpers turn a row's id, MIME type or path columns
 * into a content URI or a file path. Column constants are resolved once at class load, and the
 * media path column depends on the API level. The cursor-based path helpers read the current row,
 * so the caller must position it first. getPathFromUri runs its own query and closes it.
 */
package com.elnenor.mediastore.sql;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;

public class BaseSQL {

    /**
     * 是否启用适配模式，因为分区存储相关属性
     */
    public static final boolean USE_ADAPTATION_MODE = true;

    public static final String COLUMN_COUNT = "count";

    /**
     * 必须使用常量存储， 用以适配分区存储的问题
     */
    public static final String COLUMN_MEDIA_PATH = USE_ADAPTATION_MODE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? MediaStore.MediaColumns.RELATIVE_PATH : MediaStore.MediaColumns.DATA;
    /**
     * 媒体文件名称
     */
    public static final String COLUMN_MEDIA_DISPLAY_NAME = MediaStore.MediaColumns.DISPLAY_NAME;
    /**
     * 桶id
     */
    public static final String COLUMN_BUCKET_ID = MediaStore.Images.Media.BUCKET_ID;
    public static final String COLUMN_BUCKET_DISPLAY_NAME = MediaStore.Images.Media.BUCKET_DISPLAY_NAME;

    /**
     * 时长
     */
    public static final String COLUMN_DURATION = "duration";

    /**
     * 媒体数据
     */
    public static final String COLUMN_MEDIA_DATA = MediaStore.MediaColumns.DATA;

    /**
     * 媒体文件目录
     * 分区存储使用
     */
    public static final String COLUMN_MEDIA_RELATIVE_PATH = MediaStore.MediaColumns.RELATIVE_PATH;

    /**
     * 经度
     */
    public static final String COLUMN_LONGITUDE = "longitude";
    /**
     * 纬度
     */
    public static final String COLUMN_LATITUDE = "latitude";

    /**
     * 方向
     */
    public static final String COLUMN_ORIENTATION = "orientation";

    /**
     * Files collection of the external volume, which mixes images, videos and audio. Queries on it
     * filter by MEDIA_TYPE.
     */
    public static final Uri URI = MediaStore.Files.getContentUri("external");

    /**
     * 查询媒体类型是图片的数据
     */
    public static Where imageType() {
        // The type constant is passed as text because every Where value built here is a String.
        return new Where(MediaStore.Files.FileColumns.MEDIA_TYPE, String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE));
    }

    /**
     * 查询媒体类型是视频的数据
     */
    public static Where videoType() {
        return new Where(MediaStore.Files.FileColumns.MEDIA_TYPE, String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO));
    }

    /**
     * 查询媒体类型是音频的数据
     */
    public static Where audioType() {
        return new Where(MediaStore.Files.FileColumns.MEDIA_TYPE, String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO));
    }

    /**
     * 与排除类型
     */
    public static Where excludeMimeType(String mimeType) {
        // Three-argument Where takes column, operator and value in that order; here the operator
        // is "!=".
        return new Where(MediaStore.Images.ImageColumns.MIME_TYPE, "!=", mimeType);
    }

    /**
     * 排除gif动图
     */
    public static Where excludeGif() {
        return excludeMimeType("image/gif");
    }

    /**
     * 排除webp图片
     */
    public static Where excludeWebp() {
        return excludeMimeType("image/webp");
    }

    /**
     * 图片格式集合
     */
    public static Where imageMimeType() {
        Where jpg = new Where(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpg");
        Where jpeg = new Where(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
        Where png = new Where(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png");
        return new OrWhere(jpg, jpeg, png);
    }

    public static Where durationLimit(long duration) {
        // Concatenation with "" turns the long into decimal text, e.g. 3000 becomes "3000". The
        // comparison is strict, so a video of exactly that duration is excluded.
        return new Where(MediaStore.Video.VideoColumns.DURATION, ">", duration + "");
    }

    public static Where sizeLimit() {
        // Strict size > 0 drops rows recorded with zero bytes.
        return new Where(MediaStore.MediaColumns.SIZE, ">", "0");
    }

    /**
     * mp3 aac 格式音频
     */
    public static Where mp3Format() {
        Where mp3 = new Where(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
        Where mpeg = new Where(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
        Where aac = new Where(MediaStore.MediaColumns.MIME_TYPE, "audio/aac");
        return new OrWhere(mp3, mpeg, aac);
    }

    /**
     * 必须OR
     * mp4-avc-mp4-3gp
     */
    public static Where mp4Format() {
        Where avc = new Where(MediaStore.MediaColumns.MIME_TYPE, "video/avc");
        Where mp4es = new Where(MediaStore.MediaColumns.MIME_TYPE, "video/mp4v-es");
        Where mp4 = new Where(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
        Where threePgp = new Where(MediaStore.MediaColumns.MIME_TYPE, "video/3gpp");
        return new OrWhere(avc, mp4es, mp4, threePgp);
    }

    /**
     * 按添加时间倒序排列
     */
    public static OrderBy orderBy() {
        return new OrderBy(MediaStore.Images.Media.DATE_ADDED, "DESC");
    }

    /**
     * 使用传递过来的条件添加排序
     *
     * @param sortOrder 排序条件，形如 "列名 方向"
     */
    public static OrderBy orderBy(String sortOrder) {

        // 自己传入 排序规则
        if (sortOrder != null) {
            // Splits on runs of whitespace and accepts exactly two tokens. "_size ASC" yields
            // column _size and direction ASC, then date added descending is appended as a
            // tiebreaker. "title", "a b c" and " _size ASC" all fall back to the default; the last
            // one splits into an empty first token plus two more, three in all.
            String[] strings = sortOrder.split("\\s+");
            if (strings != null && strings.length == 2) {
                OrderBy order = new OrderBy(strings[0], strings[1]);
                order.addOrder(MediaStore.Images.Media.DATE_ADDED, "DESC");
                return order;
            }
        }
        // Null or malformed input gets the plain date-added descending order.
        return orderBy();
    }

    /**
     * 排序并限制数量
     *
     * @param count  数量
     * @param offset 偏移量
     */
    public static OrderBy orderBy(String sortOrder, int count, int offset) {
        // The ordering is resolved exactly as in orderBy(String) before count and offset are
        // attached to that same object.
        OrderBy orderBy = orderBy(sortOrder);
        orderBy.setLimitAndOffset(count, offset);
        return orderBy;
    }


    /**
     * Chooses the collection by MIME prefix and appends the id, so "image/png" with id 42 gives
     * the external Images URI ending in /42. A null or empty MIME type returns null, and so does
     * any other prefix such as "application/pdf".
     */
    public static String getMediaUri(String mimeType, long id) {
        if (TextUtils.isEmpty(mimeType))
            return null;

        Uri uri = null;
        if (mimeType.startsWith("audio/")) {
            uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
        } else if (mimeType.startsWith("image/")) {
            uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
        } else if (mimeType.startsWith("video/")) {
            uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
        }

        if (uri != null)
            return uri.toString();
        return null;
    }

    public static String getMediaUri(String mimeType, String volumeName, long id) {
        // The getContentUri(volume, id) overloads used below need API 30. Without a volume name,
        // or on older levels, this falls back to the external-volume form.
        if (TextUtils.isEmpty(volumeName) || Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return getMediaUri(mimeType, id);
        }

        if (TextUtils.isEmpty(mimeType))
            return null;

        // Same prefix dispatch as the two-argument form, but the URI is built within the named
        // volume.
        Uri uri = null;
        if (mimeType.startsWith("audio/")) {
            uri = MediaStore.Audio.Media.getContentUri(volumeName, id);
        } else if (mimeType.startsWith("image/")) {
            uri = MediaStore.Images.Media.getContentUri(volumeName, id);
        } else if (mimeType.startsWith("video/")) {
            uri = MediaStore.Video.Media.getContentUri(volumeName, id);
        }

        if (uri != null)
            return uri.toString();
        return null;
    }

    /**
     * 获取相册路径
     */
    public static String getAlbumPath(Cursor cursor) {
        return getPath(cursor, COLUMN_MEDIA_DISPLAY_NAME);
    }

    /**
     * 获取媒体路径
     */
    public static String getMediaPath(Cursor cursor) {
        // Images.Media.DISPLAY_NAME is inherited from MediaColumns, so this passes the same column
        // name as getAlbumPath and both build identical paths.
        return getPath(cursor, MediaStore.Images.Media.DISPLAY_NAME);
    }


    /**
     * The DATA value wins if that column exists and is non-empty. Otherwise RELATIVE_PATH is
     * joined to the external storage root and the display name read from the given column.
     * Example: "DCIM/Camera/" and "a.jpg" give root + "/DCIM/Camera/a.jpg". With both columns
     * absent the result is null, and an empty relative path is returned as is, with no root or
     * name.
     */
    private static String getPath(Cursor cursor, String displayName) {
        String path = null;
        if (cursor == null) {
            return null;
        }
        int dataIndex = cursor.getColumnIndex(COLUMN_MEDIA_DATA);
        if (dataIndex >= 0) {
            path = cursor.getString(dataIndex);
        }

        if (TextUtils.isEmpty(path)) {
            int relativePathIndex = cursor.getColumnIndex(COLUMN_MEDIA_RELATIVE_PATH);
            if (relativePathIndex >= 0) {
                String relativePath = cursor.getString(relativePathIndex);
                path = relativePath;
                if (!TextUtils.isEmpty(relativePath)) {
                    try {
                        // If this call throws, a fixed primary-storage root is used so the
                        // relative path still gets a prefix.
                        path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + relativePath;
                    } catch (Exception e) {
                        e.printStackTrace();
                        path = "/storage/emulated/0" + File.separator + relativePath;
                    }
                    int displayNameIndex = cursor.getColumnIndex(displayName);
                    // A missing or empty display name leaves the result as the folder path alone.
                    if (displayNameIndex >= 0) {
                        String fileName = cursor.getString(displayNameIndex);
                        if (!TextUtils.isEmpty(fileName)) {
                            // A trailing slash already separates folder and name, so the name is
                            // appended directly to avoid a doubled separator.
                            if (path.endsWith("/")) {
                                path += fileName;
                            } else {
                                path += File.separator + fileName;
                            }
                        }
                    }
                }
            }
        }
        return path;
    }

    /**
     * 根据URI获取对应的路径
     */
    public static String getPathFromUri(Context context, Uri uri) {
        // A null context or uri returns null without querying.
        if (null != context && uri != null) {
            String path = null;
            Cursor cursor = null;
            try {
                String[] proj = {MediaStore.Images.Media.DATA};
                cursor = context.getContentResolver().query(uri, proj, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    // getColumnIndexOrThrow throws when the provider returns no DATA column. That
                    // exception is caught like any query failure and leaves path null.
                    int columnIndex = cursor.getColumnIndexOrThrow(proj[0]);
                    if (columnIndex >= 0)
                        path = cursor.getString(columnIndex);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // This method owns the cursor, so it is closed on every path, including after an
                // exception.
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return path;
        }
        return null;
    }
}
