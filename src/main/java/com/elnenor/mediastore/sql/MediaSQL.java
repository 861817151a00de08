/*
 * Builds MediaStore file queries for a media picker. getSelectionAndArgs turns an album id and the
 * AlbumConfig flags into a Where tree, made from the select* helpers and BaseSQL conditions.
 * countItems, getAllItems and loadRange pass that tree and an OrderBy to Query.Builder against
 * URI. The id "-1" means every item, "-2" means every video, and any other id is matched as a
 * bucket id. When no condition applies, the callers skip the query and report zero or null. Query
 * exceptions are printed and swallowed, so callers see a null cursor or a count of 0 instead of an
 * exception.
 */
package com.elnenor.mediastore.sql;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elnenor.mediastore.config.AlbumConfig;
import com.elnenor.mediastore.config.Config;
import com.elnenor.mediastore.config.MediaConfig;
import com.elnenor.mediastore.model.IAlbum;

public class MediaSQL extends BaseSQL {

    /**
     * Column list handed to the query builder by getAllItems and loadRange; COLUMN_MEDIA_PATH is
     * inherited from BaseSQL and the other entries are MediaStore file columns.
     */
    public static final String[] PROJECTION = new String[] {
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.MIME_TYPE,
            COLUMN_MEDIA_PATH,
            MediaStore.Files.FileColumns.DISPLAY_NAME,
            MediaStore.Files.FileColumns.SIZE,
            MediaStore.Files.FileColumns.DURATION,
            MediaStore.Files.FileColumns.ORIENTATION,
            MediaStore.Files.FileColumns.DATE_MODIFIED,
            MediaStore.Files.FileColumns.DATE_TAKEN,
            MediaStore.Files.FileColumns.WIDTH,
            MediaStore.Files.FileColumns.HEIGHT
    };

    private static final String[] COUNT_PROJECTION = new String[] {
            "COUNT(*)"
    };

    /**
     * Equality test on BUCKET_ID that narrows a query to one album; for example bucketLimit("42")
     * renders as bucket_id=? with argument "42" on Q and later, or as bucket_id=42 below Q, since
     * only mime_type values get quoted.
     */
    public static Where bucketLimit(String value) {
        return new Where(MediaStore.MediaColumns.BUCKET_ID, value);
    }

    /**
     * Counts rows by running the full query and reading the cursor's row count. A null Where, a
     * thrown exception and a null cursor all give 0, so a zero result does not tell an empty album
     * apart from a failed query.
     */
    public static int countItems(@NonNull Context context, @NonNull IAlbum album, @NonNull AlbumConfig config, @NonNull MediaConfig mediaConfig) {
        Where where = getSelectionAndArgs(album, config, mediaConfig);
        if (where == null)
            return 0;

        // The sort setting is looked up under the same id the selection used, falling back to "-1"
        // when album is null.
        OrderBy orderBy = orderBy(mediaConfig.getOrderBy(album != null ? album.getId() : "-1"));

        int count = 0;
        Cursor cursor = null;
        try {
            cursor = new Query.Builder()
                    .uri(URI)
                    .project(null)
                    .where(where)
                    .orderBy(orderBy)
                    .build()
                    .query(context);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // The cursor is closed here because only its size is needed; getAllItems and loadRange
        // hand their cursors to the caller instead.
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }
        return count;
    }

