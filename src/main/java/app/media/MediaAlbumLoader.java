/*
 * Singleton that reads the device MediaStore to build cached album lists (all media, images only,
 * videos only) and to fetch pages of media items as ThumbItem objects. The constructor runs
 * reloadAlbums synchronously: it queries image and video buckets separately, merges them by bucket
 * name into the combined list, pins the system, Camera and DCIM albums near the front, then swaps
 * all three cached lists under the instance lock and notifies listeners. A listener added after
 * loading is replayed the cached lists at once. queryMediaPage reads a window of pageSize rows
 * around a selected position, either across all buckets or within one named bucket, and drops rows
 * whose file is gone.
 */
package app.media;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.elnenor.album2.customview.MimeType;
import com.elnenor.mancameramini.R;
import com.elnenor.photoPicker.ThumbnailCache.ThumbItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class MediaAlbumLoader {
    private final Context appContext;
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile MediaAlbumLoader instance;
    public static boolean busy = false;
    private int loadCount = 0;
    private int scanType = 0;
    /**
     * Rows per page; queryMediaPage centres its window on the selected index, half of this before
     * it.
     */
    private int pageSize = 200;
    public static int mediaCount;
    private int preloadCount = 5;
    /**
     * Files table on the external volume, which holds both images and videos; every paged query in
     * this class goes through it.
     */
    private final static Uri externalFilesUri = MediaStore.Files.getContentUri("external");

    private final static String[] albumColumns = new String[]{
            MediaStore.Files.FileColumns._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DATE_TAKEN,
            "count",
    };
    /**
     * Projection for the grouped mixed-media query in queryAlbums; the last entry is an aggregate
     * expression, not a stored column.
     */
    private final static String[] albumCountColumns = new String[]{
            MediaStore.Files.FileColumns._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DATE_TAKEN,
            "count(_id)"
    };
    private final static String[] imageAndVideoTypes = new String[]{
            String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
            String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)
    };

    /**
     * Values for the five placeholders of queryAlbums' grouped selection, in order: image type,
     * video type, then the three accepted video MIME types.
     */
    private final static String[] mediaTypeArgs = {
            String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
            String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO),
            "video/mp4",
            "video/3gpp",
            "video/avc"
    };

    /**
     * Per-item projection; its order matters because getLatestPhoto and queryMediaPage read
     * columns by position 0 to 6 through columnsIndex.
     */
    private final static String[] fileColumns = new String[]{
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Files.FileColumns.DATE_MODIFIED,
            MediaStore.Files.FileColumns.ORIENTATION,
            MediaStore.Files.FileColumns.MIME_TYPE,
            MediaStore.Files.FileColumns.SIZE,
            MediaStore.Files.FileColumns.DURATION
    };

    /**
     * Selection argument passed by getLatestPhoto.
     */
    private final static String[] imageTypeArg = new String[]{
            String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
    };

    /**
     * Same values as mediaTypeArgs, used by queryMediaPage for the all-bucket mixed-media
     * selection.
     */
    private final static String[] mediaTypeArgsAll = {
            String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
            String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO),
            "video/mp4",
            "video/3gpp",
            "video/avc"
    };

    /**
     * Combined image and video albums. These three lists are cleared and refilled inside
     * synchronized(this) by reloadAlbums and handed out as live objects, so holders see later
     * reloads in the same list instances.
     */
    private final List<AlbumItem> albums = new ArrayList<>();
    private final List<AlbumItem> videoAlbums = new ArrayList<>();
    private final List<AlbumItem> imageAlbums = new ArrayList<>();
    /**
     * Position of the bucket last passed to queryMediaPage within the list for its media type; 0
     * when the name is empty or not found.
     */
    private int selectedAlbumIndex = 0;
    /**
     * Additions happen under the instance lock; removeListener changes it without the lock.
     */
    private final List<AlbumListener> listeners = new ArrayList<>();
    /**
     * Becomes true after the first reloadAlbums; addListener uses it to replay cached lists and
     * refresh(false) uses it to skip reloading.
     */
    private boolean loaded = false;
    /**
     * True only while reloadAlbums is running.
     */
    private final AtomicBoolean loading;

    // mediaType: 0 = all media, 1 = images, 2 = videos
    private int indexOfAlbum(int mediaType, String bucketDisplayName) {
        // Empty or null name means the system album view, which queryAlbums and reloadAlbums place
        // at index 0 of each list.
        if (TextUtils.isEmpty(bucketDisplayName)) {
            return 0;
        } else if (mediaType == 0) {
            for (int i = 0; i < albums.size(); i++) {
                if (bucketDisplayName.equals(albums.get(i).getName())) {
                    return i;
                }
            }
        } else if (mediaType == 1) {
            for (int i = 0; i < imageAlbums.size(); i++) {
                if (bucketDisplayName.equals(imageAlbums.get(i).getName())) {
                    return i;
                }
            }
        } else if (mediaType == 2) {
            for (int i = 0; i < videoAlbums.size(); i++) {
                if (bucketDisplayName.equals(videoAlbums.get(i).getName())) {
                    return i;
                }
            }
        }
        // An unknown name or an unknown mediaType also falls back to 0, so a bucket that vanished
        // since the last scan selects the first album instead of failing.
        return 0;
    }

    /**
     * Receives the three live lists after each reload; reloadAlbums calls it while holding the
     * loader's monitor, on whatever thread ran the reload.
     */
    public interface AlbumListener {
        void onAlbumsLoaded(List<AlbumItem> albums, List<AlbumItem> videoAlbums, List<AlbumItem> imageAlbums);
    }

    /**
     * The first call builds the loader and blocks on the full album scan in the constructor; later
     * calls ignore their context and return the same instance.
     */
    public static MediaAlbumLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (MediaAlbumLoader.class) {
                if (instance == null) {
                    instance = new MediaAlbumLoader(context);
                }
            }
        }
        return instance;
    }


    private MediaAlbumLoader(Context context) {
        // The application context is kept because the singleton outlives any Activity that first
        // asked for it.
        this.appContext = context.getApplicationContext();
        this.loadCount = 0;
        this.scanType = 0;
        this.loading = new AtomicBoolean(false);
        // The scan finishes before the constructor returns; no listener can be registered yet, so
        // nothing is notified, but loaded becomes true.
        this.refresh(true);
    }

    /**
     * Arguments for the six placeholders of the single-bucket mixed-media selection in
     * queryMediaPage; the bucket name goes last because its placeholder is last in that string.
     */
    private static String[] buildAlbumArgs(String bucket) {
        return new String[]{
                String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
                String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO),
                "video/mp4",
                "video/3gpp",
                "video/avc",
                bucket
        };
    }

    /**
     * Arguments for the five placeholders of the single-bucket video selection: video type, three
     * MIME types, bucket name.
     */
    private static String[] buildVideoAlbumArgs(String bucket) {
        return new String[]{
                String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO),
                "video/mp4",
                "video/3gpp",
                "video/avc",
                bucket
        };
    }

    /**
     * Arguments for the two placeholders of the single-bucket image selection.
     */
    private static String[] buildTypeAndBucketArgs(int mediaType, String bucket) {
        return new String[]{String.valueOf(mediaType), bucket};
    }

    private static String[] buildTypeArgs(int mediaType) {
        return new String[]{String.valueOf(mediaType)};
    }

    /**
     * Arguments for the three MIME placeholders in the video branch of queryAlbums.
     */
    private static String[] videoMimeArgs() {
        return new String[]{"video/mp4", "video/3gpp", "video/avc"};
    }

    /**
     * Video media type followed by the three MIME types, matching the four placeholders of the
     * all-bucket video page query.
     */
    private static String[] videoArgsWithImage() {
        return new String[]{String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO), "video/mp4", "video/3gpp", "video/avc"};
    }

    private void reloadAlbums() {
        loading.set(true);
        // Each list from queryAlbums starts with its own system album entry, whose name is the
        // same in both, so it merges like any other bucket below.
        List<AlbumItem> videoAlbum = queryAlbums(2);
        List<AlbumItem> imageAlbum = queryAlbums(1);
        List<AlbumItem> photoAlbumsAll = new ArrayList<>();
        List<AlbumItem> photoAlbumsIn = new ArrayList<>();
        if (imageAlbum.size() > 0) {
            for (AlbumItem al : imageAlbum) {
                // Image albums are cloned because the merge below adds video counts and covers
                // into these objects; without clones imageAlbums would show inflated counts.
                photoAlbumsIn.add(al.clone());
            }
        }
        photoAlbumsAll.addAll(photoAlbumsIn);
        HashMap<String, AlbumItem> photoAlbumMap = new HashMap<>();
        // When either list is empty the map stays empty, the block below is skipped, and the
        // combined list keeps only the cloned image albums.
        if (videoAlbum.size() > 0 && photoAlbumsAll.size() > 0) {
            for (AlbumItem al : photoAlbumsAll) {
                // Keyed by display name rather than bucket id, so separate buckets with the same
                // name collapse into one entry, the later one winning.
                photoAlbumMap.put(al.getName(), al);
            }
            HashMap<String, AlbumItem> videoAlbumMap = new HashMap<>();
            for (AlbumItem al : videoAlbum) {
                videoAlbumMap.put(al.getName(), al);
            }
            // A video bucket whose name matches an image bucket adds its count to it, e.g. image
            // system album 120 plus video system album 30 gives 150; the cover switches to the
            // video's when the video's date is newer.
            for (AlbumItem al : videoAlbum) {
                if (!TextUtils.isEmpty(al.getName())) {
                    if (photoAlbumMap.containsKey(al.getName())) {
                        AlbumItem old = photoAlbumMap.get(al.getName());
                        old.addCount(al.getCount());
                        if (old.getDateTaken() < al.getDateTaken()) {
                            old.setDateTaken(al.getDateTaken());
                            old.setCoverPath(al.getCoverPath());
                        }
                    } else {
                        // A video-only bucket enters the combined list as the same object held in
                        // videoAlbums, not a copy.
                        photoAlbumMap.put(al.getName(), al);
                    }
                }
            }
        }
        if (photoAlbumMap.size() > 0) {
            photoAlbumsAll.clear();
            // HashMap values come back in no defined order, which is why the system and camera
            // albums are re-pinned explicitly.
            photoAlbumsAll.addAll(photoAlbumMap.values());
            AlbumItem sysAlbum = null, cameraAlbum = null;
            String systemAlbumName = appContext.getResources().getString(R.string.system_album);
            Iterator<AlbumItem> iterator = photoAlbumsAll.iterator();
            while (iterator.hasNext()) {
                AlbumItem albumItem = iterator.next();
                // Names are never empty here because queryAlbums skips rows without a bucket name,
                // so getName() can be compared directly.
                if (albumItem.getName().equals(systemAlbumName)) {
                    iterator.remove();
                    sysAlbum = albumItem;
                } else if (albumItem.getName().equals("Camera") || albumItem.getName().equals("DCIM")) {
                    iterator.remove();
                    cameraAlbum = albumItem;
                }
            }
            if (sysAlbum != null) {
                photoAlbumsAll.add(0, sysAlbum);
            }
            if (cameraAlbum != null) {
                // Camera or DCIM is placed right after the system album.
                photoAlbumsAll.add(1, cameraAlbum);
            }
        }
        // The swap and the notification share the lock used by addListener and refresh, so a
        // listener cannot be added between the swap and the callbacks.
        synchronized (this) {
            loaded = true;
            this.albums.clear();
            this.albums.addAll(photoAlbumsAll);
            this.imageAlbums.clear();
            this.imageAlbums.addAll(imageAlbum);
            this.videoAlbums.clear();
            this.videoAlbums.addAll(videoAlbum);
            notifyListeners();
        }
        loading.set(false);
    }

    /**
     * Only called from reloadAlbums while the monitor is held; listeners receive the live lists,
     * not copies.
     */
    private void notifyListeners() {
        if (listeners.isEmpty()) {
            return;
        }
        for (AlbumListener al : listeners) {
            al.onAlbumsLoaded(albums, videoAlbums, imageAlbums);
        }
    }

    // mediaType: 1 = images, 2 = videos, anything else = all media grouped by bucket
    private List<AlbumItem> queryAlbums(int mediaType) {
        // Returned unchanged, i.e. empty, when the cursor is null or has no rows.
        List<AlbumItem> result = new ArrayList<>();
        ContentResolver cr = appContext.getContentResolver();
        Cursor cursor;
        // DATA gives the cover path and the existence check, BUCKET_ID keys the grouping,
        // DATE_TAKEN orders rows newest first.
        String[] projection = new String[]{
                MediaStore.Files.FileColumns._ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATE_TAKEN,
        };
        if (mediaType == 1) {
            cursor = cr.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    null, null,
                    MediaStore.Images.Media.DATE_TAKEN + " DESC");
        } else if (mediaType == 2) {
            // Videos are limited to three MIME types and a size above zero.
            cursor = cr.query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    "(" + MediaStore.Files.FileColumns.MIME_TYPE + "=? " + " OR "
                            + MediaStore.Files.FileColumns.MIME_TYPE + "=? " + " OR "
                            + MediaStore.Files.FileColumns.MIME_TYPE + "=? ) AND " +
                            MediaStore.Video.Media.SIZE + ">0",
                    videoMimeArgs(),
                    MediaStore.Video.Media.DATE_TAKEN + " DESC");
        } else {
            // The selection closes the provider's surrounding parenthesis and appends a GROUP BY,
            // so one row per display name comes back.
            cursor = cr.query(
                    externalFilesUri,
                    albumCountColumns,
                    "(media_type=? OR (media_type=? AND (mime_type=?  OR mime_type=?  OR mime_type=? ))) AND _size>0) GROUP BY (bucket_display_name",
                    mediaTypeArgs, MediaStore.Images.Media.DATE_TAKEN + " DESC");
        }
        try {
            if (null != cursor && cursor.moveToFirst()) {
                LinkedHashMap<String, AlbumItem> albumMap = new LinkedHashMap<>();
                AlbumItem sysAlbum = null, cameraAlbum = null, dcimAlbum = null;
                do {
                    cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID));
                    String cover = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                    String bucketId = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID));
                    String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                    long dateTime = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_TAKEN));
                    // Skips rows whose file no longer exists on disk, rows without a bucket name,
                    // and the ".MyAlbum" bucket; continue in a do-while still runs moveToNext, so
                    // the loop advances.
                    if (!new File(cover).exists() || TextUtils.isEmpty(name) || name.equals(".MyAlbum")) {
                        continue;
                    }
                    // Built from the first kept row; since rows are sorted newest first, the
                    // system album's cover is the newest item overall.
                    if (null == sysAlbum) {
                        sysAlbum = new AlbumItem();
                        sysAlbum.setName(appContext.getResources().getString(R.string.system_album));
                        sysAlbum.setCoverPath(cover);
                        sysAlbum.setDateTaken(dateTime);
                    }
                    // Grouping is by bucket id; the first row of a bucket, its newest, sets cover
                    // and date, and each later row only adds one, e.g. three rows in one bucket
                    // give a count of 3.
                    if (!albumMap.containsKey(bucketId)) {
                        AlbumItem ab = new AlbumItem();
                        ab.setCoverPath(cover);
                        ab.setDateTaken(dateTime);
                        ab.setName(name);
                        ab.setBucketId(bucketId);
                        ab.setCount(1);
                        // The first Camera and DCIM buckets seen are remembered so they can be
                        // pinned to the front below.
                        if (name.equals("Camera")) {
                            if (null == cameraAlbum) {
                                cameraAlbum = ab;
                            }
                        } else if (name.equals("DCIM")) {
                            if (null == dcimAlbum) {
                                dcimAlbum = ab;
                            }
                        }
                        albumMap.put(bucketId, ab);
                    } else {
                        AlbumItem ab = albumMap.get(bucketId);
                        ab.setCount(ab.getCount() + 1);
                    }

                } while (cursor.moveToNext());
                cursor.close();
                // LinkedHashMap keeps first-appearance order, so buckets end up ordered by their
                // newest item.
                result = new ArrayList<>(albumMap.values());
                // Camera goes to the front, then DCIM in front of it, then the system album in
                // front of both: system, DCIM, Camera, then the rest.
                if (cameraAlbum != null) {
                    if (result.contains(cameraAlbum)) {
                        result.remove(cameraAlbum);
                    }
                    result.add(0, cameraAlbum);
                }
                if (dcimAlbum != null) {
                    if (result.contains(dcimAlbum)) {
                        result.remove(dcimAlbum);
                    }
                    result.add(0, dcimAlbum);
                }
                // The system album's count is its starting count plus the sum of every bucket,
                // e.g. buckets of 10, 4 and 6 add 20.
                if (sysAlbum != null) {
                    for (AlbumItem ab : result) {
                        sysAlbum.setCount(sysAlbum.getCount() + ab.getCount());
                    }
                    result.add(0, sysAlbum);
                }
            }
        } catch (Exception e) {
            // A failure while reading returns whatever result holds at that point, the empty list
            // unless it failed after the bucket list was built.
            e.printStackTrace();
        }
        return result;
    }


    public void addListener(AlbumListener listener) {
        // Null and already-registered listeners are ignored; the duplicate check runs before the
        // lock is taken.
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        synchronized (this) {
            albums.isEmpty();
            listeners.add(listener);
            // A late listener gets the cached lists immediately, on the caller's thread, instead
            // of waiting for the next reload.
            if (loaded) {
                listener.onAlbumsLoaded(albums, videoAlbums, imageAlbums);
            }
        }
    }

    public int getPageSize() {
        return pageSize;
    }

    /**
     * Walks rows newest DATE_MODIFIED first and returns the first one whose path is a regular file
     * that exists, or null when none qualifies or the query throws SQLiteException.
     */
    public ThumbItem getLatestPhoto() {
        ContentResolver cr = appContext.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = cr.query(
                    externalFilesUri,
                    fileColumns,
                    "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?"
                            + " OR "
                            + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?" +
                            ") AND " + MediaStore.Files.FileColumns.SIZE + ">0",
                    imageTypeArg,
                    MediaStore.Files.FileColumns.DATE_MODIFIED + "  desc "
            );
        } catch (SQLiteException e) {
            e.printStackTrace();
            cursor = null;
            return null;
        }

        if (null != cursor && cursor.moveToFirst()) {
            // Column positions are resolved once by name, in fileColumns order, before the row
            // loop.
            int[] columnsIndex = new int[fileColumns.length];
            for (int i = 0; i < fileColumns.length; i++) {
                columnsIndex[i] = cursor.getColumnIndex(fileColumns[i]);
            }
            do {
                String cover = cursor.getString(columnsIndex[0]);
                if (!TextUtils.isEmpty(cover)) {
                    File file = new File(cover);
                    if (!file.exists() || !file.isFile()) {
                        // Stale rows whose file is gone or is a directory are skipped; continue
                        // moves to the next row.
                        continue;
                    }
                    ThumbItem ti = new ThumbItem();
                    ti.path = cover;
                    ti.albumName = cursor.getString(columnsIndex[1]);
                    ti.dateModified = cursor.getLong(columnsIndex[2]);
                    ti.orientation = cursor.getInt(columnsIndex[3]);
                    ti.mimeType = cursor.getString(columnsIndex[4]);
                    ti.size = cursor.getLong(columnsIndex[5]);
                    ti.duration = cursor.getLong(columnsIndex[6]);
                    ti.isVideo = MimeType.checkIsVideo(ti.mimeType);
                    // The cursor is closed before the early return because there is no finally
                    // block.
                    cursor.close();
                    return ti;
                }
            } while (cursor.moveToNext());
            cursor.close();
        }
        return null;
    }

    /**
     * An out-of-range index clamps to 0, e.g. index 7 with 3 albums returns album 0; null comes
     * back only when the chosen list is empty.
     */
    public AlbumItem getAlbum(int mediaType, int albumIndex) {
        if (mediaType == 1) {
            if (albumIndex < 0 || albumIndex >= imageAlbums.size()) {
                albumIndex = 0;
            }
            if (imageAlbums.size() > 0) {
                return imageAlbums.get(albumIndex);
            }
        } else if (mediaType == 2) {
            if (albumIndex < 0 || albumIndex >= videoAlbums.size()) {
                albumIndex = 0;
            }
            if (videoAlbums.size() > 0) {
                return videoAlbums.get(albumIndex);
            }
        } else {
            if (albumIndex < 0 || albumIndex >= albums.size()) {
                albumIndex = 0;
            }
            if (albums.size() > 0) {
                return albums.get(albumIndex);
            }
        }
        return null;
    }

    /**
     * Returns the live cached list, not a copy; any mediaType other than 1 or 2 selects the
     * combined list.
     */
    public List<AlbumItem> getAlbums(int mediaType) {
        List<AlbumItem> list = null;
        if (mediaType == 1) {
            list = this.imageAlbums;
        } else if (mediaType == 2) {
            list = this.videoAlbums;
        } else {
            list = this.albums;
        }
        return list;
    }

    public List<ThumbItem> queryMediaPage(@Nullable String bucketDisplayName, int selectIndex, int mediaType) {
        this.selectedAlbumIndex = indexOfAlbum(mediaType, bucketDisplayName);
        String systemAlbumName = appContext.getResources().getString(R.string.system_album);
        // True when no bucket name is given or the name equals the system album's name; then no
        // bucket filter is applied.
        boolean showAllAvailable = !TextUtils.isEmpty(bucketDisplayName) && !systemAlbumName.equals(bucketDisplayName) ? false : true;
        List<ThumbItem> list = new ArrayList<>();
        ContentResolver cr = appContext.getContentResolver();
        // Centres the page on selectIndex, e.g. selectIndex 350 with pageSize 200 gives offset 250
        // and rows 250 to 449; selectIndex 60 gives -40, clamped to 0.
        int offset = selectIndex - pageSize / 2;
        if (offset < 0) {
            offset = 0;
        }
        Cursor cursor = null;
        if (showAllAvailable) {
            try {
                String selection = null;
                String[] selectionArgs = null;
                // mediaType 0 takes images plus videos of the three MIME types, 1 only images, 2
                // only those videos; any other value leaves selection null and applies no filter.
                if (mediaType == 0) {
                    selection = "(media_type=? OR (media_type=? AND (mime_type=?  OR mime_type=?  OR mime_type=? ))) AND _size>0";
                    selectionArgs = mediaTypeArgsAll;
                } else if (mediaType == 1) {
                    selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=? AND " + MediaStore.Files.FileColumns.SIZE + ">0";
                    selectionArgs = buildTypeArgs(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
                } else if (mediaType == 2) {
                    selection = "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?" + " AND ("
                            + MediaStore.Files.FileColumns.MIME_TYPE + "=? " + " OR "
                            + MediaStore.Files.FileColumns.MIME_TYPE + "=? " + " OR "
                            + MediaStore.Files.FileColumns.MIME_TYPE + "=? "
                            + ")) AND " + MediaStore.Video.Media.SIZE + ">0";
                    selectionArgs = videoArgsWithImage();
                }
                // From Android Q the limit and offset go through Bundle query args; older builds
                // append them to the sort order, e.g. "datetaken DESC limit 200 offset 250".
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // Bundle 语法
                    Bundle queryArgs = new Bundle();
                    queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, selection);
                    queryArgs.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, selectionArgs);
                    queryArgs.putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS, new String[]{MediaStore.Images.Media.DATE_TAKEN});
                    queryArgs.putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_DESCENDING);
                    // 分页语法
                    queryArgs.putInt(ContentResolver.QUERY_ARG_LIMIT, pageSize);
                    // from 位置
                    queryArgs.putInt(ContentResolver.QUERY_ARG_OFFSET, offset);
                    cursor = cr.query(externalFilesUri, fileColumns, queryArgs, null);
                } else {
                    String limitSql = " DESC limit " + pageSize + " offset " + offset;
                    cursor = cr.query(externalFilesUri, fileColumns, selection, selectionArgs, MediaStore.Images.Media.DATE_TAKEN + limitSql);
                }
            } catch (Exception e) {
                e.printStackTrace();
                cursor = null;
            }
        } else {
            try {
                String selection = null;
                String[] selectionArgs = null;
                Uri contentUri = null;
                // Same media rules as above, narrowed by an exact bucket_display_name match.
                if (mediaType == 0) {
                    selection = "(media_type=? OR (media_type=? AND (mime_type=?  OR mime_type=?  OR mime_type=? )) )  AND  bucket_display_name=? AND _size>0";
                    selectionArgs = buildAlbumArgs(bucketDisplayName);
                } else if (mediaType == 1) {
                    selection = "media_type=? AND  bucket_display_name=? AND _size>0";
                    selectionArgs = buildTypeAndBucketArgs(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, bucketDisplayName);
                    contentUri =MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if (mediaType == 2) {
                    selection = "(media_type=? AND (mime_type=? OR mime_type=? OR mime_type=? )) AND  bucket_display_name=? AND _size>0";
                    selectionArgs = buildVideoAlbumArgs(bucketDisplayName);
                    contentUri =MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // Bundle 语法
                    Bundle queryArgs = new Bundle();
                    queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, selection);
                    queryArgs.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, selectionArgs);
                    queryArgs.putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS, new String[]{MediaStore.Images.Media.DATE_TAKEN});
                    queryArgs.putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_DESCENDING);
                    // 分页语法
                    queryArgs.putInt(ContentResolver.QUERY_ARG_LIMIT, pageSize);
                    // from 位置
                    queryArgs.putInt(ContentResolver.QUERY_ARG_OFFSET, offset);
                    cursor = cr.query(externalFilesUri, fileColumns, queryArgs, null);
                } else {
                    String limitSql = " DESC limit " + pageSize + " offset " + offset;
                    cursor = cr.query(externalFilesUri, fileColumns, selection, selectionArgs, MediaStore.Images.Media.DATE_TAKEN + limitSql);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (null != cursor) {
            if (cursor.moveToFirst()) {
                int[] columnsIndex = new int[fileColumns.length];
                for (int i = 0; i < fileColumns.length; i++) {
                    columnsIndex[i] = cursor.getColumnIndex(fileColumns[i]);
                }
                // index tracks the absolute row position, starting at offset for the first row;
                // start keeps the position of the first row whose file exists.
                int index = offset - 1;
                int start = -1;
                do {
                    index++;
                    String cover = cursor.getString(columnsIndex[0]);
                    if (!TextUtils.isEmpty(cover)) {
                        File file = new File(cover);
                        // Rows whose file is gone are skipped, so the returned list can be shorter
                        // than pageSize.
                        if (!file.exists() || !file.isFile()) {
                            continue;
                        }
                        if (start == -1) {
                            start = index;
                        }
                        ThumbItem ti = new ThumbItem();
                        ti.path = cover;
                        ti.albumName = cursor.getString(columnsIndex[1]);
                        ti.dateModified = cursor.getLong(columnsIndex[2]);
                        ti.orientation = cursor.getInt(columnsIndex[3]);
                        ti.mimeType = cursor.getString(columnsIndex[4]);
                        ti.size = cursor.getLong(columnsIndex[5]);
                        ti.duration = cursor.getLong(columnsIndex[6]);
                        boolean isVideo = MimeType.checkIsVideo(ti.mimeType);
                        ti.isVideo = isVideo;
                        // Rows without an album name are dropped, and videos are kept only when
                        // their stored duration exceeds 450 (milliseconds in MediaStore).
                        if (ti.albumName != null) {
                            if (isVideo) {
                                if (ti.duration > 450L) {
                                    list.add(ti);
                                }
                            } else {
                                list.add(ti);
                            }
                        }
                    }
                } while (cursor.moveToNext());
            }
            // Closed whether or not any row was read.
            cursor.close();
        }
        return list;
    }

    /**
     * Shifts selectIndex forward by half the given pageSize so the page starts near selectIndex,
     * e.g. 400 with pageSize 200 passes 500 and yields offset 400; the page length still comes
     * from the field pageSize.
     */
    public List<ThumbItem> queryMediaPageWithOffset(@Nullable String bucketDisplayName, int selectIndex, int pageSize, int mediaType) {
        return queryMediaPage(bucketDisplayName, selectIndex + pageSize / 2, mediaType);
    }

    /**
     * Holds the instance lock for the whole scan and runs it on the caller's thread; clearAll
     * forces a rescan, otherwise it only scans when nothing has loaded yet.
     */
    public synchronized void refresh(boolean clearAll) {
        if (clearAll || !loaded) {
            reloadAlbums();
        }
    }

    /**
     * Not synchronized; removal matches by equals.
     */
    public void removeListener(AlbumListener l) {
        if (l == null) {
            return;
        }
        listeners.remove(l);
    }
}
