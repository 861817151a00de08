/*
 * A downloadable resource of the full-screen ad type whose files are saved under ResPathConfig's
 * teachLineDir.
 */
package com.elnenor.admaster.data;

import com.elnenor.admasterlibs.data.AbsCalleLiaRes;
import com.elnenor.resource.ResPathConfig;
import com.elnenor.resource.ResType;

import cn.garmevio.resource.DownloadQueue;

/**
 * 开机广告 (图片或视频, 全屏显示)
 */
public class CalleLiaRes extends AbsCalleLiaRes {
    public CalleLiaRes() {
        super(ResType.AD_FULLSCREEN.GetValue());
    }

    @Override
    public void OnDownloadComplete(DownloadQueue.DownloadTask task, boolean isUseLastPath) {
    }

    @Override
    public String GetSaveParentPath() {
        // Read from the ResPathConfig singleton on every call rather than stored here.
        return ResPathConfig.getInstance().teachLineDir;
    }
}
