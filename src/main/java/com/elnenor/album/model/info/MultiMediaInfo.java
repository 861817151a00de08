/*
 * Holds one media item's metadata (ids, path, size, dimensions, rotation, location, album, mime
 * type) as a serializable, cloneable bean filled through setters. Identity rests on id, path and
 * album id: equals compares those three, and hashCode mixes the same three and caches the result
 * in a field on first use. Rotation-aware helpers swap width and height for quarter turns, so
 * callers get display-oriented sizes and ratios.
 */
package com.elnenor.album.model.info;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.elnenor.mediastore.model.IAlbum;
import com.elnenor.mediastore.model.IMedia;

import java.io.Serializable;

public class MultiMediaInfo implements IMedia, Serializable, Cloneable
{

    private int mediaIndex;
    //默认id为-1
    private long id = -1;

    private int height;
    private int width;


    /**
     * -1 marks rotation as unknown; the rotation helpers treat it like 0 and leave width and
     * height unswapped.
     */
    private int rotation = -1;
    private double latitude;
    private double longitude;
    private String uri;


    private String mimeType;
    /**
     * size and lastModified also start at -1 to mark values not yet read.
     */
    private long size = -1;
    private String path;
    private String folder;
    private long duration;
    private long lastModified = -1;
    /**
     * Cache for hashCode; 0 means not yet computed.
     */
    private int hashCode;
    private IAlbum album;
    private boolean isUnEnable;
    private String displayName;
    private long dateAdded;
    private String relativePath;

    @Override
    public void setDuration(long duration)
    {
        this.duration = duration;
    }

    @Override
    public long getDuration()
    {
        return duration;
    }

    @Override
    public void setMediaIndex(int index)
    {
        mediaIndex = index;
    }

    @Override
    public int getMediaIndex()
    {
        return mediaIndex;
    }

    @Override
    public void setLatitude(double latitude)
    {
        this.latitude = latitude;
    }

    @Override
    public void setLongitude(double longitude)
    {
        this.longitude = longitude;
    }

    @Override
    public void setUri(String uri)
    {
        this.uri = uri;
    }

    @Override
    public double getLatitude()
    {
        return latitude;
    }

    @Override
    public double getLongitude()
    {
        return longitude;
    }

    @Override
    public String getUri()
    {
        return uri;
    }


    @Override
    public void setId(long id)
    {
        this.id = id;
    }

    @Override
    public void setMimeType(String mimeType)
    {
        this.mimeType = mimeType;
    }

    @Override
    public void setDisplayName(String displayName)
    {
        this.displayName = displayName;
    }

    @Override
    public void setDateAdded(long dateAdded)
    {
        this.dateAdded = dateAdded;
    }

    @Override
    public void setLastModified(long lastModified)
    {
        this.lastModified = lastModified;
    }

    @Override
    public void setSize(long size)
    {
        this.size = size;
    }

    @Override
    public void setPath(String path)
    {
        this.path = path;
    }

    @Override
    public void setAlbum(IAlbum album)
    {
        this.album = album;
    }

    @Override
    public void setWidth(int w)
    {
        width = w;
    }

    @Override
    public void setHeight(int h)
    {
        height = h;
    }

    @Override
    public void setRotation(int rotation)
    {
        this.rotation = rotation;
    }

    @Override
    public void setRelativePath(String path)
    {
        relativePath = path;
    }

    @Override
    public long getId()
    {
        return id;
    }

    @Override
    public String getDisplayName()
    {
        return displayName;
    }

    @Override
    public long getDateAdded()
    {
        return dateAdded;
    }

    @Override
    public long getLastModified()
    {
        return lastModified;
    }

    @Override
    public long getSize()
    {
        return size;
    }

    @Override
    public String getPath()
    {
        return path;
    }

    @Override
    public IAlbum getAlbum()
    {
        return album;
    }

    @Override
    public int getWidth()
    {
        return width;
    }

    @Override
    public int getHeight()
    {
        return height;
    }

    @Override
    public int getRotation()
    {
        return rotation;
    }

    @Override
    public String getRelativePath()
    {
        return relativePath;
    }

    @Override
    public String getMimeType()
    {
        return mimeType;
    }

    @Override
    public String toString()
    {
        return "MultiMediaInfo(" +
            "id: " + id +
            ", mimeType: " + mimeType +
            ", path: " + path +
            ", size: " + size +
            ", duration: " + duration +
            ")";
    }

