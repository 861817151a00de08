/*
 * Declares the media item contract that Media implements. It has getters and setters for the
 * album, mime type, names and paths, dimensions, rotation, size, duration, location, timestamps,
 * id and a list index. clone returns an IMedia, and equals is redeclared so that implementations
 * define their own equality.
 */
package com.elnenor.mediastore.model;

import java.io.Serializable;

public interface IMedia extends Serializable, Cloneable
{
    /**
     * Media.copyFrom clones this album rather than sharing the same instance.
     */
    IAlbum getAlbum();
    long getDateAdded();
    String getDisplayName();

    long getDuration();
    int getHeight();

    long getId();
    double getLatitude();
    double getLongitude();

    int getMediaIndex();

    String getMimeType();
    String getPath();
    String getRelativePath();
    int getRotation();

    long getSize();
    String getUri();
    int getWidth();

    long getLastModified();

    void setAlbum(IAlbum album);
    void setDateAdded(long timeMs);

    void setDisplayName(String name);
    void setDuration(long durationMs);

    void setHeight(int height);
    void setId(long id);

    void setLatitude(double v);
    void setLongitude(double v);
    void setMediaIndex(int index);

    void setMimeType(String mimeType);
    void setPath(String path);
    void setRelativePath(String path);
    void setRotation(int rotation);

    void setSize(long size);
    void setUri(String uri);
    void setWidth(int width);

    void setLastModified(long timeMs);

    IMedia clone();

    @Override
    boolean equals(Object obj);

}