    /**
     * Returns an open cursor over every matching item with no limit, or null when no condition
     * applies or the query throws; the caller owns the cursor and must close it.
     */
    @Nullable
    public static Cursor getAllItems(@NonNull Context context, @NonNull IAlbum album, @NonNull AlbumConfig config, @NonNull MediaConfig mediaConfig) {
        Where where = getSelectionAndArgs(album, config, mediaConfig);
        if (where == null)
            return null;

        OrderBy orderBy = orderBy(mediaConfig.getOrderBy(album != null ? album.getId() : "-1"));

        Cursor cursor = null;
        try {
            cursor = new Query.Builder()
                    .uri(URI)
                    .project(PROJECTION)
                    .where(where)
                    .orderBy(orderBy)
                    .build()
                    .query(context);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * Picks one selector from the album id and config flags. The flags are tested in a fixed
     * order: images, then videos, then audio, then the mixed image-and-video default, so if
     * several only-flags are set the first one wins. Example: id "-1", no only-flag, isOnlyMp4
     * true and isExcludeGifAndWebp false leads to selectImageAndMp4Video(minDuration). The result
     * is null only for "-2" when videos are neither exclusive nor included.
     */
    public static Where getSelectionAndArgs(@NonNull IAlbum album, @NonNull AlbumConfig config, @NonNull MediaConfig mediaConfig) {
        // A null album is read as the all-items id "-1".
        String id = album != null ? album.getId() : "-1";
        // minDuration reaches only the video and audio conditions; no image condition uses it.
        long minDuration = config.getMinDuration();

        Where where = null;
        if ("-1".equals(id)) {  // all
            if (config.isOnlyImages()) { // only images
                if (config.isExcludeGifAndWebp()) {  // exclude gif/webp
                    where = selectImageExcludeGifAndWebp();
                } else {  // include gif/webp
                    where = selectImage();
                }
            } else if (config.isOnlyVideos()) {  // only videos
                if (config.isOnlyMp4()) {  // only mp4 videos
                    where = selectMp4Video(minDuration);
                } else {  // include other container format, such as .avi, .3gp, .mov, etc.
                    where = selectVideo(minDuration);
                }
            } else if (config.isOnlyAudios()) {  // only audios
                where = selectAudio(minDuration);
            } else {  // include images and videos
                if (config.isOnlyMp4()) {  // only mp4 videos
                    if (config.isExcludeGifAndWebp()) {  // exclude gif/webp
                        where = selectImageAndMp4VideoExcludeGifAndWebp(minDuration);
                    } else {  // include gif/webp
                        where = selectImageAndMp4Video(minDuration);
                    }
                } else {  // include other container format, such as .avi, .3gp, .mov, etc.
                    if (config.isExcludeGifAndWebp()) {  // exclude gif/webp
                        where = selectImageAndVideoExcludeGifAndWebp(minDuration);
                    } else {  // include gif/webp
                        where = selectImageAndVideo(minDuration);
                    }
                }
            }
        } else if ("-2".equals(id)) {  // all videos
            // The all-videos view still honours isOnlyMp4; if videos are not allowed at all, where
            // stays null and every caller skips the query.
            if (config.isOnlyVideos() || config.includeVideos()) {
                if (config.isOnlyMp4()) {  // only mp4 videos
                    where = selectMp4Video(minDuration);
                } else {  // include other container format, such as .avi, .3gp, .mov, etc.
                    where = selectVideo(minDuration);
                }
            }
        } else {  // normal album
            // Bucket branch: every choice adds bucketLimit(id).
            if (config.isOnlyImages()) { // only images
                if (config.isExcludeGifAndWebp()) {  // exclude gif/webp
                    where = selectAlbumForImageExcludeGifAndWebp(id);
                } else {  // include gif/webp
                    where = selectAlbumForImage(id);
                }
            } else if (config.isOnlyVideos()) {  // only videos
                if (config.isOnlyMp4()) {  // only mp4 videos
                    where = selectAlbumForMp4Video(id, minDuration);
                } else {  // include other container format, such as .avi, .3gp, .mov, etc.
                    where = selectAlbumForVideo(id, minDuration);
                }
            } else if (config.isOnlyAudios()) {  // only audios
                where = new AndWhere(selectAudio(minDuration), MediaSQL.bucketLimit(id));
            } else {  // include images and videos
                if (config.isOnlyMp4()) {  // only mp4 videos
                    if (config.isExcludeGifAndWebp()) {  // exclude gif/webp
                        where = selectAlbumForImageAndMp4VideoExcludeGifAndWebp(id, minDuration);
                    } else {  // include gif/webp
                        where = selectAlbumForImageAndMp4Video(id, minDuration);
                    }
                } else {  // include other container format, such as .avi, .3gp, .mov, etc.
                    if (config.isExcludeGifAndWebp()) {  // exclude gif/webp
                        where = selectAlbumForImageAndVideoExcludeGifAndWebp(id, minDuration);
                    } else {  // include gif/webp
                        where = selectAlbumForImageAndVideo(id, minDuration);
                    }
                }
            }
        }

        return where;
    }

    /**
     * Same selection and cursor contract as getAllItems, but offset and limit are handed to
     * orderBy along with the sort key, and Query reads the limit and offset back from the OrderBy
     * it is given. For example offset 40 with limit 20 asks for rows 41 to 60 in sort order.
     */
    public static Cursor loadRange(@NonNull Context context, @NonNull IAlbum album, @NonNull AlbumConfig config, @NonNull MediaConfig mediaConfig, int offset, int limit) {
        Where where = getSelectionAndArgs(album, config, mediaConfig);
        if (where == null)
            return null;

        OrderBy orderBy = orderBy(mediaConfig.getOrderBy(album != null ? album.getId() : "-1"), offset, limit);

        Cursor cursor = null;
        try {
            cursor = new Query.Builder()
                    .uri(URI)
                    .project(PROJECTION)
                    .where(where)
                    .orderBy(orderBy)
                    .build()
                    .query(context);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * Returns null for RATIO_ALL and for any mode other than the three handled below. Otherwise
     * the result has the shape (width=0 OR height=0) OR (rotated test OR unrotated test).
     */
    public static Where ratioLimit(int ratio) {
        Where where = null;
        if (ratio != Config.RATIO_ALL) {
            Where where1 = new Where(MediaStore.Files.FileColumns.WIDTH, "0");
            Where where2 = new Where(MediaStore.Files.FileColumns.HEIGHT, "0");
            // A zero width or height means the shape is unknown, so such rows pass the filter
            // whatever the mode.
            OrWhere orWhere1 = new OrWhere(where1, where2);

            Where where_width_gt_height = new Where(MediaStore.Files.FileColumns.WIDTH, ">", MediaStore.Files.FileColumns.HEIGHT);
            Where where_width_lt_height = new Where(MediaStore.Files.FileColumns.WIDTH, "<", MediaStore.Files.FileColumns.HEIGHT);
            Where where_width_eq_height = new Where(MediaStore.Files.FileColumns.WIDTH, "=", MediaStore.Files.FileColumns.HEIGHT);

            Where where_orientation_eq_90 = new Where(MediaStore.Files.FileColumns.ORIENTATION, "90");
            Where where_orientation_eq_270 = new Where(MediaStore.Files.FileColumns.ORIENTATION, "270");
            OrWhere orWhere2 = new OrWhere(where_orientation_eq_90, where_orientation_eq_270);

            Where where_orientation_neq_90 = new Where(MediaStore.Files.FileColumns.ORIENTATION, "!=", "90");
            Where where_orientation_neq_270 = new Where(MediaStore.Files.FileColumns.ORIENTATION, "!=", "270");
            AndWhere andWhere1 = new AndWhere(where_orientation_neq_90, where_orientation_neq_270);

            OrWhere orWhere3 = null;
            // For rows rotated by 90 or 270 the stored width and height are swapped relative to
            // how the item is shown, so the comparison is inverted. Example: a 1920x1080 row at
            // orientation 0 counts as horizontal, and so does a 1080x1920 row at orientation 90.
            if (ratio == Config.RATION_HORIZONTAL) {
                AndWhere andWhere2 = new AndWhere(orWhere2, where_width_lt_height);
                AndWhere andWhere3 = new AndWhere(andWhere1, where_width_gt_height);
                orWhere3 = new OrWhere(andWhere2, andWhere3);
            }
            else if (ratio == Config.RATION_VERTICAL) {
                AndWhere andWhere2 = new AndWhere(orWhere2, where_width_gt_height);
                AndWhere andWhere3 = new AndWhere(andWhere1, where_width_lt_height);
                orWhere3 = new OrWhere(andWhere2, andWhere3);
            }
            else if (ratio == Config.RATION_SQUARE) {
                AndWhere andWhere2 = new AndWhere(orWhere2, where_width_eq_height);
                AndWhere andWhere3 = new AndWhere(andWhere1, where_width_eq_height);
                orWhere3 = new OrWhere(andWhere2, andWhere3);
            }

            if (orWhere3 != null) {
                where = new OrWhere(orWhere1, orWhere3);
            }
        }
        return where;
    }


    //region：* select
    public static Where selectAlbumForImage(String albumId) {
        Where where = new AndWhere(BaseSQL.imageType(),
                BaseSQL.sizeLimit(),
                MediaSQL.bucketLimit(albumId));
        return where;
    }

    /**
     * In the mixed selectors the per-type conditions sit inside the OR, so the mp4 and duration
     * limits narrow only the video side. sizeLimit and the bucket sit outside the OR and apply to
     * both images and videos.
     */
    public static Where selectAlbumForImageAndMp4Video(String albumId, long minDuration) {
        Where image = BaseSQL.imageType();
        Where video = new AndWhere(BaseSQL.videoType(),
                BaseSQL.mp4Format(),
                BaseSQL.durationLimit(minDuration));
        OrWhere orWhere1 = new OrWhere(image, video);
        Where where = new AndWhere(orWhere1,
                BaseSQL.sizeLimit(),
                MediaSQL.bucketLimit(albumId));
        return where;
    }

    /**
     * Same shape as selectAlbumForImageAndMp4Video, with the gif and webp exclusions placed on the
     * image side only, so videos are unaffected by them.
     */
    public static Where selectAlbumForImageAndMp4VideoExcludeGifAndWebp(String albumId, long minDuration) {
        Where image = new AndWhere(BaseSQL.imageType(),
                BaseSQL.excludeGif(),
                BaseSQL.excludeWebp());
        Where video = new AndWhere(BaseSQL.videoType(),
                BaseSQL.mp4Format(),
                BaseSQL.durationLimit(minDuration));
        OrWhere orWhere = new OrWhere(image, video);
        Where where = new AndWhere(orWhere,
                BaseSQL.sizeLimit(),
                MediaSQL.bucketLimit(albumId));
        return where;
    }

    /**
     * Like the mp4 variant but any video container is accepted; only the duration limit narrows
     * the video side.
     */
    public static Where selectAlbumForImageAndVideo(String albumId, long minDuration) {
        Where image = BaseSQL.imageType();
        Where video = new AndWhere(BaseSQL.videoType(), BaseSQL.durationLimit(minDuration));
        OrWhere orWhere = new OrWhere(image, video);
        Where where = new AndWhere(orWhere,
                BaseSQL.sizeLimit(),
                MediaSQL.bucketLimit(albumId));
        return where;
    }

    public static Where selectAlbumForImageAndVideoExcludeGifAndWebp(String albumId, long minDuration) {
        Where image = new AndWhere(BaseSQL.imageType(),
                BaseSQL.excludeGif(),
                BaseSQL.excludeWebp());
        Where video = new AndWhere(BaseSQL.videoType(), BaseSQL.durationLimit(minDuration));
        OrWhere orWhere = new OrWhere(image, video);
        Where where = new AndWhere(orWhere,
                BaseSQL.sizeLimit(),
                MediaSQL.bucketLimit(albumId));
        return where;
    }

    public static Where selectAlbumForImageExcludeGifAndWebp(String albumId) {
        Where where = new AndWhere(BaseSQL.imageType(),
                BaseSQL.sizeLimit(),
                BaseSQL.excludeGif(),
                BaseSQL.excludeWebp(),
                MediaSQL.bucketLimit(albumId));
        return where;
    }

    /**
     * All terms are ANDed flat; their order changes only the order of placeholders and arguments,
     * not which rows match.
     */
    public static Where selectAlbumForMp4Video(String albumId, long minDuration) {
        Where where = new AndWhere(BaseSQL.videoType(),
                BaseSQL.mp4Format(),
                BaseSQL.sizeLimit(),
                MediaSQL.bucketLimit(albumId),
                BaseSQL.durationLimit(minDuration));
        return where;
    }

    public static Where selectAlbumForVideo(String albumId, long minDuration) {
        Where where = new AndWhere(BaseSQL.videoType(),
                BaseSQL.sizeLimit(),
                MediaSQL.bucketLimit(albumId),
                BaseSQL.durationLimit(minDuration));
        return where;
    }

    /**
     * Audio rows in mp3 format that meet the minimum duration. Unlike the image and video
     * selectors it has no sizeLimit term, and the album branch of getSelectionAndArgs adds
     * bucketLimit around it separately.
     */
    public static Where selectAudio(long minDuration) {
        Where where = new AndWhere(BaseSQL.audioType(),
                BaseSQL.mp3Format(),
                BaseSQL.durationLimit(minDuration));
        return where;
    }

    public static Where selectImage() {
        Where where = new AndWhere(BaseSQL.imageType(), BaseSQL.sizeLimit());
        return where;
    }

    /**
     * Unscoped counterpart of selectAlbumForImageAndMp4Video: the same OR of images and mp4
     * videos, limited only by size, which getSelectionAndArgs uses for the "-1" id.
     */
    public static Where selectImageAndMp4Video(long minDuration) {
        Where image = BaseSQL.imageType();
        Where video = new AndWhere(BaseSQL.videoType(),
                BaseSQL.mp4Format(),
                BaseSQL.durationLimit(minDuration));
        OrWhere orWhere1 = new OrWhere(image, video);
        Where where = new AndWhere(orWhere1, BaseSQL.sizeLimit());
        return where;
    }

    public static Where selectImageAndMp4VideoExcludeGifAndWebp(long minDuration) {
        Where image = new AndWhere(BaseSQL.imageType(),
                BaseSQL.excludeGif(),
                BaseSQL.excludeWebp());
        Where video = new AndWhere(BaseSQL.videoType(),
                BaseSQL.mp4Format(),
                BaseSQL.durationLimit(minDuration));
        OrWhere orWhere = new OrWhere(image, video);
        Where where = new AndWhere(orWhere, BaseSQL.sizeLimit());
        return where;
    }

    public static Where selectImageAndVideo(long minDuration) {
        Where image = BaseSQL.imageType();
        Where video = new AndWhere(BaseSQL.videoType(), BaseSQL.durationLimit(minDuration));
        OrWhere orWhere = new OrWhere(image, video);
        Where where = new AndWhere(orWhere, BaseSQL.sizeLimit());
        return where;
    }

    public static Where selectImageAndVideoExcludeGifAndWebp(long minDuration) {
        Where image = new AndWhere(BaseSQL.imageType(),
                BaseSQL.excludeGif(),
                BaseSQL.excludeWebp());
        Where video = new AndWhere(BaseSQL.videoType(), BaseSQL.durationLimit(minDuration));
        OrWhere orWhere = new OrWhere(image, video);
        Where where = new AndWhere(orWhere, BaseSQL.sizeLimit());
        return where;
    }

    public static Where selectImageExcludeGifAndWebp() {
        Where where = new AndWhere(BaseSQL.imageType(),
                BaseSQL.excludeGif(),
                BaseSQL.excludeWebp(),
                BaseSQL.sizeLimit());
        return where;
    }

    /**
     * Shared by the all-items and all-videos ids when only mp4 videos are wanted.
     */
    public static Where selectMp4Video(long minDuration) {
        Where where = new AndWhere(BaseSQL.videoType(),
                BaseSQL.mp4Format(),
                BaseSQL.sizeLimit(),
                BaseSQL.durationLimit(minDuration));
        return where;
    }

    public static Where selectVideo(long minDuration) {
        Where where = new AndWhere(BaseSQL.videoType(), BaseSQL.sizeLimit(), BaseSQL.durationLimit(minDuration));
        return where;
    }
    //endregion
}