    @Override
    public boolean equals(Object obj)
    {
        //1.null
        if (obj == null)
        {
            return false;
        }
        //2.同类
        if (obj == this)
        {
            return true;
        }
        //3.数据类型
        else if (obj instanceof MultiMediaInfo)
        {
            MultiMediaInfo o = (MultiMediaInfo)obj;

            // Album ids must be non-null and equal. Two records whose albums both report a null id
            // are unequal, even when they hold the same album object, while two records with no
            // album at all match.
            boolean albumEquals = (this.album == null && o.album == null) || (this.album != null && o.album != null && this.album.getId() != null && this.album.getId().equals(o.album.getId()));
            boolean pathEquals = (path == null && o.path == null) || (path != null && path.equals(o.path));
            // Example: id 7, path a.jpg and both albums with id "3" give true; a change in the id,
            // the path or the album id gives false.
            return id == o.id && pathEquals && albumEquals;
        }
        return false;
    }

    @NonNull
    @Override
    public MultiMediaInfo clone()
    {
        MultiMediaInfo o = null;
        try
        {
            // Object.clone copies fields shallowly, so the clone shares the album and keeps the
            // cached hashCode; the subclasses' typed clones go through this method.
            o = (MultiMediaInfo)super.clone();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return o;
    }

    /**
     * blankLensTrackingCode is left out of equals and hashCode, so records that differ only in it
     * compare equal and hash alike.
     */
    public String getBlankLensTrackingCode()
    {
        return blankLensTrackingCode;
    }

    public void setBlankLensTrackingCode(String blankLensTrackingCode)
    {
        this.blankLensTrackingCode = blankLensTrackingCode;
    }

    //注意 添加属性都重写EQUALS
    private String blankLensTrackingCode;

    public String getFolder()
    {
        return this.folder;
    }

    public void setFolder(String folder)
    {
        this.folder = folder;
    }


    public int getHeightWithRotation()
    {
        // Quarter turns of 90 or 270 swap the axes: a 4000x3000 frame with rotation 90 reports
        // height 4000 and width 3000. Rotations of 0, 180 or the unset -1 leave both as stored.
        switch (rotation)
        {
            case 90:
            case 270:
                return width;
            default:
                return height;
        }
    }

    public int getWidthWithRotation()
    {
        switch (rotation)
        {
            case 90:
            case 270:
                return height;
            default:
                return width;
        }
    }

    public boolean isWebPin()
    {
        // True only for the exact mime type web/pin; a null or empty mime type gives false without
        // calling equals.
        return !TextUtils.isEmpty(mimeType) && mimeType.equals("web/pin");
    }

    public float getRatioWithRotation()
    {
        // If either dimension is 0 the result is 0 instead of a division by zero. Otherwise it is
        // display width over display height, e.g. 4000x3000 at rotation 90 gives 3000/4000 = 0.75.
        if (width != 0 && height != 0)
        {
            switch (rotation)
            {
                case 90:
                case 270:
                    return height * 1.0f / width;
                default:
                    return width * 1.0f / height;
            }
        }
        return 0;
    }

    /**
     * 实现equals方法时,同时实现hashcode(),obj相等,hashcode值必须相等。
     * 结果在首次计算后缓存。
     */
    @Override
    public int hashCode()
    {
        //选值为非零常数，这里是17；
        //将各个成员变量进行计算，通过上一步的结果乘以31累加生成HashCode。
        if (hashCode == 0)
        {
            // A computed value of 0 cannot be told apart from the empty cache, so it is recomputed
            // on each call.
            int result = 17;
            // Folds the 64-bit id into an int by xoring its two halves; the default id -1 folds to
            // 0, and id 5 folds to 5.
            result = 31 * result + (int)(id ^ (id >>> 32));
            // A null path, album or album id contributes 0.
            result = 31 * result + (path == null ? 0 : path.hashCode());
            result = 31 * result + (album == null || album.getId() == null ? 0 : album.getId().hashCode());
            // Setters do not clear this cache, so id, path and album should be settled before the
            // object is first hashed or put in a hash-based collection.
            hashCode = result;
        }
        return hashCode;
    }

    public boolean isUnEnable()
    {
        return isUnEnable;
    }

    public void setUnEnable(boolean unEnable)
    {
        isUnEnable = unEnable;
    }
}
