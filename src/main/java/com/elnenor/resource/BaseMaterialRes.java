/*
 * Abstract base for downloadable material resources. It adds public text and path fields for
 * unlocking, sharing, cover images, description, a zip download path, a statistics id and a theme
 * id, and leaves the save folder and download-completion handling to subclasses.
 */
package com.elnenor.resource;

import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.DownloadQueue;

public abstract class BaseMaterialRes extends BaseRes
{
    //二级类型：收费/免费等
    public String m_unlock;
    public String m_unlock_str;
    public String m_unlock_title;
    public String m_unlock_img;//解锁图标
    public String m_unlock_url;

    public String m_share_str;
    public String m_share_url;
    public String m_share_title;
    public String m_share_img;//分享icon

    public String m_cover;//主缩略图
    public String m_cover_show;

    public String m_desc;
    public String m_title;

    public String tag_color;
    public String reddot_tips;

    public boolean group_down = false;//加载图标分组
    public String m_download_url_zip;

    public String m_stat_id;//统计用的id，如果没有，可以为空

    /**
     * Defaults to -1; FilterRes.isSame treats two resources with different theme ids as different,
     * whatever their ids.
     */
    public int themeId = -1;

    @Override
    public abstract String GetSaveParentPath();

    public BaseMaterialRes(int type)
    {
        super(type);
    }

    @Override
    public abstract void OnDownloadComplete(DownloadQueue.DownloadTask task, boolean local);
}
