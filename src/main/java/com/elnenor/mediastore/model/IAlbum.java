/*
 * Declares the album contract that Album implements: getters and setters for id, name, cover path
 * and uri, count and add time, plus a clone that returns IAlbum.
 */
package com.elnenor.mediastore.model;

import java.io.Serializable;

public interface IAlbum extends Serializable, Cloneable
{
    /**
     * Reserved album ids; Album.isAll compares an album's id against the value of ALBUM_ID_ALL.
     */
    String ALBUM_ID_ALL = "-1";
    String ALBUM_ID_ALL_VIDEO = "-2";

    long getAddTime();

    int getCount();
    String getId();
    String getName();

    String getPath();
    String getUri();

    void setAddTime(long time);
    void setCount(int count);
    void setId(String id);
    void setName(String name);
    void setPath(String path);
    void setUri(String uri);

    IAlbum clone();
}
