/*
 * Mutable media record implementing IMedia. It carries a mime type, uri and paths, size,
 * dimensions, rotation, duration, location, timestamps, an id, a list index and an owning album.
 * Identity is narrow: equals and the lazily cached hashCode use only the id, the path and the
 * album's id. copyFrom copies every field through the IMedia getters and clones the album, and
 * both the copy constructor and clone go through it. Two private static helpers check a path for a
 * non-empty file and read a video's duration with MediaMetadataRetriever.
 */
package com.elnenor.mediastore.model;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.Serializable;
import java.util.Objects;

public class Media implements IMedia, Serializable
{
    private IAlbum album;
    private String mimeType;
    private String displayName;
    private String uri;
    private String path;
    private String relativePath;
    private long   duration;
    private int    width;
    private int    height;
    /**
     * Starts at -1 rather than 0, so an unset rotation can be told apart from a real rotation of
     * 0; copyFrom overwrites it.
     */
    private int    rotation = -1;
    private long   size;
    private long   lastModified;
    private double longitude;
    private double latitude;
    private long   id;
    private long   dateAdded;
    private int mediaIndex;

    /**
     * Cached hash: 0 means not yet computed, and later setter calls leave it unchanged.
     */
    private int hashCode;
    private static final long serialVersionUID = -2693082663958771981L;

    public Media() {}

    public Media(String mimeType)
    {
        this.mimeType = mimeType;
    }

    /**
     * A null other leaves all defaults in place, including rotation -1.
     */
    public Media(IMedia other)
    {
        copyFrom(other);
    }

    public void copyFrom(IMedia media)
    {
        if (media == null)
            return;

        this.id = media.getId();
        this.mimeType = media.getMimeType();
        this.uri = media.getUri();
        this.path = media.getPath();
        this.relativePath = media.getRelativePath();
        this.displayName = media.getDisplayName();
        this.width = media.getWidth();
        this.height = media.getHeight();
        this.rotation = media.getRotation();
        this.duration = media.getDuration();
        this.size = media.getSize();
        this.dateAdded = media.getDateAdded();
        this.lastModified = media.getLastModified();
        this.longitude = media.getLongitude();
        this.latitude = media.getLatitude();

        // The album is cloned so that the copy does not share a mutable album; if the source has
        // no album, any album already on this object is kept.
        if (media.getAlbum() != null)
            this.album = media.getAlbum().clone();

        this.mediaIndex = media.getMediaIndex();
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj == this)
            return true;

        if (!(obj instanceof Media))
            return false;

        Media other = (Media) obj;
        // Only the id, the path and the album id decide equality; mime type, size and the other
        // fields are ignored, and two null albums match.
        return this.id == other.id
                && Objects.equals(this.path, other.path)
                && Objects.equals(albumId(this.album), albumId(other.album));
    }

    /**
     * Maps a missing album to null so that Objects.equals and Objects.hashCode can handle it
     * without a separate null check.
     */
    private static Object albumId(IAlbum album)
    {
        return album == null ? null : album.getId();
    }

    @Override
    public IAlbum getAlbum() {
        return album;
    }

    @Override
    public long getDateAdded() {
        return dateAdded;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public long getLastModified() {
        return lastModified;
    }

    @Override
    public double getLatitude() {
        return latitude;
    }

    @Override
    public double getLongitude() {
        return longitude;
    }

    @Override
    public int getMediaIndex() {
        return mediaIndex;
    }

    @Override
    public String getMimeType()
    {
        return mimeType;
    }

    @Override
    public String getPath()
    {
        return path;
    }

    @Override
    public String getRelativePath()
    {
        return relativePath;
    }

    @Override
    public int getRotation() {
        return rotation;
    }

    @Override
    public long getSize() {
        return size;
    }

    @Override
    public String getUri()
    {
        return uri;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int hashCode()
    {
        if (hashCode == 0)
        {
            hashCode = 17;

            // equals()成员
            hashCode = 31 * hashCode + (int)(id ^ (id >>> 32));
            hashCode = 31 * hashCode + Objects.hashCode(path);
            hashCode = 31 * hashCode + Objects.hashCode(albumId(album));
        }

        return hashCode;
    }

    public boolean isImage()
    {
        // Case-sensitive prefix test on the mime type: image/jpeg gives true, while IMAGE/JPEG,
        // null or an empty string give false.
        return !TextUtils.isEmpty(mimeType) && mimeType.startsWith("image/");
    }

    public boolean isVideo()
    {
        return !TextUtils.isEmpty(mimeType) && mimeType.startsWith("video/");
    }

    public void setAlbum(IAlbum album)
    {
        this.album = album;
    }

    public void setDateAdded(long date)
    {
        this.dateAdded = date;
    }

    public void setDisplayName(String name)
    {
        this.displayName = name;
    }

    public void setDuration(long duration)
    {
        this.duration = duration;
    }

    public void setHeight(int height)
    {
        this.height = height;
    }

    public void setId(long id)
    {
        this.id = id;
    }

    public void setLastModified(long timeMs)
    {
        this.lastModified = timeMs;
    }

    public void setLatitude(double v)
    {
        this.latitude = v;
    }

    public void setLongitude(double v)
    {
        this.longitude = v;
    }

    public void setMediaIndex(int index)
    {
        this.mediaIndex = index;
    }

    public void setMimeType(String mimeType)
    {
        this.mimeType = mimeType;
    }

    public void setPath(String path)
    {
        this.path = path;
    }

    public void setRelativePath(String path)
    {
        this.relativePath = path;
    }


    public void setRotation(int rotation)
    {
        this.rotation = rotation;
    }

    public void setSize(long size)
    {
        this.size = size;
    }

    public void setUri(String uri)
    {
        this.uri = uri;
    }

    public void setWidth(int width)
    {
        this.width = width;
    }

    /**
     * True only for a non-empty path naming an existing file whose length is above zero, so an
     * empty file counts as absent.
     */
    private static boolean isFileExists(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        File file = new File(path);
        return file.exists() && file.length() > 0;
    }

    /**
     * Returns the duration metadata in milliseconds, or 0 when anything fails while reading or
     * parsing it.
     */
    private static long getDurationFromVideo(String path) {
        MediaMetadataRetriever retriever = null;
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);
            // extractMetadata returns a string, and a null or non-numeric value makes Long.valueOf
            // throw; the catch below turns that into a 0 result.
            Long duration = Long.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            return duration;
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // Release runs on both the success path and the failure path; its own exception is
            // printed and ignored, so the method still returns.
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return 0;
    }

    @Override
    public String toString() {
        // Leaves out the album, display name, relative path, location and timestamps.
        return "Media" + "(id: " + id
                + ", mimeType: " + mimeType
                + ", uri: " + uri
                + ", path: " + path
                + ", size: " + size
                + ", duration: " + duration
                + ", width: " + width
                + ", height: " + height
                + ", rotation: " + rotation
                + ")";
    }

    @Override
    @NonNull
    public IMedia clone() {
        // Built through copyFrom, so the clone's album is also a separate clone.
        Media media = new Media();
        media.copyFrom(this);
        return media;
    }
}
