/*
 * Seeds the emulated phone: it registers the media store provider, then optionally copies photos
 * in sorted order. Only one level of subfolders is read, non-photo files are skipped, and a
 * start.photos path that is not a folder throws.
 */
package device;

import android.content.ContentValues;
import android.content.Context;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Locale;

/**
 * Sets up the phone's devices that are not shadows (those are registered in
 * robolectric.properties): the media store (MediaStoreProvider) and the photos already on the
 * phone. With -Dstart.photos=DIR, DIR's JPEG/PNG files are copied, keeping their modification
 * time, into DCIM/Camera (files at DIR's top) and Pictures/SUB (files in DIR/SUB, one folder per
 * subfolder), and each is entered in the media store as photos a phone already holds: taken and
 * added when the file was last modified.
 */
public final class PhoneDevices {
    private PhoneDevices() {
    }

    /** Call before the app's first page starts. */
    public static void setUp(Context context) {
        MediaStoreProvider.register(context);
        String photos = System.getProperty("start.photos");
        if (photos != null && !photos.isEmpty()) {
            addPhotos(context, new File(photos));
        }
    }

    public static void addPhotos(Context context, File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            throw new IllegalArgumentException("start.photos: no folder " + dir);
        }
        Arrays.sort(files);
        File root = MediaStoreProvider.storageRoot();
        for (File f : files) {
            if (f.isDirectory()) {
                File[] inner = f.listFiles();
                if (inner != null) {
                    Arrays.sort(inner);
                    for (File g : inner) {
                        addPhoto(context, g, new File(root, Environment.DIRECTORY_PICTURES + "/" + f.getName()));
                    }
                }
            } else {
                addPhoto(context, f, new File(root, Environment.DIRECTORY_DCIM + "/Camera"));
            }
        }
    }

    private static void addPhoto(Context context, File source, File folder) {
        String name = source.getName().toLowerCase(Locale.ROOT);
        if (!source.isFile() || !(name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))) {
            return;
        }
        File target = new File(folder, source.getName());
        try {
            folder.mkdirs();
            Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
        } catch (IOException e) {
            throw new IllegalStateException("start.photos: cannot copy " + source, e);
        }
        ContentValues v = new ContentValues();
        v.put(MediaStore.MediaColumns.DATA, target.getPath());
        v.put(MediaStore.MediaColumns.DATE_ADDED, target.lastModified() / 1000);
        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
    }
}
