/*
 * Static helpers that classify MIME types, check files, and read image and video metadata into
 * media objects created by a MediaCenter.Callback. Image info comes from EXIF first. When EXIF
 * fails or reports no size, it falls back to decoding bitmap bounds from app assets or from the
 * file itself. Video info and duration come from a MediaMetadataRetriever that is released on
 * every path, and a failure yields null or 0 rather than an exception. The ratio helpers turn
 * width, height and rotation into a displayed aspect ratio and a Config orientation constant.
 */
package com.elnenor.mediastore.utils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import androidx.exifinterface.media.ExifInterface;

import com.elnenor.mediastore.MediaCenter;
import com.elnenor.mediastore.config.Config;
import com.elnenor.mediastore.model.IAlbum;
import com.elnenor.mediastore.model.IMedia;

import java.io.File;
import java.io.IOException;

public class MediaUtils {

    /**
     * A path counts as present only if it is non-empty and names an existing file of nonzero
     * length, so a zero-byte file reports false.
     */
    public static boolean isFileExist(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.exists() && file.length() > 0;
    }

    /**
     * These three checks classify by MIME prefix, and a null or empty type is never audio, video
     * or image.
     */
    public static boolean isAudio(String mimeType) {
        return !TextUtils.isEmpty(mimeType) && mimeType.startsWith("audio/");
    }

    public static boolean isVideo(String mimeType) {
        return !TextUtils.isEmpty(mimeType) && mimeType.startsWith("video/");
    }

    public static boolean isImage(String mimeType) {
        return !TextUtils.isEmpty(mimeType) && mimeType.startsWith("image/");
    }

    /**
     * Returns the METADATA_KEY_DURATION value in milliseconds, or 0 if the source cannot be opened
     * or the key is missing, since parsing a null string throws and lands in the catch.
     */
    public static long getDurationFromVideo(String path) {
        long duration;
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(path);
            duration = Long.parseLong(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Throwable th) {
            try {
                th.printStackTrace();
            } finally {
                try {
                    mediaMetadataRetriever.release();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            return 0;
        }
        try {
            mediaMetadataRetriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return duration;
    }

    /**
     * Builds an image media object, and the MIME passed to newMedia is always image/jpg whatever
     * the file type. Returns null when EXIF reading fails and the asset fallback does not apply or
     * also fails.
     */
    public static <ALBUM extends IAlbum, MEDIA extends IMedia> MEDIA getImageInfo(Context context, String path, MediaCenter.Callback<ALBUM, MEDIA> callback) {
        MEDIA media = null;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            media = callback.newMedia("image/jpg");
            media.setPath(path);
            // Missing EXIF size tags read as 0, which triggers the bounds decode further down.
            media.setWidth(exifInterface.getAttributeInt("ImageWidth", 0));
            media.setHeight(exifInterface.getAttributeInt("ImageLength", 0));
            media.setRotation(exifInterface.getRotationDegrees());
        } catch (Exception e) {
            e.printStackTrace();
            // Files bundled in assets cannot be read by ExifInterface; decode their bounds instead
            if (context != null && path != null && path.startsWith("file:///android_asset/")) {
                try {
                    String assetName = path.replace("file:///android_asset/", "");
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // inJustDecodeBounds makes BitmapFactory fill outWidth and outHeight without
                    // allocating pixels.
                    options.inSampleSize = 1;
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeStream(context.getAssets().open(assetName), null, options);
                    media = callback.newMedia("image/jpg");
                    media.setPath(path);
                    media.setWidth(options.outWidth);
                    media.setHeight(options.outHeight);
                    media.setRotation(0);
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
        // Second pass for results without a usable size: it decodes only the header of the file at
        // media.getPath(). If decoding fails, BitmapFactory sets outWidth and outHeight to -1, and
        // those values are stored as they are.
        if (media != null && (media.getWidth() <= 0 || media.getHeight() <= 0)) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 1;
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(media.getPath(), options);
                media.setWidth(options.outWidth);
                media.setHeight(options.outHeight);
            } catch (Exception e3) {
                e3.printStackTrace();
            }
        }
        return media;
    }

    /**
     * Reads width, height, rotation and duration in one retriever session. If any key is missing
     * or non-numeric, Integer.parseInt throws and the method returns null. The MIME given to
     * newMedia is always video/mp4, and the duration is parsed as an int of milliseconds.
     */
    public static <ALBUM extends IAlbum, MEDIA extends IMedia> MEDIA getVideoInfo(String path, MediaCenter.Callback<ALBUM, MEDIA> callback) {
        MEDIA media;
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(path);
            String widthText = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String heightText = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String durationText = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            String rotationText = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            media = callback.newMedia("video/mp4");
            media.setPath(path);
            media.setWidth(Integer.parseInt(widthText));
            media.setHeight(Integer.parseInt(heightText));
            media.setRotation(Integer.parseInt(rotationText));
            media.setDuration(Integer.parseInt(durationText));
        } catch (Exception e) {
            e.printStackTrace();
            media = null;
        } finally {
            try {
                mediaMetadataRetriever.release();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return media;
    }

    /**
     * Maps the rotated aspect ratio to a Config constant. For example, 1920x1080 at rotation 90
     * gives 1080/1920 = 0.5625, which is below 1, so the result is RATION_VERTICAL. A zero or
     * negative ratio, from a zero or negative size, returns 0.
     */
    public static int getRatioTypeFromMedia(int width, int height, int rotation) {
        float ratioWithRotation = getRatioWithRotation(width, height, rotation);
        if (ratioWithRotation > 0.0f) {
            if (ratioWithRotation > 1.0f) {
                return Config.RATION_HORIZONTAL;
            }
            if (ratioWithRotation < 1.0f) {
                return Config.RATION_VERTICAL;
            }
            if (ratioWithRotation == 1.0f) {
                return Config.RATION_SQUARE;
            }
        }
        return 0;
    }

    /**
     * Only 90 and 270 swap the axes, while 180 and any other value, including -90, keep width over
     * height. Multiplying by 1.0f forces float division, so 1080x1920 at rotation 0 gives 0.5625
     * instead of 0.
     */
    public static float getRatioWithRotation(int width, int height, int rotation) {
        if (width == 0 || height == 0) {
            return 0.0f;
        }
        return (rotation == 90 || rotation == 270) ? (height * 1.0f) / width : (width * 1.0f) / height;
    }
}
