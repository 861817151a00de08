/*
 * Builds MediaStore queries for album and media listing. Static helpers combine the media-type,
 * MIME, duration, size and bucket conditions inherited from BaseSQL into AndWhere/OrWhere trees.
 * The loader methods pass a tree, a projection and the date-added ordering to Query.Builder to get
 * a Cursor. getSelectionAndArgs turns an AlbumConfig plus an optional bucket id into one of the
 * select* conditions, and both loadAlbum overloads go through it. Every loader catches exceptions
 * and returns null in that case, so callers must null-check the cursor and close it themselves.
 */
package com.elnenor.mediastore.sql;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.elnenor.mediastore.config.AlbumConfig;

/**
 * 专辑相关数据操作类
 */
public class AlbumSQL extends BaseSQL {

    /**
     * Columns read from the Files collection for album rows. COLUMN_MEDIA_PATH resolves to
     * RELATIVE_PATH or DATA depending on the API level, so which path column a row carries varies
     * by device; BaseSQL.getPath checks for both.
     */
    public static final String[] PROJECTION = new String[]{MediaStore.Images.Media._ID, COLUMN_BUCKET_ID,
            COLUMN_BUCKET_DISPLAY_NAME, COLUMN_MEDIA_PATH, COLUMN_MEDIA_DISPLAY_NAME, MediaStore.Files.FileColumns.MEDIA_TYPE,
            MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATE_ADDED};
    /**
     * Smaller projection for the per-type Images and Video collections, without bucket, media-type
     * or date-added columns.
     */
    public static final String[] IMAGE_OR_VIDEO_PROJECTION = new String[]{MediaStore.Images.ImageColumns._ID, COLUMN_MEDIA_PATH,
            COLUMN_MEDIA_DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE};

    /**
     * Restricts rows to one bucket id. It uses the two-argument Where with no operator, unlike the
     * "!=" and ">" conditions built in BaseSQL.
     */
    public static Where bucketLimit(String bucketId) {
        return new Where(BaseSQL.COLUMN_BUCKET_ID, bucketId);
    }

