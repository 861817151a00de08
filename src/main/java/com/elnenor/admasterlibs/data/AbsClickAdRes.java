/*
 * Prepares a click ad's files for download and then reads them back. OnBuildPath fills the task's
 * parallel paths and urls arrays, cover first and then each url_adm entry, all under
 * GetSaveParentPath(). Once the files are downloaded, OnBuildData copies those local paths into
 * m_thumb and mAdm, sets mShowOk and switches type 4 to 2.
 */
package com.elnenor.admasterlibs.data;

import cn.garmevio.resource.DownloadQueue;
import cn.garmevio.resource.ResourceLoader;

import java.io.File;

/**
 * 点击类广告 (横幅/轮播): 封面与若干图片或视频
 */
public abstract class AbsClickAdRes extends AbsAdRes {
    public String[] url_adm;
    public String[] mAdm;
    public String mClick;
    public String mTitle;
    public String mDesc;

    public AbsClickAdRes(int uiid) {
        super(uiid);
    }

    @Override
    public boolean CanDecodeAdType(String ad_type) {
        return "img-click".equals(ad_type) || "video-click".equals(ad_type);
    }

    /**
     * 下载路径: 0 为封面, 其后依次为 adm 文件
     */
    @Override
    public void OnBuildPath(DownloadQueue.DownloadTask task) {
        if (task == null) {
            return;
        }
        // The cover always takes slot 0, so two adm urls give a length of 3 and url_adm[1] lands
        // in slot 2.
        int len = 1 + (url_adm != null ? url_adm.length : 0);
        task.paths = new String[len];
        task.urls = new String[len];
        for (int i = 0; i < len; i++) {
            String url = i == 0 ? url_thumb : url_adm[i - 1];
            String name = ResourceLoader.getCacheName(url);
            // A url with no cache name leaves both its path slot and its url slot null.
            if (name != null && !name.equals("")) {
                task.paths[i] = GetSaveParentPath() + File.separator + name;
                task.urls[i] = url;
            }
        }
    }

    @Override
    public void OnBuildData(DownloadQueue.DownloadTask task) {
        if (task == null || task.paths == null || task.paths.length == 0) {
            return;
        }
        if (task.paths[0] != null) {
            m_thumb = task.paths[0];
        }
        if (url_adm != null) {
            mAdm = new String[url_adm.length];
            // Bounded by both arrays, so adm entries without a path slot stay null.
            for (int i = 0; i < url_adm.length && i + 1 < task.paths.length; i++) {
                mAdm[i] = task.paths[i + 1];
            }
        }
        mShowOk = true;
        // 资源已下载，改为本地类型
        if (m_type == 4) {
            m_type = 2;
        }
    }
}
