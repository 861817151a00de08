/*
 * A video record that adds title, artist and a cover path to the shared media fields, with its own
 * string form and a clone typed as VideoInfo.
 */
package com.elnenor.album.model.info;

import androidx.annotation.NonNull;

public class VideoInfo extends MultiMediaInfo
{
    /**
     * These fields and cover are outside the inherited equals and hashCode, so videos that match
     * on id, path and album id are equal whatever their titles.
     */
    private String title;
    private String artist;

    public String getArtist()
    {
        return artist;
    }

    public String getTitle()
    {
        return title;
    }

    /**
     * 略缩图
     */
    private String cover;

    public String getCover()
    {
        return cover;
    }

    public void setArtist(String artist)
    {
        this.artist = artist;
    }

    public void setCover(String cover)
    {
        this.cover = cover;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    @Override
    public String toString()
    {
        return "VideoInfo{" +
            "id = " + getId() +
            "path = " + getPath() +
            "size = " + getSize() +
            "lastModified = " + getLastModified() +
            "folder = " + getFolder() +
            "duration = " + getDuration() +
            "mimeType" + getMimeType() +
            "artist" + getArtist() +
            "title" + getTitle() +
            "}";
    }

    @NonNull
    @Override
    public VideoInfo clone()
    {
        VideoInfo o = null;
        try
        {
            // A shallow copy through the parent clone; the string fields are shared references.
            o = (VideoInfo)super.clone();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return o;
    }

}
