/*
 * Describes a downloadable font for text materials. OnBuildPath gives the download task the font
 * link and a save path made of the font folder plus the link's file name. After the download,
 * OnBuildData records that path in m_res and marks the font local. isFontExit checks the same path
 * on disk, so a font counts as present only while url_res still yields that file name.
 */
package com.elnenor.resource;

import android.text.TextUtils;

import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.DownloadQueue;
import cn.garmevio.resource.ResourceLoader;

import java.io.File;

/** A font a text material needs: downloaded from url_res into the font folder (m_res when local). */
public class FontRes extends BaseRes
{
    public Object m_res;
    public String url_res;
    public int m_size;

    public FontRes()
    {
        super(ResType.TEXT.GetValue());
    }

    @Override
    public String GetSaveParentPath()
    {
        return ResPathConfig.getInstance().fontDir;
    }

    /** The path the font is saved to, or null without a link. */
    public String getSavePath()
    {
        String name = ResourceLoader.getFileName(url_res);
        return TextUtils.isEmpty(name) ? null : GetSaveParentPath() + File.separator + name;
    }

    /** Whether the font file is already on disk. */
    public boolean isFontExit()
    {
        String path = getSavePath();
        return path != null && new File(path).exists();
    }

    @Override
    public void OnBuildPath(DownloadQueue.DownloadTask task)
    {
        if (task != null)
        {
            task.urls = new String[]{url_res};
            // The path may be null when url_res yields no file name; OnBuildData then leaves the
            // font unchanged.
            task.paths = new String[]{getSavePath()};
        }
    }

    @Override
    public void OnBuildData(DownloadQueue.DownloadTask task)
    {
        if (task != null && task.paths.length > 0 && task.paths[0] != null)
        {
            m_res = task.paths[0];
            m_type = TYPE_LOCAL_PATH;
        }
    }

    @Override
    public void OnDownloadComplete(DownloadQueue.DownloadTask task, boolean needCacheResource)
    {
    }
}
