/*
 * Backs the media authority with one SQLite table and three views filtered by media type,
 * installed in a Robolectric app through register. target parses each URI into a view, a media
 * type and a row id, and where/args fold that id into every query, update and delete. insert, and
 * the close callback of a file opened for writing, take the path, bucket, size and image
 * dimensions from the file itself.
 */
package device;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.MediaStore.Files.FileColumns;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * Stands for the phone's media store (the provider of the "media" authority): one SQLite table of
 * image, video and audio rows, each over a file in external storage. URIs:
 * content://media/VOLUME/file, /images/media, /video/media, /audio/media, each with an optional
 * row id (VOLUME is external or external_primary). query takes the projection, selection with its
 * arguments, sort order, group by and limit/offset, in the plain form or as query-argument Bundle;
 * the images/video/audio tables see only their media type. insert fills what the real store works
 * out from the file: the path from relative_path and _display_name when no _data is given (then
 * the empty file is made), MIME type from the name, media type from the MIME type (image/jpg
 * counts as an image), bucket, title, size, width and height, dates. Opening a row's file for
 * writing updates its size, width, height and date_modified when the file is closed. update
 * applies the values (a new path moves the file); delete removes the rows and their files.
 * Changes are told to observers of the URI.
 */
public class MediaStoreProvider extends ContentProvider {
    private static final String TABLE = "files";
    private static final String[] TYPED = {"images", "audio", "video"};
    private static final int[] TYPES = {FileColumns.MEDIA_TYPE_IMAGE, FileColumns.MEDIA_TYPE_AUDIO, FileColumns.MEDIA_TYPE_VIDEO};
    private static final String[] DEFAULT_DIRS = {Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_MUSIC, Environment.DIRECTORY_MOVIES};

    private SQLiteOpenHelper helper;
    private Handler closeHandler;

