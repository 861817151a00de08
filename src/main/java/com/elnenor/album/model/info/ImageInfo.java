/*
 * An image record that keeps every field of MultiMediaInfo and adds none, giving it its own string
 * form and a clone typed as ImageInfo.
 */
package com.elnenor.album.model.info;

public class ImageInfo extends MultiMediaInfo
{
    @Override
    public String toString()
    {
        return "PhotoInfo{" +
            "id = " + getId() +
            "path = " + getPath() +
            "size = " + getSize() +
            "lastModified = " + getLastModified() +
            "folder = " + getFolder() +
            "rotation = " + getRotation() +
            "}";
    }

    @Override
    public ImageInfo clone()
    {
        ImageInfo o = null;
        try
        {
            // The copy is shallow, so the album reference is shared with the original.
            o = (ImageInfo)super.clone();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return o;
    }
}