    /**
     * Queries the Images collection directly, so no media-type term is needed. The condition drops
     * only image/gif rows and rows whose size is not above zero, so WebP images stay in. If the
     * query throws, the null cursor is returned.
     */
    public static Cursor getImageAlbum(Context context) {
        Cursor cursor = null;
        try {
            cursor = new Query.Builder()
                    .uri(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                    .project(IMAGE_OR_VIDEO_PROJECTION)
                    .where(AlbumSQL.selectCountForImageExcludeGifAndWebp2())
                    .orderBy(BaseSQL.orderBy())
                    .build()
                    .query(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * Same shape as getImageAlbum against the Video collection. Since that collection holds only
     * videos, the condition is just size > 0, with no MP4 or duration filter.
     */
    public static Cursor getVideoAlbum(Context context) {
        Cursor cursor = null;
        try {
            cursor = new Query.Builder()
                    .uri(MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
                    .project(IMAGE_OR_VIDEO_PROJECTION)
                    .where(AlbumSQL.selectCountForVideo2())
                    .orderBy(BaseSQL.orderBy())
                    .build()
                    .query(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * Picks a condition from the config flags in a fixed precedence: onlyImages wins over
     * onlyVideos, and in the mixed case onlyMp4 together with excludeGifAndWebp is tested before
     * either flag alone. Example: onlyImages=false, onlyVideos=false, onlyMp4=true,
     * excludeGifAndWebp=false reaches selectImageAndMp4Video. A null or empty bucketId selects the
     * library-wide variants. Otherwise the same tree is walked using the overloads that add
     * bucketLimit.
     */
    public static Where getSelectionAndArgs(String bucketId, @NonNull AlbumConfig config) {
        if (TextUtils.isEmpty(bucketId)) {
            // The minimum duration feeds every branch that can match videos; the image-only
            // branches ignore it.
            long tempDuration = config.getMinDuration();
            return config.isOnlyImages() ?
                    (config.isExcludeGifAndWebp() ? AlbumSQL.selectImageExcludeGifAndWebp() : AlbumSQL.selectImage()) :
                    config.isOnlyVideos() ?
                            (config.isOnlyMp4() ? AlbumSQL.selectMp4Video(tempDuration) : AlbumSQL.selectVideo(tempDuration)) :
                            (config.isOnlyMp4() && config.isExcludeGifAndWebp() ? AlbumSQL.selectImageAndMp4VideoExcludeGifAndWebp(tempDuration) :
                                    (config.isExcludeGifAndWebp() ? AlbumSQL.selectImageAndVideoExcludeGifAndWebp(tempDuration) :
                                            (config.isOnlyMp4() ? AlbumSQL.selectImageAndMp4Video(tempDuration) : AlbumSQL.selectImageAndVideo(tempDuration))));
        } else {
            long tempDuration = config.getMinDuration();
            return config.isOnlyImages() ?
                    (config.isExcludeGifAndWebp() ? AlbumSQL.selectImageExcludeGifAndWebp(bucketId) : AlbumSQL.selectImage(bucketId)) :
                    config.isOnlyVideos() ?
                            (config.isOnlyMp4() ? AlbumSQL.selectMp4Video(tempDuration, bucketId) : AlbumSQL.selectVideo(tempDuration, bucketId)) :
                            (config.isOnlyMp4() && config.isExcludeGifAndWebp() ? AlbumSQL.selectImageAndMp4VideoExcludeGifAndWebp(tempDuration, bucketId) :
                                    (config.isExcludeGifAndWebp() ? AlbumSQL.selectImageAndVideoExcludeGifAndWebp(tempDuration, bucketId) :
                                            (config.isOnlyMp4() ? AlbumSQL.selectImageAndMp4Video(tempDuration, bucketId) : AlbumSQL.selectImageAndVideo(tempDuration, bucketId))));
        }
    }

    /**
     * Loads all matching media from the Files collection, newest first. On API 29 exactly it calls
     * project and adds no grouping. On every other level it calls project2 and adds
     * groupBy(COLUMN_BUCKET_ID). Both paths pass a null bucket id, so the selection is always
     * library-wide.
     */
    public static Cursor loadAlbum(Context context, AlbumConfig config) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            Cursor cursor = null;
            try {
                cursor = new Query.Builder()
                        .uri(BaseSQL.URI)
                        .project(PROJECTION)
                        .where(getSelectionAndArgs(null, config))
                        .orderBy(BaseSQL.orderBy())
                        .build()
                        .query(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 使用MediaStore接口查询手机中含有媒体类型的专辑
            return cursor;
        } else {
            Cursor cursor = null;
            try {
                cursor = new Query.Builder()
                        .uri(BaseSQL.URI)
                        .project2(PROJECTION)
                        .where(getSelectionAndArgs(null, config))
                        .groupBy(BaseSQL.COLUMN_BUCKET_ID)
                        .orderBy(BaseSQL.orderBy())
                        .build()
                        .query(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return cursor;
        }
    }

    /**
     * Loads one album's media with the full projection and no grouping. A null or empty bucketId
     * falls through getSelectionAndArgs to the library-wide condition, giving the same query as
     * loadAlbum on API 29.
     */
    public static Cursor loadAlbum(Context context, AlbumConfig config, String bucketId) {
        Cursor cursor = null;
        try {
            cursor = new Query.Builder()
                    .uri(BaseSQL.URI)
                    .project(PROJECTION)
                    .where(getSelectionAndArgs(bucketId, config))
                    .orderBy(BaseSQL.orderBy())
                    .build()
                    .query(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * 查询媒体数量（只管图片的）
     */
    public static Where selectCountForImageExcludeGifAndWebp() {
        // Combines image type, GIF exclusion and size > 0. WebP rows are not excluded by this
        // condition.
        return new AndWhere(
                AlbumSQL.imageType(),
                AlbumSQL.excludeGif(),
                AlbumSQL.sizeLimit());
    }

    /**
     * Variant without the media-type term, for the Images collection where the type is already
     * implied; getImageAlbum uses it.
     */
    public static Where selectCountForImageExcludeGifAndWebp2() {
        return new AndWhere(
                AlbumSQL.excludeGif(),
                AlbumSQL.sizeLimit());
    }

    /**
     * 查询视频数量
     */
    public static Where selectCountForVideo() {
        // Video-type rows of positive size, with no duration or MIME filter.
        return new AndWhere(
                AlbumSQL.videoType(),
                AlbumSQL.sizeLimit());
    }

    /**
     * Size condition only, for the Video collection queried by getVideoAlbum.
     */
    public static Where selectCountForVideo2() {
        return AlbumSQL.sizeLimit();
    }

    /**
     * 选择所有图片
     */
    public static Where selectImage() {
        return AlbumSQL.imageType();
    }

    /**
     * Images of any MIME type, or videos that are in the MP4 MIME family and longer than duration.
     * The duration test is strict, so with duration 0 a video reporting 0 is dropped while images
     * are unaffected.
     */
    public static Where selectImageAndMp4Video(long duration) {
        return new OrWhere(
                AlbumSQL.imageType(),
                new AndWhere(
                        AlbumSQL.videoType(),
                        AlbumSQL.mp4Format(),
                        durationLimit(duration)
                )
        );
    }

    /**
     * Like selectImageAndMp4Video, but the image branch also drops GIF and WebP. Those exclusions
     * sit inside the image AND group, so they constrain only images.
     */
    public static Where selectImageAndMp4VideoExcludeGifAndWebp(long duration) {
        return new OrWhere(
                new AndWhere(
                        AlbumSQL.imageType(),
                        AlbumSQL.excludeGif(),
                        AlbumSQL.excludeWebp()
                ),
                new AndWhere(
                        AlbumSQL.videoType(),
                        AlbumSQL.mp4Format(),
                        durationLimit(duration)
                )
        );
    }

    /**
     * Images unfiltered, or videos of any format above the duration.
     */
    public static Where selectImageAndVideo(long duration) {
        return new OrWhere(
                AlbumSQL.imageType(),
                new AndWhere(
                        AlbumSQL.videoType(),
                        durationLimit(duration))
        );
    }

    /**
     * Images other than GIF and WebP, or videos of any format above the duration.
     */
    public static Where selectImageAndVideoExcludeGifAndWebp(long duration) {
        return new OrWhere(
                new AndWhere(
                        AlbumSQL.imageType(),
                        AlbumSQL.excludeGif(),
                        AlbumSQL.excludeWebp()),
                new AndWhere(
                        AlbumSQL.videoType(),
                        durationLimit(duration)
                )
        );
    }

    /**
     * 选择所有图片，排除gif和webp格式
     */
    public static Where selectImageExcludeGifAndWebp() {
        return new AndWhere(
                AlbumSQL.imageType(),
                AlbumSQL.excludeGif(),
                excludeWebp());
    }

    /**
     * 选择mp4格式的视频
     *
     * @param duration 录制时长
     */
    public static Where selectMp4Video(long duration) {
        // All three must hold: video type, one of the MP4-family MIME values, and a duration
        // strictly above the limit.
        return new AndWhere(
                AlbumSQL.videoType(),
                AlbumSQL.mp4Format(),
                durationLimit(duration));
    }

    /**
     * 选择所有视频
     *
     * @param duration 视频录制时长
     */
    public static Where selectVideo(long duration) {
        return new AndWhere(
                AlbumSQL.videoType(),
                durationLimit(duration));
    }


    /**
     * 选择指定相册所有图片
     */
    public static Where selectImage(String bucketId) {
        return new AndWhere(
                AlbumSQL.imageType(),
                bucketLimit(bucketId));
    }

    /**
     * 选择指定相册所有图片，排除gif和webp格式
     */
    public static Where selectImageExcludeGifAndWebp(String bucketId) {
        return new AndWhere(
                AlbumSQL.imageType(),
                AlbumSQL.excludeGif(),
                excludeWebp(),
                bucketLimit(bucketId));
    }

    /**
     * 选择指定相册，mp4格式的视频
     *
     * @param duration 录制时长
     */
    public static Where selectMp4Video(long duration, String bucketId) {
        // selectMp4Video with the bucket restriction added as a fourth AND term.
        return new AndWhere(
                AlbumSQL.videoType(),
                AlbumSQL.mp4Format(),
                durationLimit(duration),
                bucketLimit(bucketId));
    }

    /**
     * 选择指定相册，所有视频
     *
     * @param duration 视频录制时长
     */
    public static Where selectVideo(long duration, String bucketId) {
        return new AndWhere(
                AlbumSQL.videoType(),
                durationLimit(duration),
                bucketLimit(bucketId));
    }

    /**
     * The bucket restriction is repeated inside each OR branch. Placing it in only one branch
     * would let the other branch match files from every album.
     */
    public static Where selectImageAndMp4Video(long duration, String bucketId) {
        return new OrWhere(
                new AndWhere(
                        AlbumSQL.imageType(),
                        bucketLimit(bucketId)
                ),
                new AndWhere(
                        AlbumSQL.videoType(),
                        AlbumSQL.mp4Format(),
                        durationLimit(duration),
                        bucketLimit(bucketId))
        );
    }

    /**
     * Bucket-scoped form of selectImageAndMp4VideoExcludeGifAndWebp; both OR branches carry
     * bucketLimit for the same reason as above.
     */
    public static Where selectImageAndMp4VideoExcludeGifAndWebp(long duration, String bucketId) {
        return new OrWhere(
                new AndWhere(
                        AlbumSQL.imageType(),
                        AlbumSQL.excludeGif(),
                        AlbumSQL.excludeWebp(),
                        bucketLimit(bucketId)),
                new AndWhere(
                        AlbumSQL.videoType(),
                        AlbumSQL.mp4Format(),
                        durationLimit(duration),
                        bucketLimit(bucketId)
                )
        );
    }

    /**
     * Bucket-scoped form of selectImageAndVideo, with bucketLimit in each branch.
     */
    public static Where selectImageAndVideo(long duration, String bucketId) {
        return new OrWhere(
                new AndWhere(
                        AlbumSQL.imageType(),
                        bucketLimit(bucketId)),
                new AndWhere(
                        AlbumSQL.videoType(),
                        durationLimit(duration),
                        bucketLimit(bucketId))
        );
    }

    /**
     * Bucket-scoped form of selectImageAndVideoExcludeGifAndWebp, with bucketLimit in each branch.
     */
    public static Where selectImageAndVideoExcludeGifAndWebp(long duration, String bucketId) {
        return new OrWhere(
                new AndWhere(
                        AlbumSQL.imageType(),
                        AlbumSQL.excludeGif(),
                        AlbumSQL.excludeWebp(),
                        bucketLimit(bucketId)),
                new AndWhere(
                        AlbumSQL.videoType(),
                        durationLimit(duration),
                        bucketLimit(bucketId)
                )
        );
    }
}