    /** What a URI names: the view to read (files or a typed view), its media type (0: any), the row id (-1: none). */
    private static final class Target {
        String view = TABLE;
        int mediaType;
        long id = -1;
    }

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "external.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE, _size INTEGER DEFAULT 0,"
                        + " _display_name TEXT, title TEXT, mime_type TEXT, media_type INTEGER DEFAULT 0,"
                        + " date_added INTEGER, date_modified INTEGER, datetaken INTEGER, orientation INTEGER DEFAULT 0,"
                        + " width INTEGER, height INTEGER, bucket_id INTEGER, bucket_display_name TEXT, relative_path TEXT,"
                        + " volume_name TEXT, duration INTEGER, latitude REAL, longitude REAL, is_pending INTEGER DEFAULT 0,"
                        + " description TEXT)");
                for (int i = 0; i < TYPED.length; i++) {
                    db.execSQL("CREATE VIEW " + TYPED[i] + " AS SELECT * FROM files WHERE media_type=" + TYPES[i]);
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        HandlerThread thread = new HandlerThread("MediaStoreScanner");
        thread.start();
        closeHandler = new Handler(thread.getLooper());
        return true;
    }

    /** External storage's root: the folder that holds the standard folders (DCIM, Pictures, ...). */
    static File storageRoot() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getParentFile();
    }

    private static Target target(Uri uri) {
        List<String> seg = uri.getPathSegments();
        if (!MediaStore.AUTHORITY.equals(uri.getAuthority()) || seg.size() < 2) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        Target t = new Target();
        int next;
        if ("file".equals(seg.get(1))) {
            next = 2;
        } else {
            int i = Arrays.asList(TYPED).indexOf(seg.get(1));
            if (i < 0 || seg.size() < 3 || !"media".equals(seg.get(2))) {
                throw new IllegalArgumentException("Unknown URI " + uri);
            }
            t.view = TYPED[i];
            t.mediaType = TYPES[i];
            next = 3;
        }
        if (seg.size() > next) {
            t.id = Long.parseLong(seg.get(next));
        }
        return t;
    }

    /** The row id, when the URI names one, joins the selection as one more argument. */
    private static String where(Target t, String selection) {
        if (t.id < 0) {
            return selection;
        }
        return selection == null || selection.isEmpty() ? "_id=?" : "(" + selection + ") AND _id=?";
    }

    private static String[] args(Target t, String[] selectionArgs) {
        if (t.id < 0) {
            return selectionArgs;
        }
        List<String> a = new ArrayList<>();
        if (selectionArgs != null) {
            a.addAll(Arrays.asList(selectionArgs));
        }
        a.add(String.valueOf(t.id));
        return a.toArray(new String[0]);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Bundle b = new Bundle();
        b.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, selection);
        b.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, selectionArgs);
        b.putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, sortOrder);
        return query(uri, projection, b, null);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, Bundle queryArgs, CancellationSignal signal) {
        Target t = target(uri);
        Bundle a = queryArgs != null ? queryArgs : Bundle.EMPTY;
        String sort = a.getString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER);
        String[] sortColumns = a.getStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS);
        if (sort == null && sortColumns != null && sortColumns.length > 0) {
            boolean desc = a.getInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_ASCENDING)
                    == ContentResolver.QUERY_SORT_DIRECTION_DESCENDING;
            StringBuilder s = new StringBuilder();
            for (String c : sortColumns) {
                s.append(s.length() > 0 ? ", " : "").append(c).append(desc ? " DESC" : " ASC");
            }
            sort = s.toString();
        }
        int limit = a.getInt(ContentResolver.QUERY_ARG_LIMIT, -1);
        int offset = Math.max(0, a.getInt(ContentResolver.QUERY_ARG_OFFSET, 0));
        // Rows with is_pending=1 come back like any other row here; the platform's media store
        // leaves pending items out of queries unless the caller asks to include them.
        Cursor c = helper.getReadableDatabase().query(t.view, projection,
                where(t, a.getString(ContentResolver.QUERY_ARG_SQL_SELECTION)),
                args(t, a.getStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS)),
                a.getString(ContentResolver.QUERY_ARG_SQL_GROUP_BY), a.getString(ContentResolver.QUERY_ARG_SQL_HAVING), sort);
        if (limit >= 0 || offset > 0) {
            c = window(c, offset, limit);
        }
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    /** Rows offset .. offset+limit-1 of c (limit < 0: to the end), copied with their types. */
    private static Cursor window(Cursor c, int offset, int limit) {
        MatrixCursor m = new MatrixCursor(c.getColumnNames());
        try {
            if (c.moveToPosition(offset)) {
                do {
                    if (limit >= 0 && m.getCount() >= limit) {
                        break;
                    }
                    Object[] row = new Object[c.getColumnCount()];
                    for (int i = 0; i < row.length; i++) {
                        switch (c.getType(i)) {
                            case Cursor.FIELD_TYPE_INTEGER:
                                row[i] = c.getLong(i);
                                break;
                            case Cursor.FIELD_TYPE_FLOAT:
                                row[i] = c.getDouble(i);
                                break;
                            case Cursor.FIELD_TYPE_BLOB:
                                row[i] = c.getBlob(i);
                                break;
                            case Cursor.FIELD_TYPE_NULL:
                                row[i] = null;
                                break;
                            default:
                                row[i] = c.getString(i);
                        }
                    }
                    m.addRow(row);
                } while (c.moveToNext());
            }
        } finally {
            c.close();
        }
        return m;
    }

    @Override
    public String getType(Uri uri) {
        Target t = target(uri);
        if (t.id < 0) {
            return "vnd.android.cursor.dir/" + (t.mediaType == 0 ? "file" : t.view);
        }
        try (Cursor c = query(uri, new String[]{FileColumns.MIME_TYPE}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues initial) {
        Target t = target(uri);
        if (t.id >= 0) {
            throw new UnsupportedOperationException("Insert into a row: " + uri);
        }
        ContentValues v = new ContentValues(initial);
        String name = v.getAsString(FileColumns.DISPLAY_NAME);
        String mime = v.getAsString(FileColumns.MIME_TYPE);
        if (mime == null) {
            mime = mimeOf(name != null ? name : v.getAsString(FileColumns.DATA));
        }
        int type = mediaTypeOf(mime);
        if (t.mediaType != 0 && type != t.mediaType) {
            throw new IllegalArgumentException("MIME type " + mime + " cannot be inserted into " + uri);
        }
        File file;
        if (v.getAsString(FileColumns.DATA) != null) {
            file = new File(v.getAsString(FileColumns.DATA));
        } else {
            String rel = v.getAsString(FileColumns.RELATIVE_PATH);
            if (rel == null) {
                rel = t.mediaType != 0 ? DEFAULT_DIRS[Arrays.asList(TYPED).indexOf(t.view)] : Environment.DIRECTORY_DOWNLOADS;
            }
            if (name == null) {
                name = "media_" + System.currentTimeMillis() + extensionOf(mime);
            }
            file = uniqueFile(new File(storageRoot(), rel), name);
            try {
                file.getParentFile().mkdirs();
                file.createNewFile();
            } catch (IOException e) {
                throw new IllegalStateException("Cannot create " + file, e);
            }
        }
        v.put(FileColumns.MIME_TYPE, mime);
        v.put(FileColumns.MEDIA_TYPE, type);
        putPath(v, file);
        long now = System.currentTimeMillis();
        if (!v.containsKey(FileColumns.DATE_ADDED)) {
            v.put(FileColumns.DATE_ADDED, now / 1000);
        }
        if (!v.containsKey(FileColumns.DATE_MODIFIED)) {
            v.put(FileColumns.DATE_MODIFIED, (file.exists() ? file.lastModified() : now) / 1000);
        }
        if (!v.containsKey(FileColumns.DATE_TAKEN) && type != FileColumns.MEDIA_TYPE_AUDIO) {
            v.put(FileColumns.DATE_TAKEN, file.exists() ? file.lastModified() : now);
        }
        putFileFacts(v, file, !v.containsKey(FileColumns.SIZE));
        SQLiteDatabase db = helper.getWritableDatabase();
        long id;
        try (Cursor c = db.query(TABLE, new String[]{FileColumns._ID}, "_data=?", new String[]{file.getPath()}, null, null, null)) {
            id = c.moveToFirst() ? c.getLong(0) : -1;
        }
        if (id >= 0) {
            db.update(TABLE, v, "_id=?", new String[]{String.valueOf(id)});
        } else {
            id = db.insertOrThrow(TABLE, null, v);
        }
        Uri row = ContentUris.withAppendedId(uri, id);
        getContext().getContentResolver().notifyChange(row, null);
        return row;
    }

    /** _data, _display_name, title, relative_path and the bucket, from the file's path. */
    private static void putPath(ContentValues v, File file) {
        File parent = file.getParentFile();
        String root = storageRoot().getPath();
        String dir = parent.getPath();
        v.put(FileColumns.DATA, file.getPath());
        v.put(FileColumns.DISPLAY_NAME, file.getName());
        if (!v.containsKey(FileColumns.TITLE)) {
            int dot = file.getName().lastIndexOf('.');
            v.put(FileColumns.TITLE, dot > 0 ? file.getName().substring(0, dot) : file.getName());
        }
        v.put(FileColumns.RELATIVE_PATH, dir.startsWith(root + "/") ? dir.substring(root.length() + 1) + "/" : null);
        v.put(FileColumns.BUCKET_ID, dir.toLowerCase(Locale.ROOT).hashCode());
        v.put(FileColumns.BUCKET_DISPLAY_NAME, parent.getName());
        v.put(FileColumns.VOLUME_NAME, MediaStore.VOLUME_EXTERNAL_PRIMARY);
    }

    /** Size (when asked) and, for a readable image, width and height. */
    private static void putFileFacts(ContentValues v, File file, boolean size) {
        if (size) {
            v.put(FileColumns.SIZE, file.exists() ? file.length() : 0);
        }
        // Only image files are measured, and only their width and height; duration and orientation
        // are never filled from the file, while the platform's scanner reads them from video,
        // audio and EXIF data.
        if (file.length() > 0 && Integer.valueOf(FileColumns.MEDIA_TYPE_IMAGE).equals(v.getAsInteger(FileColumns.MEDIA_TYPE))) {
            try (ImageInputStream in = ImageIO.createImageInputStream(file)) {
                Iterator<ImageReader> readers = in == null ? null : ImageIO.getImageReaders(in);
                if (readers != null && readers.hasNext()) {
                    ImageReader r = readers.next();
                    r.setInput(in);
                    v.put(FileColumns.WIDTH, r.getWidth(0));
                    v.put(FileColumns.HEIGHT, r.getHeight(0));
                    r.dispose();
                }
            } catch (IOException e) {
                // not an image the store can read: no size
            }
        }
    }

    private static File uniqueFile(File dir, String name) {
        File f = new File(dir, name);
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name, ext = dot > 0 ? name.substring(dot) : "";
        for (int n = 1; f.exists(); n++) {
            f = new File(dir, base + " (" + n + ")" + ext);
        }
        return f;
    }

    /**
     * Knows only these extensions, so any other name gets application/octet-stream and therefore
     * media type none; the platform store resolves far more types by extension.
     */
    static String mimeOf(String name) {
        String ext = name == null ? "" : name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        switch (ext) {
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "png":
                return "image/png";
            case "gif":
                return "image/gif";
            case "webp":
                return "image/webp";
            case "heic":
                return "image/heic";
            case "mp4":
                return "video/mp4";
            case "3gp":
                return "video/3gpp";
            case "mp3":
                return "audio/mpeg";
            case "aac":
                return "audio/aac";
            default:
                return "application/octet-stream";
        }
    }

    private static String extensionOf(String mime) {
        switch (mime) {
            case "image/png":
                return ".png";
            case "video/mp4":
                return ".mp4";
            case "audio/mpeg":
                return ".mp3";
            default:
                return mime.startsWith("image/") ? ".jpg" : "";
        }
    }

    private static int mediaTypeOf(String mime) {
        if (mime.startsWith("image/")) {
            return FileColumns.MEDIA_TYPE_IMAGE;
        } else if (mime.startsWith("video/")) {
            return FileColumns.MEDIA_TYPE_VIDEO;
        } else if (mime.startsWith("audio/")) {
            return FileColumns.MEDIA_TYPE_AUDIO;
        }
        return FileColumns.MEDIA_TYPE_NONE;
    }

    /** The ids and paths of the rows a URI and selection name. */
    private List<Object[]> rows(Target t, String selection, String[] selectionArgs) {
        List<Object[]> rows = new ArrayList<>();
        try (Cursor c = helper.getReadableDatabase().query(t.view, new String[]{FileColumns._ID, FileColumns.DATA, FileColumns.MEDIA_TYPE},
                where(t, selection), args(t, selectionArgs), null, null, null)) {
            while (c.moveToNext()) {
                rows.add(new Object[]{c.getLong(0), c.getString(1), c.getInt(2)});
            }
        }
        return rows;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Target t = target(uri);
        SQLiteDatabase db = helper.getWritableDatabase();
        int n = 0;
        for (Object[] row : rows(t, selection, selectionArgs)) {
            ContentValues v = new ContentValues(values);
            File old = new File((String) row[1]);
            File moved = null;
            if (v.containsKey(FileColumns.DATA)) {
                moved = new File(v.getAsString(FileColumns.DATA));
            } else if (v.containsKey(FileColumns.RELATIVE_PATH) || v.containsKey(FileColumns.DISPLAY_NAME)) {
                String rel = v.getAsString(FileColumns.RELATIVE_PATH);
                String name = v.getAsString(FileColumns.DISPLAY_NAME);
                moved = new File(rel != null ? new File(storageRoot(), rel) : old.getParentFile(),
                        name != null ? name : old.getName());
            }
            if (moved != null) {
                if (!moved.equals(old)) {
                    moved.getParentFile().mkdirs();
                    if (old.exists() && !old.renameTo(moved)) {
                        continue;
                    }
                }
                v.remove(FileColumns.TITLE);
                putPath(v, moved);
            }
            n += db.update(TABLE, v, "_id=?", new String[]{String.valueOf(row[0])});
        }
        if (n > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return n;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Target t = target(uri);
        SQLiteDatabase db = helper.getWritableDatabase();
        int n = 0;
        for (Object[] row : rows(t, selection, selectionArgs)) {
            n += db.delete(TABLE, "_id=?", new String[]{String.valueOf(row[0])});
            if (row[1] != null) {
                new File((String) row[1]).delete();
            }
        }
        if (n > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return n;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Target t = target(uri);
        List<Object[]> rows = t.id < 0 ? new ArrayList<>() : rows(t, null, null);
        if (rows.isEmpty()) {
            throw new FileNotFoundException("No media row " + uri);
        }
        final long id = (Long) rows.get(0)[0];
        final File file = new File((String) rows.get(0)[1]);
        final int type = (Integer) rows.get(0)[2];
        int m = ParcelFileDescriptor.parseMode(mode);
        if ((m & ParcelFileDescriptor.MODE_READ_ONLY) == m) {
            return ParcelFileDescriptor.open(file, m);
        }
        file.getParentFile().mkdirs();
        try {
            return ParcelFileDescriptor.open(file, m, closeHandler, e -> {
                ContentValues v = new ContentValues();
                v.put(FileColumns.MEDIA_TYPE, type);
                v.put(FileColumns.DATE_MODIFIED, file.lastModified() / 1000);
                putFileFacts(v, file, true);
                v.remove(FileColumns.MEDIA_TYPE);
                helper.getWritableDatabase().update(TABLE, v, "_id=?", new String[]{String.valueOf(id)});
                getContext().getContentResolver().notifyChange(uri, null);
            });
        } catch (IOException e) {
            throw new FileNotFoundException(e.getMessage());
        }
    }

    /** Registers this store for the media authority in the running app (Robolectric's resolver). */
    public static MediaStoreProvider register(Context context) {
        android.content.pm.ProviderInfo info = new android.content.pm.ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        info.name = MediaStoreProvider.class.getName();
        info.packageName = context.getPackageName();
        info.exported = true;
        return org.robolectric.Robolectric.buildContentProvider(MediaStoreProvider.class).create(info).get();
    }
}
