/*
 * Mutable album value implementing IAlbum, made of an id, display name, cover uri and path, item
 * count and add time. Equality and hashing use the id, name, cover uri, cover path and count, and
 * the hash is computed lazily and cached in a field. copyFrom reads any IAlbum through its
 * getters, and clone builds a fresh Album through copyFrom.
 */
package com.elnenor.mediastore.model;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.Objects;

public class Album implements IAlbum, Serializable
{
    private String id;
    private String coverUri;
    private String coverPath;
    private String displayName;
    private int    count;
    private long addTime;

    /**
     * 0 means not yet computed; once the hash is set, later setter calls leave the cached value
     * unchanged.
     */
    private int hashCode;
    private static final long serialVersionUID = 6210386376686580045L;

    public Album()
    {

    }

    public Album(String id, String displayName, String coverUri, String coverPath, int count)
    {
        // A null id becomes the empty string, since equals and hashCode call methods on id
        // directly.
        this.id = id != null ? id : "";
        this.displayName = displayName;
        this.coverUri = coverUri;
        this.coverPath = coverPath;
        this.count = count;
    }

    /**
     * A null album leaves this one unchanged; otherwise all six fields, including addTime, are
     * overwritten from the getters.
     */
    public void copyFrom(IAlbum album)
    {
        if (album == null)
        {
            return;
        }

        this.id = album.getId();
        this.displayName = album.getName();
        this.coverUri = album.getUri();
        this.coverPath = album.getPath();
        this.count = album.getCount();
        this.addTime = album.getAddTime();
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }

        if (!(obj instanceof Album))
        {
            return false;
        }

        Album other = (Album) obj;
        // addTime is not compared, so two albums that differ only in add time are equal; hashCode
        // combines the same five fields.
        return id.equals(other.id)
                && Objects.equals(displayName, other.displayName)
                && Objects.equals(coverUri, other.coverUri)
                && Objects.equals(coverPath, other.coverPath)
                && count == other.count;
    }

    @Override
    public long getAddTime()
    {
        return addTime;
    }

    @Override
    public int getCount()
    {
        return count;
    }

    @Override
    public String getId()
    {
        return id;
    }

    @Override
    public String getName()
    {
        return displayName;
    }

    @Override
    public String getPath()
    {
        return coverPath;
    }

    @Override
    public String getUri()
    {
        return coverUri;
    }

    @Override
    public int hashCode()
    {
        if (hashCode == 0)
        {
            // Folds each field with a multiplier of 31, starting from 17; null strings contribute
            // 0 through Objects.hashCode.
            hashCode = 17;

            // equals()成员
            hashCode = 31 * hashCode + id.hashCode();
            hashCode = 31 * hashCode + Objects.hashCode(displayName);
            hashCode = 31 * hashCode + Objects.hashCode(coverUri);
            hashCode = 31 * hashCode + Objects.hashCode(coverPath);
            hashCode = 31 * hashCode + count;
        }

        return hashCode;
    }

    /**
     * 是否为全部视图
     */
    public boolean isAll()
    {
        // Matches IAlbum.ALBUM_ID_ALL, and because the literal is on the left, a null id returns
        // false.
        return "-1".equals(id);
    }

    @Override
    public void setAddTime(long addTime)
    {
        this.addTime = addTime;
    }

    @Override
    public void setCount(int count)
    {
        this.count = count;
    }

    @Override
    public void setId(String id)
    {
        this.id = id;
    }

    @Override
    public void setName(String name)
    {
        this.displayName = name;
    }

    @Override
    public void setPath(String path)
    {
        // Null is stored as the empty string, so getPath returns non-null after this call; equals
        // still treats null and empty as different values.
        if (path == null)
        {
            this.coverPath = "";
        }
        else
        {
            this.coverPath = path;
        }
    }

    @Override
    public void setUri(String uri)
    {
        if (uri == null)
        {
            this.coverUri = "";
        }
        else
        {
            this.coverUri = uri;
        }
    }

    @Override
    public String toString()
    {
        return "Album" + "(id: " + id
                + ", coverUri: " + coverUri
                + ", coverPath: " + coverPath
                + ", displayName: " + displayName
                + ", count: " + count
                + ")";
    }

    @Override
    @NonNull
    public IAlbum clone() {
        // The copy goes through copyFrom, so the clone gets its own hash field, which is computed
        // again on first use.
        Album album = new Album();
        album.copyFrom(this);
        return album;
    }
}
