/*
 * Tests the photo picker's data layer against a fake MediaStore. FakeMediaStore is an in-memory
 * SQLite "files" table registered under the "media" authority, so the app's content queries reach
 * it. add writes a real file and a row for it directly into that table. MediaCenter then builds
 * the album list with counts, and MediaPagingSource pages one album's photos, newest first. The
 * later tests check that a row whose file is gone is skipped, and that an odd-sized first load
 * leads into the next page with no gap or repeat.
 */
package com.elnenor.mediastore;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;

import androidx.paging.ListenableFuturePagingSource;
import androidx.paging.PagingConfig;
import androidx.paging.PagingSource;

import com.elnenor.mediastore.config.AlbumConfig;
import com.elnenor.mediastore.config.MediaConfig;
import com.elnenor.mediastore.model.Album;
import com.elnenor.mediastore.model.Media;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Picker data: folders and their photos come from the MediaStore (here a provider over SQLite holding the test's images). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaCenterTest {
    /** The MediaStore's "files" table; image and video uris see and insert their own media type. */
    public static class FakeMediaStore extends ContentProvider {
        /**
         * Public so add can write rows straight into the table, skipping insert.
         */
        public SQLiteDatabase db;

        @Override public boolean onCreate() {
            // A null path makes an in-memory database that is gone when the provider is.
            db = SQLiteDatabase.create(null);
            // The columns are the MediaStore columns the picker code reads or sorts by.
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, relative_path TEXT, _display_name TEXT, bucket_id TEXT,"
                    + " bucket_display_name TEXT, media_type INTEGER, mime_type TEXT, date_added INTEGER, date_modified INTEGER, datetaken INTEGER,"
                    + " width INTEGER, height INTEGER, orientation INTEGER, duration INTEGER, _size INTEGER, title TEXT)");
            return true;
        }

        /**
         * The Bundle form of query, which receives limit and offset as arguments. The uri path
         * picks the media type: /images/ sees only type 1, /video/ only type 3, and any other path
         * sees every row.
         */
        @Override public Cursor query(Uri uri, String[] projection, Bundle a, CancellationSignal signal) {
            SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
            qb.setTables("files");
            String path = uri.getPath();
            if (path.contains("/images/")) qb.appendWhere("media_type=1");
            else if (path.contains("/video/")) qb.appendWhere("media_type=3");
            // SQLite's "offset,limit" form: offset 6 and limit 2 give "6,2". Missing offset reads
            // as 0, and without a limit the query is unbounded.
            String limit = a.containsKey(ContentResolver.QUERY_ARG_LIMIT)
                    ? a.getInt(ContentResolver.QUERY_ARG_OFFSET) + "," + a.getInt(ContentResolver.QUERY_ARG_LIMIT) : null;
            // Selection, arguments, group-by and sort come from the bundle; there is no having
            // clause.
            return qb.query(db, projection, a.getString(ContentResolver.QUERY_ARG_SQL_SELECTION), a.getStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS),
                    a.getString(ContentResolver.QUERY_ARG_SQL_GROUP_BY), null, a.getString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER), limit);
        }

        /**
         * The older query form is packed into a bundle so both forms share the media-type filter;
         * it never has a limit.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] sa, String so) {
            Bundle a = new Bundle();
            a.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, s);
            a.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, sa);
            a.putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, so);
            return query(uri, p, a, null);
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) {
            // A row inserted without a type takes it from the uri: 3 under /video/, otherwise 1.
            if (!v.containsKey("media_type")) v.put("media_type", uri.getPath().contains("/video/") ? 3 : 1);
            // The new row id is appended to the uri, as the real MediaStore's insert returns.
            return Uri.withAppendedPath(uri, "" + db.insert("files", null, v));
        }
        /**
         * Delete and update change nothing and report zero rows.
         */
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private FakeMediaStore store;
    /**
     * Seconds; each add bumps it by one, so later additions count as newer and sort first.
     */
    private long time = 1_700_000_000L;

    @Before
    public void setUp() {
        ProviderInfo info = new ProviderInfo();
        info.authority = "media";
        store = Robolectric.buildContentProvider(FakeMediaStore.class).create(info).get();
        Application app = RuntimeEnvironment.getApplication();
        // Grants both the legacy storage permission and the split image and video ones, whichever
        // the code under test checks.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
    }

    /**
     * Writes a real 100-byte file as well as the row, since loading skips rows whose file is
     * missing. The bucket id is the folder name's hash, so photos added under the same name share
     * a folder.
     */
    private void add(String bucket, String name, String mime, int type) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), bucket);
        dir.mkdirs();
        File f = new File(dir, name);
        java.nio.file.Files.write(f.toPath(), new byte[100]);
        ContentValues v = new ContentValues();
        v.put("_data", f.getAbsolutePath());
        v.put("relative_path", bucket + "/");
        v.put("_display_name", name);
        v.put("bucket_id", "" + bucket.hashCode());
        v.put("bucket_display_name", bucket);
        v.put("media_type", type);
        v.put("mime_type", mime);
        v.put("date_added", time);
        // Post-increment: this photo's added and modified times match, and the next photo gets a
        // later time.
        v.put("date_modified", time++);
        v.put("width", 300);
        v.put("height", 400);
        v.put("orientation", 0);
        v.put("_size", 100);
        store.db.insert("files", null, v);
    }

    @Test
    public void listsFoldersWithCountsAndPagesAFoldersPhotos() throws Exception {
        // Camera gets two images, Shots one jpeg and one gif, and Movies one video.
        add("Camera", "a.jpg", "image/jpeg", 1);
        add("Camera", "b.png", "image/png", 1);
        add("Shots", "c.jpg", "image/jpeg", 1);
        add("Shots", "anim.gif", "image/gif", 1);
        add("Movies", "v.mp4", "video/mp4", 3);
        Application app = RuntimeEnvironment.getApplication();
        MediaCenter<Album, Media> center = new MediaCenter<>(app, new MediaLifecycleObserverImpl(this));
        // Image type leaves out Movies' video; excluding gif and webp leaves out anim.gif.
        center.setMediaType(MediaCenter.TYPE_IMAGE);
        center.setExcludeGifAndWebp(true);
        center.setAllAlbumName("all");
        List<String> names = new ArrayList<>();
        for (Album album : center.getAlbums()) names.add(album.getName() + ":" + album.getCount());
        // The "all" album comes first and counts 2 + 1 = 3; Shots counts 1 because its gif is
        // excluded.
        assertEquals("[all:3, Camera:2, Shots:1]", names.toString());

        // Index 1, after the "all" album at 0.
        Album camera = center.getAlbums().get(1);
        MediaPagingSource<Album, Media> source = new MediaPagingSource<>(app, new MediaCenter.DefaultCallback(app));
        AlbumConfig albumConfig = new AlbumConfig();
        albumConfig.setMediaType(MediaCenter.TYPE_IMAGE);
        source.setConfigs(new PagingConfig(32), albumConfig, new MediaConfig(), camera);
        PagingSource.LoadResult<Integer, Media> page = ((ListenableFuturePagingSource<Integer, Media>) source.getPagingSource())
                .loadFuture(new PagingSource.LoadParams.Refresh<>(null, 32, false)).get();
        List<String> photos = new ArrayList<>();
        for (Media m : ((PagingSource.LoadResult.Page<Integer, Media>) page).getData()) photos.add(new File(m.getPath()).getName());
        // b.png was added after a.jpg, so it is newer and comes first.
        assertEquals("[b.png, a.jpg]", photos.toString());
    }

    /**
     * Builds a paging source over the folder at index 1, after "all", with the given page size. In
     * the tests that use it, Camera is the only folder.
     */
    private MediaPagingSource<Album, Media> cameraSource(int pageSize) {
        Application app = RuntimeEnvironment.getApplication();
        MediaCenter<Album, Media> center = new MediaCenter<>(app, new MediaLifecycleObserverImpl(this));
        center.setMediaType(MediaCenter.TYPE_IMAGE);
        center.setAllAlbumName("all");
        MediaPagingSource<Album, Media> source = new MediaPagingSource<>(app, new MediaCenter.DefaultCallback(app));
        AlbumConfig albumConfig = new AlbumConfig();
        albumConfig.setMediaType(MediaCenter.TYPE_IMAGE);
        source.setConfigs(new PagingConfig(pageSize), albumConfig, new MediaConfig(), center.getAlbums().get(1));
        return source;
    }

    @SuppressWarnings("unchecked")
    private static PagingSource.LoadResult.Page<Integer, Media> load(MediaPagingSource<Album, Media> source, PagingSource.LoadParams<Integer> params, List<String> names) throws Exception {
        PagingSource.LoadResult.Page<Integer, Media> page = (PagingSource.LoadResult.Page<Integer, Media>)
                ((ListenableFuturePagingSource<Integer, Media>) source.getPagingSource()).loadFuture(params).get();
        for (Media m : page.getData()) names.add(new File(m.getPath()).getName());
        return page;
    }

    @Test
    public void aFirstLoadThatSkipsAMissingFileListsEachPhotoOnce() throws Exception {
        // Eight photos p0 to p7 are added; p6's file is then deleted while its row stays.
        for (int i = 0; i < 8; i++) add("Camera", "p" + i + ".jpg", "image/jpeg", 1);
        new File(new File(Environment.getExternalStorageDirectory(), "Camera"), "p6.jpg").delete();
        List<String> photos = new ArrayList<>();
        // Page size 2 with a first load of 6: the expected list has every remaining photo exactly
        // once, newest first, with p6 left out.
        load(cameraSource(2), new PagingSource.LoadParams.Refresh<>(null, 6, false), photos);
        assertEquals("[p7.jpg, p5.jpg, p4.jpg, p3.jpg, p2.jpg, p1.jpg, p0.jpg]", photos.toString());
    }

    @Test
    public void theNextPageAfterAnOddFirstLoadStartsAfterIt() throws Exception {
        // Six photos, loaded first 3 and then 2 with page size 2, so the first load's end doesn't
        // fall on a page boundary.
        for (int i = 0; i < 6; i++) add("Camera", "p" + i + ".jpg", "image/jpeg", 1);
        MediaPagingSource<Album, Media> source = cameraSource(2);
        List<String> photos = new ArrayList<>();
        PagingSource.LoadResult.Page<Integer, Media> first = load(source, new PagingSource.LoadParams.Refresh<>(null, 3, false), photos);
        // The append starts at the refresh's next key; the expected list is all six in order with
        // no gap or repeat.
        load(source, new PagingSource.LoadParams.Append<>(first.getNextKey(), 2, false), photos);
        assertEquals("[p5.jpg, p4.jpg, p3.jpg, p2.jpg, p1.jpg, p0.jpg]", photos.toString());
    }
}
